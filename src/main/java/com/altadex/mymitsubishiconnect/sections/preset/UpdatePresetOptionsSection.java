/*
 * Options screen for one preset feature; going back rebuilds UpdatePresetAttributesSection from
 * the same profile, edited profile, key and edit flag, passed as its titleKey and isNew.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;

public class UpdatePresetOptionsSection extends BaseUpdatePresetOptionsSection
{
    public String getClassName()
    {
        return "UpdatePresetAttributesSection2";
    }

    public UpdatePresetOptionsSection(MainActivity2 mainActivity, ProfileProperty profile, ProfileProperty editedProfile, ProfileProperty.Feature feature, String key, boolean editMode)
    {
        super(mainActivity, profile, editedProfile, feature, key, editMode);
    }

    protected void navigateToAttributes()
    {
        // The next section is built directly here rather than through an IGenerator as the other
        // preset sections do.
        this.changeSection(new UpdatePresetAttributesSection(this.mainActivity(), this.profile, this.editedProfile, this.key, this.editMode));
    }
}
