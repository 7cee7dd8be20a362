/*
 * Demo attribute-list step of preset editing. It keeps the category index it was opened with and
 * passes it on at each step, so navigation returns to the right place. Saving goes back to the
 * add/edit section with that index as editIndex. Choosing an option opens the options section with
 * the same index, and that section later returns here.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.preset.BaseUpdatePresetAttributesSection;

public class UpdatePresetAttributesSectionDemoMode extends BaseUpdatePresetAttributesSection {

    /**
     * This is the category index received from AddEditPresetSectionDemoMode.onCategoryClicked.
     */
    private int presetIndex;

    public  UpdatePresetAttributesSectionDemoMode(MainActivity2 _mainActivity,
                                            ProfileProperty _initialProfile,
                                            ProfileProperty _profile,
                                            String _titleKey,
                                            int _presetIndex,
                                            boolean _isNew) {

        super(_mainActivity, _initialProfile, _profile, _titleKey, _isNew);
        this.presetIndex = _presetIndex;
    }

    @Override
    public String getClassName() {
        return "UpdatePresetAttributesSectionDemoMode";
    }

    @Override
    protected void saveChanges() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                // property and preset are the base fields holding the initial and edited profiles.
                // isNew is always false on return.
                return new AddEditPresetSectionDemoMode(mainActivity(), false, presetIndex, property, preset);
            }
        });
    }

    @Override
    protected void onOptionSelected(final int i) {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                // isNew and presetIndex are passed along, so the options section can rebuild this
                // section with the same values when it navigates back.
                return new UpdatePresetOptionsSectionDemoMode(mainActivity(), property, preset, (ProfileProperty.Feature) features.get(i), titleKey, isNew, presetIndex);
            }
        });
    }
}
