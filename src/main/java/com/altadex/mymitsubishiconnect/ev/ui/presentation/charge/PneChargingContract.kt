package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import androidx.lifecycle.MutableLiveData

import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel

/**
 * Adds charge-status refresh and start-charging callbacks on top of BaseChargingContract.
 */
interface PneChargingContract : BaseChargingContract {
    interface Presenter<V : View> : BaseChargingContract.Presenter<V> {
        fun startGetChargeControlFlow()
        /**
         * Replacing the LiveData object itself means observers of the previous instance get no
         * later updates.
         */
        var isGetChargingInProgress: MutableLiveData<Boolean>
        var mChargingControl: ChargingControlModel?
    }

    interface View : BaseChargingContract.View {
        fun startRotateRefreshIcon()
        fun stopRotateRefreshIcon()
        fun onUpdateChargingStatus(mChargingControlModel: ChargingControlModel)
        fun onChargingStartROSuccess()
    }
}
