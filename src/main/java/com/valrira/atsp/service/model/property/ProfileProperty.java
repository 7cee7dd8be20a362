/*
 * Describes a vehicle profile: an id, a name, activated, default and snapshot flags, a pending
 * action, and features grouped by category name. addFeature creates a category's list on first use
 * and then appends to it. Feature holds a label, an integer key, a map from option keys to labels,
 * and the selected option.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileProperty extends VehicleProperty {

    /**
     * Declaring mId here hides the inherited mId that other property classes assign, so getId
     * reads this field and code in VehicleProperty that reads its own mId does not see this value.
     */
    private Long mId;
    private String mName;
    private Action mAction = Action.Create;
    /**
     * Starts as an empty map so addFeature works without setCategories; setCategories replaces it
     * by reference.
     */
    private HashMap<String, ArrayList<Feature>> mCategories = new HashMap<>();
    private boolean mIsActivated;
    private boolean mIsSnapshot;
    private boolean mIsDefault;

    public ProfileProperty(Vehicle vehicle, Long id, String name,
                           boolean isActivated, boolean isDefault, boolean isSnapshot) {
        super(vehicle);

        mId = id;
        mName = name;
        mIsActivated = isActivated;
        mIsDefault = isDefault;
        mIsSnapshot = isSnapshot;
    }

    /**
     * Duplicates are kept: adding the same feature twice to "audio" leaves two entries in that
     * category's list.
     */
    public void addFeature(String category, Feature feature) {
        if (!mCategories.containsKey(category)) {
            mCategories.put(category, new ArrayList<>());
        }

        mCategories.get(category).add(feature);
    }

    public HashMap<String, ArrayList<Feature>> categories() {
        return mCategories;
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Returns null for a category that was never added, not an empty list.
     */
    public List<Feature> getFeatures(String category) {
        return mCategories.get(category);
    }

    public Long getId() {
        return mId;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public boolean isSnapshot() {
        return mIsSnapshot;
    }

    public String name() {
        return mName;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setActivated(boolean val) {
        mIsActivated = val;
    }

    public void setCategories(HashMap<String, ArrayList<Feature>> categories) {
        mCategories = categories;
    }

    public void setIsSnapshot(boolean snapshot) {
        mIsSnapshot = snapshot;
    }

    public void setName(String name) {
        mName = name;
    }

    public static class Feature implements Serializable {
        /**
         * Both constructors end in the three-argument one, which overwrites this initial map.
         */
        private HashMap<Integer, String> mOptions = new HashMap<>();
        private String mLabel;
        private int mKey;
        private int mSelected;
        private boolean mIsEnabled;

        /**
         * The options map is stored by reference; if it is null, addOption throws
         * NullPointerException.
         */
        public Feature(String label, int key, HashMap<Integer, String> options) {
            mLabel = label;
            mKey = key;
            mOptions = options;
        }

        public Feature(String label, int key) {
            this(label, key, new HashMap<>());
        }

        /**
         * Putting an existing key replaces its label; for example, adding key 1 twice keeps only
         * the second label.
         */
        public void addOption(int key, String label) {
            mOptions.put(key, label);

        }

        public boolean isEnabled() {
            return mIsEnabled;
        }

        public int key() {
            return mKey;
        }

        public String label() {
            return mLabel;
        }

        public HashMap<Integer, String> options() {
            return mOptions;
        }

        public int selected() {
            return mSelected;
        }

        public void setOptions(HashMap<Integer, String> options) {
            mOptions = options;
        }

        /**
         * Stored as given with no check against the option keys; defaults to 0.
         */
        public void setSelected(int index) {
            mSelected = index;
        }

    }
}
