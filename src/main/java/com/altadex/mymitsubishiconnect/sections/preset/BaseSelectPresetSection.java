/*
 * Shows a vehicle's presets in a list under an animated title and vehicle image, with two buttons
 * whose meaning flips between a normal mode and an edit mode. The constructor builds the title and
 * inflated layout first, then the image, list and buttons, which all look their views up in that
 * layout. Subclasses fill presets and displayedPresets, react to row taps and the primary button,
 * and call applyPresetSelection. In normal mode that sends only the features that differ from the
 * active preset; in edit mode it creates a new default preset. Results come back through
 * ResponseHandler subclasses, and a preset name saved under queueKey makes its row show a queued
 * spinner until that preset reads back as activated.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.bumptech.glide.Glide;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSelectPresetSection extends Section {


    protected ImageView vehicleImage;
    protected Vehicle vehicle;
    protected View presetLayout;
    protected ListView presetListView;
    protected Guideline guideline;
    protected TextView titleView;
    protected MMCButton primaryButton;
    protected MMCButton secondaryButton;
    private final int defaultPadding = 20;
    /**
     * Public so the response handlers in this package can redraw the list when a preset request
     * ends.
     */
    public PresetAdapter adapter;
    /**
     * Starts false, so the primary button first reads as update-car; the back button toggles it,
     * and getView and applyPresetSelection both branch on it.
     */
    protected boolean editMode = false;
    /**
     * All presets as loaded; buildChangedProperty scans it for the activated entry, and
     * updatePreset and the response handlers index into it, not into displayedPresets.
     */
    protected ArrayList presets = new ArrayList();
    /**
     * The adapter holds this very list object, so subclasses must change it in place and then call
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    protected ArrayList displayedPresets = new ArrayList();
    /**
     * Set by buildChangedProperty to the first activated entry of presets; if none is activated
     * the field keeps its earlier value, which is null on first use.
     */
    protected ProfileProperty activeProfile;
    /**
     * Preference key holding the name of a preset whose update was queued;
     * PresetUpdateResponseHandler writes the same key by its literal text, so both must change
     * together.
     */
    protected final String queueKey = "queued_profile";
    protected AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Cleared together with pendingRunnable in onAnimateDisappear when the section leaves.
     */
    protected ResponseHandler2 pendingCallback;
    protected Runnable pendingRunnable;

    /**
     * initTitleAndLayout must run first: it inflates presetLayout, which initImage, initList and
     * initButtons all search for their views.
     */
    public BaseSelectPresetSection(MainActivity2 mainActivity) {
        super(mainActivity);

        initTitleAndLayout();
        initImage();
        initList();
        initButtons();

        changePositionButtonNotification();
    }

    /**
     * Called on every tap of the primary button, through onActionButtonClick.
     */
    protected abstract void onPrimaryAction();

    /**
     * editMode is still false when this runs from the constructor, so the update-car label is the
     * one shown at start.
     */
    private void initButtons() {
            primaryButton = presetLayout.findViewById(R.id.preset_button_back);
            secondaryButton = presetLayout.findViewById(R.id.preset_button_back_2);
        secondaryButton.setText(getString(R.string.back));
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(true);
        if (editMode) {
            primaryButton.setText(getString(R.string.add));
        } else {
            primaryButton.setText(getString(R.string.preset_update_car));
        }

        primaryButton.setOnClickListener(e -> onActionButtonClick(e));

        // Toggling edit mode cross-fades the primary button, the back button and the title: each
        // fades out over 500 ms while growing to 1.2x, swaps its text in an end action according
        // to the new editMode, then returns to full size and opacity over another 500 ms.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode flips before the list refresh, so getView already draws the rows in the
                // new mode.
                editMode = !editMode;
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adapter.notifyDataSetChanged();
                        // The back button stays disabled during the swap so a second tap cannot
                        // flip editMode while the labels are mid-change; the end actions enable it
                        // again.
                        secondaryButton.setEnabled(false);
                        primaryButton.animate()
                                .setStartDelay(0)
                                .setDuration(500)
                                .alpha(0f)
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .withLayer()
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (editMode) {
                                            primaryButton.setText(getString(R.string.add));
                                        } else {
                                            primaryButton.setText(getString(R.string.preset_update_car));
                                        }
                                        primaryButton
                                                .animate()
                                                .setStartDelay(0)
                                                .setDuration(500)
                                                .alpha(1)
                                                .scaleX(1f)
                                                .scaleY(1f)
                                                .withLayer();
                                        secondaryButton.setEnabled(true);
                                    }
                                });
                        secondaryButton.setEnabled(false);
                        secondaryButton.animate()
                                .setStartDelay(0)
                                .setDuration(500)
                                .alpha(0f)
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .withLayer()
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In edit mode the back button becomes cancel, since
                                        // tapping it again leaves edit mode.
                                        secondaryButton.setText(editMode ? getString(R.string.cancel) : getString(R.string.back));
                                        secondaryButton
                                                .animate()
                                                .setStartDelay(0)
                                                .setDuration(500)
                                                .alpha(1)
                                                .scaleX(1f)
                                                .scaleY(1f)
                                                .withLayer();
                                        secondaryButton.setEnabled(true);
                                    }
                                });
                        titleView.animate()
                                .setStartDelay(0)
                                .setDuration(500)
                                .alpha(0f)
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .withLayer()
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        titleView.setText(editMode ? getString(R.string.set_up_your_presets) : getString(R.string.preset_customized_car_settings));
                                        titleView
                                                .animate()
                                                .setStartDelay(0)
                                                .setDuration(500)
                                                .alpha(1)
                                                .scaleX(1f)
                                                .scaleY(1f)
                                                .withLayer();
                                    }
                                });
                    }
                });

            }
        });

    }

    /**
     * Loads the side image into the layout's image view and leaves it at half size and fully
     * transparent; onAnimateAppear grows and fades it in.
     */
    private void initImage() {
        Bitmap bitmap = mainActivity().getVehicleView().getVehicleImage("vehicle_side", true);
        vehicleImage = presetLayout.findViewById(R.id.vehicle_profile_img_side);
        Glide.with(mainActivity()).load(bitmap).into(vehicleImage);
        vehicleImage.setScaleX(0.5f);
        vehicleImage.setScaleY(0.5f);
        vehicleImage.setAlpha(0f);
    }

    private void initTitleAndLayout() {
        titleView = new FontFitTextView(mainActivity(), dpToPx(24), dpToPx(25));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(68));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(dpToPx(8),0,dpToPx(8),0);
        titleView.setLayoutParams(lp);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setMaxLines(1);
        titleView.setText(getString(R.string.preset_customized_car_settings));

        LayoutInflater inflater = LayoutInflater.from(mainActivity());
        presetLayout = inflater.inflate(R.layout.section_preset_select, null);
        guideline = presetLayout.findViewById(R.id.top_guide);

        // Placement needs the title's measured width and bottom, so it waits for layout. The title
        // is centred by (mSW - width) / 2; with mSW 1080 and a title 600 wide, x is 240. Its y
        // matches the notifications button, and presetLayout goes right below the title at a
        // height of mSH less 130 dp, and is only added to contentView at this point.
        onLayout(titleView, new ILayoutHandler(){

            @Override
            public void onLayoutReady() {
                titleView.setX((mSW - titleView.getWidth()) / 2);
                titleView.setY(mainActivity().getNotificationsButton().getY());

                RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH - dpToPx(130));
                presetLayout.setX(0);
                presetLayout.setY(titleView.getBottom());
                presetLayout.setLayoutParams(contentViewParams);
                contentView().addView(presetLayout);
            }
        });

        // Starts hidden at half size; onAnimateAppear animates it to full.
        titleView.setAlpha(0f);
        titleView.setScaleX(0.5f);
        titleView.setScaleY(0.5f);
        contentView().addView(titleView);

    }

    /**
     * Rows come from displayedPresets, and row taps go straight to the subclass's onPresetClicked
     * with the list position.
     */
    private void initList() {
        ListView listView = presetLayout.findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        adapter = new PresetAdapter(mainActivity(), displayedPresets);
        listView.setAdapter(adapter);
        presetListView = listView;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPresetClicked(position);
            }
        });

    }

    /**
     * position is a row index in displayedPresets.
     */
    protected abstract void onPresetClicked(int position);

    // Builds a property holding only the features that differ from the currently active preset.
    private ProfileProperty buildChangedProperty(ProfileProperty updatedProperty) {

        // Picks the first activated entry in presets as the baseline to compare against.
        for (int i = 0; i < presets.size(); i++) {
            if (((ProfileProperty) presets.get(i)).isActivated()) {
                activeProfile = (ProfileProperty) presets.get(i);
                break;
            }
        }

        // This marks the passed object itself as activated. From updatePreset it is the entry in
        // presets, and the response handlers set it back to false on every outcome.
        updatedProperty.setActivated(true);

        // With no baseline, the whole property is sent unchanged.
        if (activeProfile == null) {
            return updatedProperty;
        }
        // If the active preset is a default, the whole property is also sent; only a non-default
        // active preset is diffed.
        if (!activeProfile.isDefault()) {
            java.util.ArrayList categoryKeys = new java.util.ArrayList();
            for (String key : updatedProperty.categories().keySet()) {
                categoryKeys.add(key);
            }

            // Keeps the id, name and flags of the updated property but none of its categories yet.
            ProfileProperty filteredProperty = new ProfileProperty(this.vehicle, updatedProperty.id(), updatedProperty.name(), updatedProperty.isActivated(), updatedProperty.isDefault(), updatedProperty.isSnapshot());
            // Choosing a default preset while a custom one is active sends just this header, with
            // no categories.
            if (updatedProperty.isDefault()) {
                return filteredProperty;
            }

            HashMap filteredCategories = new HashMap();
            for (int i = 0; i < categoryKeys.size(); i++) {
                List<ProfileProperty.Feature> otherFeatures = updatedProperty.getFeatures((String) categoryKeys.get(i));
                List<ProfileProperty.Feature> activeFeatures = activeProfile.getFeatures((String) categoryKeys.get(i));
                // If either side lacks a category the diff gives up with null, which updatePreset
                // reports as a no-change error.
                if (activeFeatures == null || otherFeatures == null) {
                    return null;
                }
                ArrayList list = new ArrayList();
                // Keeps only features whose key matches and whose selected state differs, copied
                // with the updated state. If the active preset has A selected and B not, and the
                // updated one has neither selected, this category gets one feature, A, unselected.
                // A category with no differences is still put in the map, with an empty list.
                for (ProfileProperty.Feature activeFeature : activeFeatures) {
                    for (ProfileProperty.Feature otherFeature : otherFeatures) {
                        if (activeFeature.key() == otherFeature.key() && activeFeature.selected() != otherFeature.selected()) {
                            ProfileProperty.Feature feature = new ProfileProperty.Feature(otherFeature.label(), otherFeature.key());
                            feature.setSelected(otherFeature.selected());
                            list.add(feature);
                        }
                    }
                }
                filteredCategories.put(categoryKeys.get(i), list);
            }

            filteredProperty.setCategories(filteredCategories);
            return filteredProperty;
        } else {
            return updatedProperty;
        }
    }

    /**
     * Subclass hook run after a successful create or update; both calls here pass true.
     */
    protected abstract void onPresetUpdated(boolean success);

    private void onActionButtonClick(View view) {
        onPrimaryAction();
    }

    /**
     * Sends a fresh default preset with id 0 and an empty name, marked activated, rather than a
     * diff; applyPresetSelection uses this in edit mode.
     */
    private void sendNewPreset() {

        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());

        mainActivity().showProgress(getString(R.string.isu_updating));

        ProfileProperty newPreset = new ProfileProperty(this.vehicle, 0L, "", false, true, false);
        newPreset.setActivated(true);

        this.vehicle.updateProperty(VehiclePropertyType.Presets, newPreset, new ResponseHandler2() {

            @Override
            public void handleResponse(HashMap response) {
                new ResponseHandler(mainActivity(), response) {

                    @Override
                    public void onError(Error error) {
                        // Error and failure both log a failed completion timestamp, clear the
                        // progress indicator, report the reason and redraw the list.
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();
                        checkForROErrorReason(convertToMessageHelpByVehicleRegion(getString(R.string.isu_update_failed)), error, true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
                        mainActivity().dismissProgress();
                        checkForROErrorReason(getString(R.string.error_common), null, true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess() {
                        mainActivity().dismissProgress();

                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);

                        onPresetUpdated(true);
                        showSuccessPopup(mainActivity(), getString(R.string.preset_created), null);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error clears the progress indicator and asks the user to
                        // retry, without logging a completion timestamp.
                        mainActivity().dismissProgress();
                        showFailurePopup(mainActivity(), getString(R.string.retry_later), null);

                    }
                }.handle();

            }
        });
    }

    /**
     * index points into presets, not displayedPresets. The analytics event is sent before the
     * diff, so it fires even when the diff fails and no request goes out.
     */
    protected void updatePreset(int index) {

        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteCustomize.toString());

        ProfileProperty updatePreset = buildChangedProperty(((ProfileProperty) presets.get(index)));
        if (updatePreset == null) {
            showFailurePopup(mainActivity(), getString(R.string.preset_update_no_change_error), null);
            return;
        }

        mainActivity().showProgress(getString(R.string.isu_updating));

        // The callback keeps the section, the sent property and the index, so the response can
        // reset presets[index] and queue the property's name.
        this.vehicle.updateProperty(VehiclePropertyType.Presets, updatePreset, new PresetUpdateCallback(BaseSelectPresetSection.this, updatePreset, index));
    }

    /**
     * The deep copy is taken while vehicle is null, so the Vehicle object is not duplicated. The
     * original gets its vehicle back before the null check, and a successful copy shares that same
     * Vehicle instance.
     */
    protected ProfileProperty copyProperty(ProfileProperty profileProperty) {
        if (profileProperty == null) {
            return null;
        }
        Vehicle vehicle = profileProperty.vehicle();
        profileProperty.setVehicle(null);

        ProfileProperty copy = (ProfileProperty) Utility.deepCopy(profileProperty);
        profileProperty.setVehicle(vehicle);
        if (copy != null) {
            copy.setVehicle(vehicle);
        }
        return copy;
    }

    /**
     * A null property or one that cannot be copied shows an edit error. Snapshot and default
     * presets are ignored with no message, and any other preset opens AddEditPresetSection with
     * the original and its copy.
     */
    protected void openEditSection(ProfileProperty property) {
        if (property == null) {
            showFailurePopup(mainActivity(), getString(R.string.preset_edit_error), null);
            return;
        }
        if (!property.isSnapshot() && !property.isDefault()) {
            ProfileProperty clone = copyProperty(property);
            if (clone == null) {
                showFailurePopup(mainActivity(), getString(R.string.preset_edit_error), null);
                return;
            }
            changeSection(new IGenerator() {
                @Override
                public Section generate() {
                    return new AddEditPresetSection(mainActivity(), true, property, clone);
                }
            });
        }
    }

    /**
     * Keeps the list it is given, not a copy, so after notifyDataSetChanged it shows that list's
     * current contents.
     */
    public class PresetAdapter extends BaseAdapter {

        Context context;
        public List items;
        private LayoutInflater inflater;

        public PresetAdapter(Context context, List<ProfileProperty> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position serves as the id, so ids follow rows, not presets, when the list order
         * changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfileProperty mobileProfileProperty = (ProfileProperty) items.get(position);
            // Rows are recycled, so every later step sets each visibility and color explicitly
            // rather than relying on the inflated defaults.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.section_preset_select_list_item, null);
                convertView.setMinimumHeight(dpToPx(65));
            }
            TextView presetTitle = convertView.findViewById(R.id.preset_name);
            presetTitle.setTypeface(null, Typeface.BOLD);
            presetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            TextView presetSubtitle = convertView.findViewById(R.id.preset_subtitle);
            presetSubtitle.setTypeface(null, Typeface.BOLD);
            presetSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            presetSubtitle.setTextColor(Color.WHITE);

            //Set preset name
            String name = mobileProfileProperty.name();
            // Only the displayed text is localized; the queue check below still compares the raw
            // name.
            if (name != null && name.equalsIgnoreCase("snapshot")) {
                name = this.context.getResources().getString(R.string.snapshot_name);
            }
            presetTitle.setText(name);
            ImageView editIcon = convertView.findViewById(R.id.edit_icon);
            // The listener is set on every bind so a recycled row opens the preset it now shows;
            // taps outside edit mode do nothing.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        return;
                    }
                    openEditSection(mobileProfileProperty);
                }
            });

            // Normal mode highlights the activated preset in red with the current label. Edit mode
            // greys out default and snapshot presets, which get no edit icon, and shows the icon
            // on the rest.
            if (!editMode) {
                editIcon.setVisibility(View.GONE);
                convertView.setEnabled(true);
                if (mobileProfileProperty.isActivated()) {
                    presetTitle.setTextColor(Color.WHITE);
                    convertView.setBackgroundColor(Color.RED);
                    presetSubtitle.setVisibility(View.VISIBLE);
                    presetSubtitle.setText(getString(R.string.current));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                    presetTitle.setTextColor(Color.BLACK);
                    presetSubtitle.setVisibility(View.GONE);
                }
            } else {
                editIcon.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.queuedLogoIcon).setVisibility(View.GONE);
                convertView.findViewById(R.id.loadingImage).setVisibility(View.GONE);
                if (mobileProfileProperty.isDefault() || mobileProfileProperty.isSnapshot()) {
                    editIcon.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                    presetTitle.setTextColor(Color.WHITE);
                    convertView.setBackgroundColor(Color.GRAY);
                    presetSubtitle.setVisibility(View.VISIBLE);
                    presetSubtitle.setText(getString(R.string.preset_default_label));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                    presetTitle.setTextColor(Color.BLACK);
                    presetSubtitle.setVisibility(View.GONE);
                }
            }
            // Queue markers and the customize status check are skipped in demo mode.
            if (!mainActivity().isDemoMode()) {
                // If the queued name is now activated, the update has taken effect, so the stored
                // name is cleared and the markers hidden. If it is queued but not yet activated,
                // the row shows the queued icon and a spinning loader and hides the edit icon.
                if (AppData.getInstance().getStringPref(mainActivity(), queueKey).trim().equals(mobileProfileProperty.name()) && mobileProfileProperty.isActivated()) {
                    AppData.getInstance().setStringPref(mainActivity(), queueKey, "");
                    convertView.findViewById(R.id.queuedLogoIcon).setVisibility(View.GONE);
                    convertView.findViewById(R.id.loadingImage).setVisibility(View.GONE);
                } else if (AppData.getInstance().getStringPref(mainActivity(), queueKey).trim().equals(mobileProfileProperty.name())) {
                    convertView.findViewById(R.id.queuedLogoIcon).setVisibility(View.VISIBLE);
                    final ImageView loadingImage = convertView.findViewById(R.id.loadingImage);
                    loadingImage.setVisibility(View.VISIBLE);
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startRotation(loadingImage);
                        }
                    });
                    editIcon.setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.queuedLogoIcon).setVisibility(View.GONE);
                    convertView.findViewById(R.id.loadingImage).setVisibility(View.GONE);
                }
                // When remote customize is disabled for this vehicle the row is disabled and
                // greyed, overriding the colors set above.
                if (VehicleConfig.forVehicle(vehicle).getRoConfig().getCustomize().getStatus() == ROStatusType.Disabled) {
                    convertView.setEnabled(false);
                    presetTitle.setTextColor(Color.GRAY);
                }


            }
            return convertView;
        }
    }

    /**
     * In edit mode the index is ignored and a new preset is created; otherwise presets[index] is
     * diffed and sent.
     */
    protected void applyPresetSelection(int index) {
        if (editMode) {
            sendNewPreset();
        } else {
            updatePreset(index);
        }
        presetListView.setEnabled(true);
    }

    /**
     * One full turn every 2000 ms about the view's centre at constant speed, repeating
     * indefinitely.
     */
    private void startRotation(ImageView imageView) {
        Animation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(2000);

        rotate.setRepeatCount(RotateAnimation.INFINITE);
        imageView.startAnimation(rotate);
    }

    /**
     * Pairs the enabled state with a red oval background and the disabled state with a gray one.
     */
    protected void setButtonState(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackground(getDrawable(R.drawable.oval_light_red));
        } else {
            button.setEnabled(false);
            button.setBackground(getDrawable(R.drawable.oval_gray));
        }
    }

    @Override
    public void onDidAppear() {

    }

    @Override
    public void onDidDisappear() {

    }

    /**
     * Brings the image, both buttons and the title from their hidden starting state to full size
     * and opacity, 500 ms each, staggered at 0, 50, 100 and 150 ms.
     */
    @Override
    public void onAnimateAppear() {
        mainActivity().getVehicleView().hide();
        mainActivity().hideSystemUi();
        vehicleImage
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .withLayer();
        primaryButton.animate()
                .setStartDelay(50)
                .setDuration(500)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .withLayer();
        secondaryButton.animate()
                .setStartDelay(100)
                .setDuration(500)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .withLayer();
        titleView.animate()
                .setStartDelay(150)
                .setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .withLayer();
    }

    /**
     * Views fade out and remove themselves in their end actions, but presetLayout is removed at
     * once.
     */
    @Override
    public void onAnimateDisappear() {
        vehicleImage
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(0f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(vehicleImage);
                    }
                });
        primaryButton.animate()
                .setStartDelay(50)
                .setDuration(500)
                .alpha(0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(primaryButton);
                    }
                });
        secondaryButton.animate()
                .setStartDelay(100)
                .setDuration(500)
                .alpha(0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(primaryButton);
                    }
                });
        secondaryButton.animate()
                .setDuration(500)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(secondaryButton);
                    }
                });
        titleView.animate()
                .setStartDelay(150)
                .setDuration(500)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0f)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(titleView);
                    }
                });
        // Clearing the stored queued name means a queued marker does not carry over to the next
        // visit.
        AppData.getInstance().setStringPref(mainActivity(), queueKey, "");
        pendingCallback = null;
        pendingRunnable = null;
        contentView().removeView(presetLayout);
    }

    /**
     * Resets the background, hides the vehicle view and system UI, and turns on the background
     * touch view, which onWillDisappear turns off again.
     */
    @Override
    public void onWillAppear() {
        mainActivity().getBackgroundView().stopAnimation();
        mainActivity().getBackgroundView().reset();
        mainActivity().getVehicleView().hide();
        mainActivity().hideSystemUi();
        mainActivity().animateButtonsIn();
        enableBackgroundTouchView(true);
    }

    protected boolean touchEnabled = true;

    @Override
    public void onWillDisappear() {
        enableBackgroundTouchView(false);
    }

    @Override
    public boolean swipeDownAction() {
        return true;
    }

    /**
     * Swipes left and right show and hide bottom bar item 5555; each swipe handler returns true.
     */
    @Override
    public boolean swipeLeftAction() {
        mainActivity().showBottomBarItem(5555);
        return true;
    }

    @Override
    public boolean swipeRightAction() {
        mainActivity().hideBottomBarItem(5555);
        return true;
    }

    /**
     * Subclasses report this same name unless they override it.
     */
    @Override
    public String getClassName() {
        return "BaseSelectPresetSection";
    }
}
