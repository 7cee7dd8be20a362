/*
 * Shared charging-screen contract: the presenter initiates, handles the start button and reports
 * disabling and schedule status, while the view sets up its UI.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;

public interface BaseChargingContract {
    /**
     * V is bounded by View so subcontracts can narrow it.
     */
    interface Presenter<V extends View> extends MvpPresenter<V> {
        void initiate();
        void startBtnClick();
        boolean shouldStartChargingRODisabled();
        ROStatusType getChargingScheduleROStatus();
    }

    interface View extends BaseView {
        void adjustVehicleView(android.view.View map);
        void incrementInAppReviewCounter();
        void setupUI();
    }
}
