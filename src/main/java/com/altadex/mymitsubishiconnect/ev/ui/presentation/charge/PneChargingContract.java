/*
 * Adds a charge control fetch to the charging contract: the presenter starts the fetch, keeps an
 * in-progress flag as LiveData and holds the latest ChargingControlModel, while the view rotates
 * or stops a refresh icon and receives updated status and start success.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge;

import androidx.lifecycle.MutableLiveData;

import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel;

public interface PneChargingContract extends BaseChargingContract {
    interface Presenter<V extends View> extends BaseChargingContract.Presenter<V> {
        void startGetChargeControlFlow();
        void setGetChargingInProgress(MutableLiveData<Boolean> getChargingInProgress);
        MutableLiveData<Boolean> isGetChargingInProgress();
        ChargingControlModel getMChargingControl();
        void setMChargingControl(ChargingControlModel mChargingControl);
    }

    interface View extends BaseChargingContract.View {
        void startRotateRefreshIcon();
        void stopRotateRefreshIcon();
        void onUpdateChargingStatus(ChargingControlModel mChargingControlModel);
        void onChargingStartROSuccess();
    }
}
