package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import kotlin.NoWhenBranchMatchedException;

public final class DGMY25ClimateSettingAdapterKt {

    // Adapter view type for each kind of climate setting item
    static final int toItemViewType(ClimateSettingItem item) {
        if (item instanceof ClimateSettingItem.VehicleView) {
            return 0;
        } else if (item instanceof ClimateSettingItem.Position) {
            return 1;
        }
        // Any other ClimateSettingItem, including null, fails both instanceof checks and throws
        // here.
        throw new NoWhenBranchMatchedException();
    }

}
