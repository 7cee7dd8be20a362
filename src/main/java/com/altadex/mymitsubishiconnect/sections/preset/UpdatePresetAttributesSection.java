/*
 * Lists a preset's features for editing. Saving returns to AddEditPresetSection with the same
 * isNew, property and preset. Choosing a feature opens UpdatePresetOptionsSection for that
 * feature, passing titleKey and isNew along so the options screen can rebuild this screen when the
 * user goes back.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;

public class UpdatePresetAttributesSection extends BaseUpdatePresetAttributesSection {
    public UpdatePresetAttributesSection(MainActivity2 mainActivity, ProfileProperty property, ProfileProperty preset, String titleKey, boolean isNew) {
        super(mainActivity, property, preset, titleKey, isNew);
    }

    public String getClassName() {
        return "UpdatePresetAttributesSection";
    }

    protected void saveChanges() {
        this.changeSection(new IGenerator() {
            public Section generate() {
                // The generator builds the section only when changeSection asks for it, carrying
                // the current property and preset.
                return new AddEditPresetSection(UpdatePresetAttributesSection.this.mainActivity(), UpdatePresetAttributesSection.this.isNew, UpdatePresetAttributesSection.this.property, UpdatePresetAttributesSection.this.preset);
            }
        });
    }

    protected void onOptionSelected(final int position) {
        this.changeSection(new IGenerator() {
            public Section generate() {
                // position indexes the features list the base class keeps, so it must match the
                // order the attribute rows were shown in.
                return new UpdatePresetOptionsSection(UpdatePresetAttributesSection.this.mainActivity(), UpdatePresetAttributesSection.this.property, UpdatePresetAttributesSection.this.preset, (ProfileProperty.Feature)UpdatePresetAttributesSection.this.features.get(position), UpdatePresetAttributesSection.this.titleKey, UpdatePresetAttributesSection.this.isNew);
            }
        });
    }
}
