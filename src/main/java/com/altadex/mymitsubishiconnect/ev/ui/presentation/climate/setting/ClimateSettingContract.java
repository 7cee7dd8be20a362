/*
 * Climate settings screen contract: the presenter loads HVAC settings, answers isVehicleRHD and
 * has its own dispose call besides onDetach, while the view receives a list of climate setting
 * items to show.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting;

import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel;
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingItem;

import java.util.List;

public interface ClimateSettingContract {

    interface Presenter<V extends View> extends MvpPresenter<V> {
        void loadData(EvClimateModel.HVACSettings climateProp);
        void dispose();
        boolean isVehicleRHD();
    }

    interface View extends BaseView {
        void updateClimateSettingData(List<? extends ClimateSettingItem> items);
    }
}
