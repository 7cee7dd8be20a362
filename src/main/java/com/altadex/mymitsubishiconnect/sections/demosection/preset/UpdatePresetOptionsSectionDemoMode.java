/*
 * Demo options step for a single preset feature. Its only added behaviour is navigating back to
 * the attributes section. attributeIndex is the category index received from
 * UpdatePresetAttributesSectionDemoMode and is passed back unchanged, so the add/edit section can
 * still highlight that category.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.preset.BaseUpdatePresetOptionsSection;

public class UpdatePresetOptionsSectionDemoMode extends BaseUpdatePresetOptionsSection {

    private int attributeIndex;

    public UpdatePresetOptionsSectionDemoMode(MainActivity2 _mainActivity,
                                              ProfileProperty _initialProfile,
                                              ProfileProperty _profile,
                                              ProfileProperty.Feature _initialFeature,
                                              String _titleKey,
                                              boolean _isNew,
                                              int _attributeIndex) {
        super(_mainActivity, _initialProfile, _profile, _initialFeature, _titleKey, _isNew);
        attributeIndex = _attributeIndex;
    }

    @Override
    public String getClassName() {
        return "UpdatePresetAttributesSection2DemoMode";
    }

    @Override
    protected void navigateToAttributes() {
        // The base's profile and editedProfile go in as the initial and edited profiles, so edits
        // made here carry forward. The base's editMode is passed as the attributes section's isNew
        // argument.
        changeSection(new UpdatePresetAttributesSectionDemoMode(mainActivity(), profile, editedProfile, key, attributeIndex, editMode));
    }
}
