/*
 * Add-or-edit screen for vehicle presets, built on BaseAddEditPresetSection. setupSubclass loads
 * the selected vehicle's stored presets into the inherited list and deactivates a new preset.
 * isCategorySelected compares the edited profile with the stored preset of the same name to mark
 * categories that have changes. Tapping a category opens UpdatePresetAttributesSection, cancel
 * returns to SelectPresetSection, and save either writes directly in edit mode or asks for a name
 * through a dialog.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.app.Dialog;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.ProfileProperty.Feature;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.ArrayList;
import java.util.List;

public class AddEditPresetSection extends BaseAddEditPresetSection {

    public AddEditPresetSection(MainActivity2 mainActivity, boolean aEditMode, ProfileProperty profile,
                                ProfileProperty initialProfile) {
        super(mainActivity, aEditMode, profile, initialProfile);
    }

    @Override
    protected void onCancel() {
        this.changeSection(new Section.IGenerator() {
            public Section generate() {
                // Disabled when the generator runs, so back cannot trigger a second section
                // change.
                mBtnNavBack.setEnabled(false);
                return new SelectPresetSection(mainActivity(), null);
            }
        });
    }

    @Override
    protected void setupSubclass() {
        // A new preset starts deactivated; an edited one keeps its activation state, which
        // onSavePressed reads later.
        if (!editMode) {
            profile.setActivated(false);
        }

        propertyService = AppData.getInstance().getSelectedVehicle();

        // With no selected vehicle or no presets list, profiles is left as it was and
        // propertyService may be null, a case isCategorySelected allows for.
        if (propertyService == null || propertyService.getProperties(VehiclePropertyType.Presets) == null) {
            return;
        }

        profiles.addAll(propertyService.getProperties(VehiclePropertyType.Presets));
    }

    /**
     * For a snapshot profile in edit mode, no category is ever marked. Otherwise the result is
     * true when the stored preset with the same name has a feature whose key matches one in the
     * edited profile but whose selected value differs; for example, stored key K selected 0
     * against edited K selected 2 gives true. If no stored preset has that name, fromFeatures
     * stays empty and the result is false.
     */
    @Override
    protected boolean isCategorySelected(int index) {
        String item = categoryKeys.get(index);

        if (profile.isSnapshot() && editMode) {
            return false;
        }

        List<Feature> fromFeatures = new ArrayList<>(),
                toFeatures = profile.getFeatures(item);
        List<VehicleProperty> properties = propertyService == null ? null
                : propertyService.getProperties(VehiclePropertyType.Presets);
        if (properties != null && properties.size() > 0) {
            for (VehicleProperty property : properties) {
                ProfileProperty p = (ProfileProperty) property;
                if (p.name().equals(profile.name())) {
                    fromFeatures = p.getFeatures(item);
                    break;
                }
            }

            if (fromFeatures != null && toFeatures != null) {
                for (Feature from : fromFeatures) {
                    for (Feature to : toFeatures) {
                        if (from.key() == to.key() && from.selected() != to.selected()) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onCategoryClicked(final int index) {
        // Passes the initial and current profile references with the chosen category key, so the
        // attribute screen works on this same profile object.
        this.changeSection(new IGenerator() {
            public Section generate() {
                return new UpdatePresetAttributesSection(mainActivity(),
                        initialProfile, profile, categoryKeys.get(index), editMode);
            }
        });
    }

    @Override
    protected void onSavePressed() {
        // In edit mode, an activated preset is saved with saveProfile and an inactive one with
        // saveProfileWithName under its current name.
        if (editMode) {
            if (profile.isActivated()) {
                saveProfile();
            } else {
                saveProfileWithName(profile.name());
            }
        } else {
            // A new preset needs a name first, so naming happens in this dialog;
            // setCancelable(false) keeps the back key and outside taps from dismissing it.
            Dialog dialog = new BaseAddEditPresetSection.PresetNameDialog(mainActivity(), propertyService, profile);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public String getClassName() {
        return AddEditPresetSection.class.getSimpleName();
    }
}
