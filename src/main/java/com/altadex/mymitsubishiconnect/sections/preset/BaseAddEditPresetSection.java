/*
 * Abstract base screen for adding or editing a vehicle preset. It builds a back button, a
 * navigation title, a trash button, a save button, a category subtitle and a two-column category
 * grid, and animates them in and out through the Section lifecycle callbacks. Subclasses supply
 * the selection state through abstract hooks: the grid asks isCategorySelected how to colour each
 * cell and forwards taps to onCategoryClicked, the back button calls onCancel, and the trash
 * button calls onSavePressed. Requests go through the Vehicle propertyService. saveProfile and
 * saveProfileWithName send an Update or Create built by buildEditedProfile, and the two delete
 * paths target either the snapshot profile or the preset itself. Each request sends analytics and
 * shows progress, then ends in a success popup that leads to SelectPresetSection or in an error
 * path. The constructor's call order matters because later views are positioned from earlier ones.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.ProfileProperty.Feature;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class owns all view creation and every network call; a subclass must implement the five
 * abstract hooks and may override onReadyForEdit.
 */
public abstract class BaseAddEditPresetSection extends Section {
    /**
     * Built in createTitle; its laid-out Y is the reference point from which the category grid is
     * placed.
     */
    protected MMCTextView        subtitle;      // category subtitle
    /**
     * Built by createFontFitRedButton and kept GONE unless editMode; its laid-out Y sets the
     * bottom of the grid in edit mode.
     */
    protected MMCTextView        saveButton;    // save button
    protected ImageView          backButton;
    /**
     * Starts disabled and GONE. It becomes VISIBLE once any grid cell renders as selected, and
     * onDidAppear enables it.
     */
    protected Button             deleteButton;

    protected GridView           categoryGrid;
    /**
     * Display labels, index-aligned with categoryKeys; both lists are rebuilt in the
     * CategoryAdapter constructor and read by position in the adapter and buildEditedProfile.
     */
    protected ArrayList<String>  categoryLabels = new ArrayList();
    /**
     * Maps each category key to its display text; the adapter replaces it with the sorted map.
     */
    protected Map<String,String> categoryNames  = new HashMap();
    /**
     * Category keys in the same order as categoryLabels, so index i in one list matches index i in
     * the other.
     */
    protected ArrayList<String>  categoryKeys   = new ArrayList();
    /**
     * Vehicle used to send the updateProperty and deleteProperty requests for presets.
     */
    protected Vehicle            propertyService;

    // internal data model
    protected ProfileProperty         initialProfile;
    /**
     * Working profile the screen edits; the grid, the title and the save and delete requests all
     * read it, and PresetNameDialog replaces it.
     */
    protected ProfileProperty profile;
    /**
     * True when editing an existing preset. It makes the save button visible, sizes the grid,
     * picks the title text and turns requests into Update rather than Create.
     */
    protected boolean          editMode;

    /**
     * Raw list of ProfileProperty entries that findSnapshotProfile scans for the snapshot when the
     * preset is activated.
     */
    protected ArrayList profiles            = new ArrayList();

    /**
     * Builds the whole view tree in a fixed order: subclass setup, back button, navigation title
     * and trash button, save button, then subtitle and grid.
     */
    public BaseAddEditPresetSection(MainActivity2 activity, boolean editMode, ProfileProperty profile, ProfileProperty initialProfile) {
        super(activity);
        this.editMode       = editMode;
        this.initialProfile = profile;
        this.profile        = initialProfile;

        // Runs before any view exists, so a subclass must not reference backButton, saveButton,
        // deleteButton, subtitle or the grid here.
        setupSubclass();

        createBackButton();

        initNavigation();

        createSaveButton();

        // Must come last: the grid's layout handler reads subtitle.getY() and saveButton.getY(),
        // so both views have to exist by then.
        createCategoryGrid();
    }

    /**
     * The title is created here, before createCategoryGrid, because the subtitle's layout handler
     * positions itself from mNavTitle.getY().
     */
    private void initNavigation() {
        // back button.. closes..
        createNavigationBack();

        // create title
        createNavigationTitle(50);

        // trash button for delete
        createDeleteButton();
    }

    /**
     * Create category grid
     */
    private void createCategoryGrid() {
        /*
         * Subtitle for category
         */
            createTitle(getString(R.string.title_include_categories));

        /*
         * Category Grid
         */
        categoryGrid = new GridView(mainActivity());
        // Two columns with 5px gaps; the grid starts fully transparent and is made visible only
        // through the appear animation.
        categoryGrid.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        categoryGrid.setNumColumns(2);
        categoryGrid.setGravity(Gravity.CENTER);
        categoryGrid.setHorizontalSpacing(5);
        categoryGrid.setVerticalSpacing(5);
        // The profile.categories() argument is accepted but the adapter's constructor reads
        // profile.categories() directly to fill the key and label lists.
        CategoryAdapter categoryAdapter = new CategoryAdapter(mainActivity(), profile.categories());
        categoryGrid.setAdapter(categoryAdapter);
        // Starts transparent; onAnimateAppear slides it up together with the navigation title.
        categoryGrid.setAlpha(0f);
        contentView().addView(categoryGrid);
        onLayout(categoryGrid, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The position is fixed only after layout, because the subtitle and save button
                // coordinates are not known earlier.
                categoryGrid.setX(0);

                // Example with dpToPx scaling by 2: a subtitle Y of 200 gives startingY = 200 +
                // 200 = 400.
                float startingY     = subtitle.getY() + dpToPx(100);
                // Continuing the example with a save button Y of 1800: 1800 − 10 − 400 + 100 =
                // 1490px of grid height.
                float finalHeight = saveButton.getY() - dpToPx(5) - startingY + dpToPx(50);

                // compute the size
                if (editMode) {
                    // Only edit mode gets an explicit height; in add mode the grid keeps the
                    // layout parameters it was given when added.
                    ViewGroup.LayoutParams layoutParams = categoryGrid.getLayoutParams();
                    layoutParams.height = (int) finalHeight;
                    categoryGrid.setLayoutParams(layoutParams);
                }

                categoryGrid.setY(startingY);
            }
        });
    }

    /**
     * Deletes a activated preset
     */
    private void deleteActivatedPreset() {
        // Analytics are sent before the request; each response branch then reports the completion
        // through calculateAndSendROCompletionTimeStamp with a success flag.
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());
        mainActivity().showProgress(getString(R.string.saving_lower_case));

        // use the snapshot profile as the base of the delete request
        ProfileProperty profileProperty = findSnapshotProfile();
        // The delete request carries the snapshot profile, renamed to the working preset's name
        // and marked activated, so the request names the preset being removed.
        profileProperty.setName(profile.name());
        profileProperty.setAction(VehicleProperty.Action.Delete);
        profileProperty.setActivated(true);
        // ResponseHandler2 delivers the raw response map; it is wrapped in ResponseHandler, which
        // dispatches to exactly one of the four overrides below.
        propertyService.deleteProperty(VehiclePropertyType.Presets, profileProperty, new ResponseHandler2() {

            @Override
            public void handleResponse(final HashMap response) {
                // Each branch dismisses the progress shown above before it shows its popup.
                new ResponseHandler(mainActivity(), response) {
                    @Override
                    public void onError(com.valrira.atsp.service.model.exception.Error serviceError) {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();

                        String popupContent = convertToMessageHelpByVehicleRegion(getString(R.string.toast_preset_save_fail_vehicle_not_found_mymid));
                        checkForROErrorReason(popupContent, serviceError, true);
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();

                        String popupContent = getString(R.string.error_message_remote_customize);
                        checkForROErrorReason(popupContent, null, true);
                    }

                    @Override
                    public void onSuccess() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);

                        mainActivity().dismissProgress();
                        String message = getString(R.string.toast_prefs_deleted_present);
                        // A trimmed reasonCode of "2002" swaps in the request-in-progress wording;
                        // a missing or different code keeps the plain deleted message.
                        String reasonCode = (String) response.get("reasonCode");
                        if (reasonCode != null && reasonCode.trim().equals("2002")) {
                            message = getString(R.string.request_prog_prefs_deleted_present);
                        }

                        showSuccessPopup(mainActivity(), message, new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                                // Passing null to SelectPresetSection means no profile is handed
                                // on after a delete.
                                changeSection(new SelectPresetSection(mainActivity(), null));
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        mainActivity().dismissProgress();
                        showFailurePopup(mainActivity(), getString(R.string.error_message_save_prefs_fail), null);
                    }

                }.execute();
            }

        });
    }

    /**
     * Deletes a preset that is not activated
     */
    private void deleteLocalPreset() {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());
        mainActivity().showProgress(getString(R.string.saving_lower_case));
        // For a non-activated preset, findSnapshotProfile returns the working profile itself, so
        // the delete request is that object with its action set to Delete.
        ProfileProperty profileProperty = findSnapshotProfile();
        profileProperty.setName(profile.name());
        profileProperty.setAction(VehicleProperty.Action.Delete);
        propertyService.deleteProperty(VehiclePropertyType.Presets, profileProperty, new ResponseHandler2() {

            @Override
            public void handleResponse(final HashMap response) {
                // Progress is dismissed first, whatever the outcome; unlike the activated path,
                // the response map is checked here directly instead of through ResponseHandler.
                mainActivity().dismissProgress();

                // Success means a non-null map without an "atsp_service_error" entry; a null
                // response counts as a failure.
                if (response != null && !response.containsKey("atsp_service_error")) {
                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);
                } else {
                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                    // Popups are posted with runOnUiThread so they run on the UI thread whatever
                    // thread delivered the response.
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailurePopup(mainActivity(), getString(R.string.error_message_remote_customize), null);
                        }
                    });
                    // Stops here so the success popup below is not also shown.
                    return;
                }

                // show success popup
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSuccessPopup(mainActivity(), getString(R.string.successfully_deleted), new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {

                                changeSection(new SelectPresetSection(mainActivity(), null));
                            }
                        });
                    }
                });
            }

        });
    }

    /**
     * Build an edited profile from the current options.
     *
     * @return profile holding only the changed features, or null when a feature list is missing
     */
    private ProfileProperty buildEditedProfile() {
        // A non-activated preset is sent whole, and the caller's setAction then changes the
        // working profile object itself.
        if (!profile.isActivated())
            return profile; // not activated: send the profile as it is

        /*
         * Construct a profile from our delta
         */
        ProfileProperty updated = new ProfileProperty(propertyService, profile.id(), profile.name(), profile.isActivated(), profile.isDefault(),
                profile.isSnapshot());

        /*
         * Check all the feature lists to see if these are modified
         */
        HashMap modifiedCategories = new HashMap<String, ArrayList<Feature>>();
        // For an activated preset only changed selections are sent: each category is compared
        // between the working profile and initialProfile, and the result is put into a fresh
        // ProfileProperty with the same id, name and flags.
        for (int i = 0; i < categoryLabels.size(); i++) {
            List newFeatures = profile.getFeatures(categoryKeys.get(i));
            List oldFeatures = initialProfile.getFeatures(categoryKeys.get(i));
            // One missing feature list in either profile makes the whole method return null,
            // dropping any deltas already collected.
            if (oldFeatures == null || newFeatures == null)
                return null;
            // check each pairing for differences
            ArrayList<Feature> modifiedFeatures = new ArrayList<>();
            // Every old feature is paired with every new feature of the same key, so the cost
            // grows as old count times new count per category.
            for (Feature oldFeature : (List<Feature>) oldFeatures) {
                for (Feature newFeature : (List<Feature>) newFeatures) {
                    if (oldFeature.key() == newFeature.key()) {
                        // Only a flipped selected flag counts as a change. The delta is a new
                        // Feature holding the new label, key and selection, so the original
                        // objects are not modified.
                        if (oldFeature.selected() != newFeature.selected()) {
                            // only include modified features..
                            Feature delta = new Feature(newFeature.label(), newFeature.key());
                            delta.setSelected(newFeature.selected());
                            modifiedFeatures.add(delta);
                        }
                    }
                }
            }

            // update our delta category
            modifiedCategories.put(categoryLabels.get(i), modifiedFeatures);
        }

        // update our changed categories
        updated.setCategories(modifiedCategories);

        // Categories with no changes still appear, mapped to an empty list.
        return updated;
    }

    /**
     * Get the snapshot profile when the preset is activated, else the preset itself
     */
    private ProfileProperty findSnapshotProfile() {
        // For an activated preset the first ProfileProperty in profiles whose isSnapshot() is true
        // is used; if none is found the result is null.
        if (profile.isActivated()) {
            for (int i = 0; i < profiles.size(); i++) {
                if (((ProfileProperty) profiles.get(i)).isSnapshot())
                    return (ProfileProperty) profiles.get(i);
            }
            return null;
        } else {
            // A non-activated preset is its own base, so callers modify the working profile
            // directly.
            return profile;
        }
    }

    /**
     * @param name the proposed profile name
     * @return true for a valid profile
     */
    private boolean isValidName(String name) {
        // make sure the name isn't a default name..
        String defSnapshot = getString(R.string.text_default);
        // Rejects null, "snapshot" in any letter case, and the localized default name in any case;
        // length checks are done separately by the caller.
        if (name == null || name.equalsIgnoreCase("snapshot") || name.equalsIgnoreCase(defSnapshot))
            return false;
        return true;
    }

    /**
     * Adapter over the index-aligned key and label lists; the item, count and id all come from the
     * position.
     */
    class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context        context;

        /**
         * Fills categoryNames from the working profile's category keys, each mapped to the text
         * getString returns for it.
         */
        public CategoryAdapter(Context context, HashMap<String, ArrayList<Feature>> categories) {
            this.context = context;
            inflater     = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // fetch our category names and sort them
            for (String cat : profile.categories().keySet()) {
                categoryNames.put(cat, getString(cat));
            }

            // keySet() and values() of the same map iterate in the same order, so the two rebuilt
            // lists stay index-aligned after sorting.
            categoryNames  = Utility.sortMapByValue(categoryNames);
            categoryKeys   = new ArrayList(categoryNames.keySet());
            categoryLabels = new ArrayList(categoryNames.values());
        }

        @Override
        public int getCount() {
            // Count follows categoryLabels, so a profile with no categories gives an empty grid.
            return categoryLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; every branch below resets the icon colour, text colour
            // and background so a reused cell does not keep the previous state.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.component_grid_option_box, null);

            // Tags the cell with its current position, overwriting any tag from a recycled use.
            convertView.setTag(position);

            // have our image
            ImageView imageView = convertView.findViewById(R.id.option_icon);
            // The icon is looked up by category key, not label, and is set only when a drawable is
            // returned.
            Drawable  drawable  = Utility.getPresetKeyDrawable(mainActivity(), (String) categoryKeys.get(position));
            if (drawable != null)
                imageView.setImageDrawable(drawable);

            // have our category text view
            TextView textView = convertView.findViewById(R.id.option_text);
            textView.setText(categoryLabels.get(position));

            // check if we are selected
            View background = convertView.findViewById(R.id.option_background);
            // A selected cell is black with white icon and text; showing it also makes the trash
            // button visible, and nothing here hides it again.
            if (isCategorySelected(position)) {
                background.setBackgroundColor(Color.BLACK);
                deleteButton.setVisibility(View.VISIBLE);

                // white image
                imageView.setColorFilter(Color.WHITE);
                textView.setTextColor(Color.WHITE);
            } else {
                background.setBackgroundColor(Color.WHITE);
                imageView.setColorFilter(Color.BLACK);
                textView.setTextColor(Color.BLACK);
            }

            // install touch handler
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The captured position is passed to the subclass; the adapter changes nothing
                    // itself, so the subclass must refresh the grid to recolour it.
                    onCategoryClicked(position);
                }
            });

            return convertView;
        }

    }

    /**
     * Title allows up to three all-caps lines at 22sp. Add mode shows a fixed description; edit
     * mode shows the name template.
     */
    @Override
    protected void createNavigationTitle(int margin) {
        super.createNavigationTitle(margin);
        mNavTitle.setAllCaps(true);
        mNavTitle.setMaxLines(3);

        // apply translation and set
        String name ;
        // A profile named "snapshot" in any case is shown under the localized default name.
        if (profile.name() != null && profile.name().equalsIgnoreCase("snapshot")) {
            name = getString(R.string.text_default);
        } else {
            name = profile.name();
        }
        // Fills the ${curfew_name} placeholder; a null name fills it with an empty string.
        String hint = getString(R.string.initial_curfew_name).replace("${curfew_name}", name != null ? name : "");

        // assign text and range
        mNavTitle.setText(!editMode ? getString(R.string.description_text_a1) : hint);
        // Set after the text so this explicit size applies on top of the base setup.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    /**
     * Reveals the views that were created at zero scale or zero alpha and moves the shared FAQ
     * button to suit the trash button.
     */
    @Override
    public void onAnimateAppear() {
        // back button
        backButton.animate().setStartDelay(200).setDuration(500).scaleX(1f).scaleY(1f).alpha(1f).withLayer();
        subtitle.animate().setStartDelay(200).setDuration(500).scaleX(1f).scaleY(1f).alpha(1f).withLayer();

        // check for faq button
        if (mainActivity().isFaqButtonVisible() && deleteButton.getVisibility() == View.VISIBLE
                && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.ALMOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.L, 35, false, false, 500, 0);
        } else if (mainActivity().isFaqButtonVisible() && deleteButton.getVisibility() != View.VISIBLE
                && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
        }

        // animate delete button
        animate(deleteButton, 0, 500, 1f, 1f, 1, false);

        // Title and grid slide up together with the same distance and duration.
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(categoryGrid, SlideDir.U, 50, false, false, 500, 0);

        // button appear
        saveButton.animate().setStartDelay(0).setDuration(500).alpha(1f).scaleX(1f).scaleY(1f).withLayer();
    }

    /**
     * Reverses the appear animation; the back button, subtitle and save button are removed from
     * their parent only in their end actions, after the 500ms animations finish.
     */
    @Override
    public void onAnimateDisappear() {
        // back button
        backButton.animate().setStartDelay(0).setDuration(500).scaleX(0f).scaleY(0f).alpha(0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                // Removal happens in the end action so the view stays visible until its animation
                // completes.
                removeViewFromParent(backButton);
            }
        });

        // kill off the subtitle
        subtitle.animate().setStartDelay(0).setDuration(500).scaleX(0f).scaleY(0f).alpha(0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(subtitle);
            }
        });

        // animate
        animate(deleteButton, 0, 500, 0f, 0f, 0, true);

        // navigation
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        // Grid and title slide up again; the title moves 25 against the grid's 50.
        slide(categoryGrid, SlideDir.U, 50, true, true, 500, 0);

        // button disappear
        saveButton.animate().setStartDelay(0).setDuration(500).alpha(0f).scaleX(1.5f).scaleY(1.5f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(saveButton);
            }
        });
    }

    /**
     * Both buttons are enabled only now, after the appear transition, so taps during the animation
     * are ignored.
     */
    @Override
    public void onDidAppear() {
        deleteButton.setEnabled(true);
        backButton.setEnabled(true);

        // disable some options here
        if (profile.isSnapshot() && editMode) {
            // Editing the snapshot preset is read-only: save is disabled and hidden, and the trash
            // button is removed from layout.
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        // let subclasses know the UI is ready
        onReadyForEdit();
    }

    @Override
    public void onDidDisappear() {

    }

    /**
     * Disables the background overlay, animates the background out, and hides the system UI and
     * navigation buttons before this screen shows.
     */
    @Override
    public void onWillAppear() {
        mainActivity().getBackgroundView().disableOverlay();
        mainActivity().getBackgroundView().animateOut();
        mainActivity().hideSystemUi();
        mainActivity().hideNavigationButtons();
    }

    @Override
    public void onWillDisappear() {

    }

    /**
     * Help button
     */
    @Override
    public void setupButtonFaq() {
        // With help disabled the FAQ button is hidden and keeps its previous layout.
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }
        // A 35dp square at the same 10dp right margin and mNavMarginTop as the trash button;
        // createDeleteButton and onAnimateAppear rely on this shared position.
        int faqSize = dpToPx(35);
        RelativeLayout.LayoutParams faqParams = new RelativeLayout.LayoutParams(faqSize, faqSize);
        faqParams.rightMargin = dpToPx(10);
        faqParams.topMargin = dpToPx(mNavMarginTop);
        faqParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        mainActivity().getFaqButton().setLayoutParams(faqParams);
        mainActivity().getFaqButton().setImageResource(R.drawable.preset_faq_38x);

        mainActivity().showFaqButton();
    }

    /**
     * Activity Customization Callbacks
     */
    protected abstract void setupSubclass();                     // subclass setup

    /**
     * Called by the trash button's click after both the trash and save buttons have been disabled.
     */
    protected abstract void onSavePressed();                     // if save pressed

    protected abstract void onCancel();                          // handle cancel

    /**
     * Position indexes categoryKeys and categoryLabels.
     */
    protected abstract void onCategoryClicked(int position);     // category tapped

    /**
     * Drives the cell colours and whether a render makes the trash button visible.
     */
    protected abstract boolean isCategorySelected(int position); // check if this is toggled on or off

    /**
     * Optional hook, invoked at the end of onDidAppear after the button states are set.
     */
    public void onReadyForEdit() {
    }     // called once the UI is available

    /**
     * Title
     *
     * @param text text to set
     */
    private void createTitle(String text) {
        // create title
        subtitle = new MMCTextView(mainActivity());
        // Full-width 42dp bar, centered at first, then moved to 16dp below the navigation title
        // once laid out.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(42));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setLayoutParams(p);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        subtitle.setTypeface(null, Typeface.BOLD);
        subtitle.setText(text);
        subtitle.setTextColor(Color.BLACK);
        subtitle.setBackgroundColor(Color.LTGRAY);
        subtitle.setAlpha(0f);

        // layout
        onLayout(subtitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Depends on mNavTitle already existing, which the constructor's order guarantees.
                subtitle.setY(mNavTitle.getY() + dpToPx(16));
            }
        });

        contentView().addView(subtitle);
    }

    /**
     * Create the back button
     */
    private void createBackButton() {
        // 48dp back arrow at the top-left, 8px in and 18dp down, starting at zero scale until
        // onAnimateAppear grows it.
        backButton = new ImageView(mainActivity());
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(dpToPx(48), dpToPx(48));
        backButton.setLayoutParams(layout);
        backButton.setEnabled(true);
        backButton.setImageResource(R.drawable.ic_back_arrow);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setScaleX(0f);
        backButton.setScaleY(0f);
        contentView().addView(backButton);

        // top left corner
        onLayout(backButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                backButton.setX(8f);
                backButton.setY(dpToPx(18));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back tap only forwards to the subclass; navigating away is up to onCancel.
                onCancel();
            }
        });
    }

    /**
     * Preset Name Dialog
     */
    class PresetNameDialog extends Dialog {

        /**
         * Creating the dialog replaces the section's working profile with the one passed in; the
         * Vehicle argument is not stored.
         */
        public PresetNameDialog(Context context, Vehicle propertyService, ProfileProperty profile) {
            super(context);
            BaseAddEditPresetSection.this.profile = profile;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflates a layout with a heading, a text box and save and cancel buttons, then opens
            // the keyboard.
            View popupView = android.view.View.inflate(mainActivity(), R.layout.dialog_custom_textbox_and2buttons, null);
            setContentView(popupView);

            TextView mheading_tv      = popupView.findViewById(R.id.heading_tv);
            Button   msave_txtviw_btn = popupView.findViewById(R.id.save_txtviw_btn);
            Button   mcancel_btn      = popupView.findViewById(R.id.cancel_btn);

            final EditText mpopup_et = popupView.findViewById(R.id.popup_et);
            mheading_tv.setText(getString(R.string.description_text_a1));
            // Prefills with the new-preset text when profile is null, the default name for
            // "snapshot", otherwise the current name.
            mpopup_et.setText(
                    profile == null ? getString(R.string.new_curfew) : profile.name().equalsIgnoreCase("snapshot") ? getString(R.string.text_default_name) : profile.name());
            // Places the cursor at the end of the prefilled text.
            mpopup_et.setSelection(mpopup_et.getText().length());
            showKeyboard();
            msave_txtviw_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ViewUtils.hideKeyboard(mpopup_et, mainActivity());
                    // The trimmed name must be 3 to 32 characters inclusive: "ab" is rejected,
                    // "abc" is accepted.
                    if (mpopup_et.getText().toString().trim().length() < 3 || mpopup_et.getText().toString().trim().length() > 32) {
                        showFailurePopup(mainActivity(), getString(R.string.msg_profile_name_length_error), null);
                        return;
                    }

                    // A reserved name shows the name-exists message with ${PROFILE_NAME} filled
                    // with the untrimmed text as typed.
                    if (!isValidName(mpopup_et.getText().toString().trim())) {
                        String errorMessage = getString(R.string.toast_profile_name_exists_error);
                        String profileName = mpopup_et.getText().toString();
                        errorMessage = errorMessage.replace("${PROFILE_NAME}", profileName);
                        showFailurePopup(mainActivity(), errorMessage, null);
                        return;
                    }

                    // The trimmed name is set on the working profile before saving, so
                    // buildEditedProfile carries it into the request.
                    profile.setName(mpopup_et.getText().toString().trim());
                    saveProfileWithName(mpopup_et.getText().toString().trim());
                    PresetNameDialog.this.dismiss();
                }

            });

            mcancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtils.hideKeyboard(mpopup_et, mainActivity());
                    // Re-enables the buttons that the trash button's click disabled before the
                    // dialog was opened.
                    deleteButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    PresetNameDialog.this.dismiss();
                }

            });

        }

    }

    /**
     * Create a delete button
     */
    private void createDeleteButton() {
        // Starts disabled, invisible, at half scale and GONE; onDidAppear enables it, a selected
        // grid cell makes it visible, and onAnimateAppear animates it in.
        deleteButton = new Button(mainActivity());
        deleteButton.setEnabled(false);

        // create deletion images
        Drawable drawable = getDrawable(R.drawable.ic_trash);
        // Tints the trash drawable red using the SRC_IN blend mode.
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        deleteButton.setBackground(drawable);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(dpToPx(25), dpToPx(25));
        deleteButton.setLayoutParams(layout);
        deleteButton.setAlpha(0f);
        deleteButton.setScaleX(.5f);
        deleteButton.setScaleY(.5f);
        deleteButton.setVisibility(View.GONE);

        // place this button in the top right corner
        onLayout(deleteButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Right edge sits 10dp from mSW, matching the FAQ button's right margin.
                deleteButton.setX(mSW - dpToPx(25) - dpToPx(10));
                // Centers the 25dp button on the 35dp FAQ row: with dpToPx scaling by 2 and
                // mNavMarginTop of 20, Y is 40 + (70 − 50) / 2 = 50px.
                deleteButton.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - dpToPx(25)) / 2);
            }
        });
        contentView().addView(deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the hook so a second tap cannot start another
                // action; the dialog's cancel and saveProfileWithName's failure path enable them
                // again.
                deleteButton.setEnabled(false);
                saveButton.setEnabled(false);
                onSavePressed();
            }
        });
    }

    /**
     * Created a save button on the screen
     */
    private void createSaveButton() {
        // Create button views
        saveButton = createFontFitRedButton(dpToPx(12), dpToPx(20));
        // Labelled save, but its click opens a confirmation whose buttons read delete and cancel.
        saveButton.setText(getString(R.string.button_save_upper_case));
        saveButton.setEnabled(true);
        contentView().addView(saveButton);

        // Install listeners
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The delete request is issued from the alert's onCancel callback, choosing the
                // activated or local path by profile.isActivated(); onConfirm does nothing.
                showMessageWithProceedOrCancel(mainActivity(), "",
                                               getString(R.string.description_text_dui),
                                               Color.RED,
                                               getString(R.string.button_delete_upper_case),
                                               getString(R.string.button_cancel_upper_case),
                                               null,
                                               new IAlertCallback() {
                                                   @Override
                                                   public void onConfirm() {
                                                   }

                                                   @Override
                                                   public void onCancel() {

                                                       /* Delete the profile */

                                                       // send appropriate delete action
                                                       if (profile.isActivated())
                                                           deleteActivatedPreset();
                                                       else
                                                           deleteLocalPreset();
                                                   }
                                               },
                                               false);
            }
        });

        // Run this when the view is laid out
        onLayout(saveButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // place these at the bottom of the screen
                saveButton.setY(mSH - dpToPx(60));
            }
        });

        // set some defaults..
        saveButton.setScaleX(.1f);
        // Starts at 10% scale and transparent; onAnimateAppear animates it to full size, and
        // bringToFront keeps it above the grid.
        saveButton.setScaleY(.1f);
        saveButton.setAlpha(0f);
        saveButton.bringToFront();
        // Add mode never shows this button.
        if (!editMode)
            saveButton.setVisibility(View.GONE);
    }

    /**
     * Save the profile
     */
    protected void saveProfile() {
        // Shares its response handling with deleteActivatedPreset, except for the failure wording
        // and the profile handed on.
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());
        mainActivity().showProgress(getString(R.string.saving_lower_case));

        // build the changed properties from the current selection
        ProfileProperty profileProperty = buildEditedProfile();
        // The action is set on whatever buildEditedProfile returned: the working profile itself
        // for a non-activated preset, or the delta copy for an activated one.
        profileProperty.setAction(editMode ? VehicleProperty.Action.Update : VehicleProperty.Action.Create);
        propertyService.updateProperty(VehiclePropertyType.Presets, profileProperty, new ResponseHandler2() {

            @Override
            public void handleResponse(final HashMap response) {
                new ResponseHandler(mainActivity(), response) {
                    @Override
                    public void onError(com.valrira.atsp.service.model.exception.Error serviceError) {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();

                        String popupContent = convertToMessageHelpByVehicleRegion(getString(R.string.toast_preset_save_fail_vehicle_not_found_mymid));
                        checkForROErrorReason(popupContent, serviceError, true);
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();

                        String popupContent = getString(R.string.toast_prefs_save_failed);
                        checkForROErrorReason(popupContent, null, true);
                    }

                    @Override
                    public void onSuccess() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);
                        mainActivity().dismissProgress();

                        // A trimmed reasonCode of "2002" selects the request-in-progress wording
                        // instead of the saved message.
                        String reasonCode = (String) response.get("reasonCode");
                        String message = getString(R.string.toast_prefs_saved_present);
                        if (reasonCode != null && reasonCode.trim().equals("2002")) {
                            message = getString(R.string.request_progress_prefs_saved_present);
                        }

                        showSuccessPopup(mainActivity(), message, new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                                // The saved profile, which is the delta copy for an activated
                                // preset, is passed on to SelectPresetSection.
                                changeSection(new SelectPresetSection(mainActivity(), profileProperty));
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        mainActivity().dismissProgress();
                        showFailurePopup(mainActivity(), getString(R.string.error_message_save_prefs_fail), null);
                    }

                }.execute();
            }

        });
    }

    /**
     * Saves the profile with a new name
     *
     * @param name the profile's name
     */
    protected void saveProfileWithName(final String name) {
        // Same request as saveProfile, but the response map is inspected directly so a
        // duplicate-name error can be reported with the entered name.
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());
        mainActivity().showProgress(getString(R.string.saving_lower_case));

        // build the changed properties from the current selection
        ProfileProperty profileProperty = buildEditedProfile();
        profileProperty.setAction(editMode ? VehicleProperty.Action.Update : VehicleProperty.Action.Create);
        propertyService.updateProperty(VehiclePropertyType.Presets, profileProperty, new ResponseHandler2() {

            @Override
            public void handleResponse(final HashMap response) {
                // Progress is dismissed before branching; the success popup's dismissal calls
                // dismissProgress once more.
                mainActivity().dismissProgress();

                // Success means a non-null map without an "atsp_service_error" entry.
                if (response != null && !response.containsKey("atsp_service_error")) {
                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);
                } else {
                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enabled because the delete button's click disabled them before the
                            // request.
                            deleteButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            com.valrira.atsp.service.model.exception.Error error = null;
                            // The error object is read only when a map exists; a null response
                            // leads to the generic failure branch with a null error.
                            if (response != null) {
                                error = (com.valrira.atsp.service.model.exception.Error) response.get("atsp_service_error");
                            }
                            // show error
                            if (error != null && error.getErrorDetail() != null && error.getErrorDetail().trim().equalsIgnoreCase("PRF0009")) {
                                showFailurePopup(mainActivity(), getString(R.string.toast_profile_name_exists_error).replace("${PROFILE_NAME}", name), null);
                            } else {
                                checkForSimpleErrorReason(getString(R.string.toast_prefs_save_failed), error);
                                changeSection(new SelectPresetSection(mainActivity(), null));
                            }
                        }
                    });
                    return;
                }

                // show success popup
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wording depends on editMode; leaving the popup opens
                        // SelectPresetSection with the profile that was sent.
                        showSuccessPopup(mainActivity(), editMode ? getString(R.string.successfully_updated) : getString(R.string.successfully_created),
                                         new IPopupCallback() {
                                             @Override
                                             public void onPopupDismissed() {
                                                 mainActivity().dismissProgress();
                                                 changeSection(new SelectPresetSection(mainActivity(), profileProperty));
                                             }
                                         });
                    }
                });
            }

        });
    }

}
