/*
 * Collects the results of a vehicle health remote-operation flow and updates the presenter. An
 * acknowledge result marks the status as loading. A success result marks it complete and refetches
 * stale data. An error result marks it complete and passes a mapped error message on.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import android.util.Log
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItemSTATUS
import kotlinx.coroutines.flow.FlowCollector

class VHRLoadDataCollector(private val presenter: VHRPresenter) :
    FlowCollector<ROResultAPI<HashMap<String, Any>?>> {
    override suspend fun emit(value: ROResultAPI<HashMap<String, Any>?>) {
        // Other result types are ignored.
        if (value is ROResultAPI.Success) {
            Log.e("VHRFragment", "loadData : success")
            presenter.vhrROStatus = VHRDetailItemSTATUS.COMPLETE
            presenter.fetchStaledData()
        } else if (value is ROResultAPI.Acknowledge) {
            presenter.vhrROStatus = VHRDetailItemSTATUS.LOADING
            Log.e("VHRFragment", "loadData : Acknowledge -> " + presenter.vhrROStatus)
        } else if (value is ROResultAPI.Error) {
            // Logs the status before it is reset, so the log shows the prior state.
            Log.e("VHRFragment", "loadData : Error -> " + presenter.vhrROStatus)
            presenter.vhrROStatus = VHRDetailItemSTATUS.COMPLETE
            // A null mapped message is passed on as an empty string.
            presenter.fetchVHRProperty(
                presenter.vhrErrorMapper
                    .handleError(presenter.requiredMvpView().context(), value)
                    .errorMessage ?: ""
            )
        }
    }
}
