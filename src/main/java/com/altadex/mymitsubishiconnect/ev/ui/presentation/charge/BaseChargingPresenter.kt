/*
 * Base presenter for charging screens that reads the vehicle's remote-operation config from the
 * parameters to decide what the view may offer. Any missing link in the config chain gives the
 * restrictive answer: the schedule status is NotAvailable and starting a charge is disabled.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge.EvFetchChargeErrorMapper
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

import kotlinx.coroutines.CoroutineScope

abstract class BaseChargingPresenter<V: BaseChargingContract.View>(
    parameters: EvParametersProvider,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics)
    : BasePresenter<V>(scope, analytics, parameters),
    BaseChargingContract.Presenter<V> {

    /**
     * Created on first access and then reused for the presenter's lifetime.
     */
    protected val fetchChargeErrorMapper: EvFetchChargeErrorMapper by lazy {
        EvFetchChargeErrorMapper()
    }

    override fun getChargingScheduleROStatus(): ROStatusType {
        // For example, a null roConfig or a null chargingControlSchedule both give NotAvailable.
        return mParameters?.vehicleConfig?.roConfig?.chargingControlSchedule?.status ?: ROStatusType.NotAvailable
    }

    override fun shouldStartChargingRODisabled(): Boolean {
        // Returns true for every status other than Enabled, including null when the config is
        // missing.
        return mParameters?.vehicleConfig?.roConfig?.chargingControl?.status != ROStatusType.Enabled
    }

}
