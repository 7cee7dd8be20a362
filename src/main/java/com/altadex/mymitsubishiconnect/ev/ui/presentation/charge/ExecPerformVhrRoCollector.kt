/*
 * Handles each result of the VHR remote-operation flow on behalf of EvChargingPresenter, using the
 * presenter's shared job, error mapper and in-progress flag. Success and Error both clear the
 * in-progress flag. Error also cancels the presenter's job, logs, and passes a mapped error to the
 * view if one is attached. Any other result is ignored.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

internal class ExecPerformVhrRoCollector(private val presenter: EvChargingPresenter) :
    FlowCollector<ROResultAPI<HashMap<String, Any>>> {
    override suspend fun emit(response: ROResultAPI<HashMap<String, Any>>) {
        // Throws if the collecting coroutine was cancelled, so a late result is not applied after
        // the job stops.
        currentCoroutineContext().ensureActive()
        when (response) {
            is ROResultAPI.Success -> {
                presenter.isGetChargingInProgress.postValue(false)
                DLog.logDebug(presenter.TAG, "VHRROSuccess")
            }

            is ROResultAPI.Error -> {
                presenter.performVHRROJob?.cancel()
                response.exception.printStackTrace()
                DLog.logDebug(presenter.TAG, response.exception.message.orEmpty())
                presenter.mvpView()?.let { view ->
                    val errorMapperResult: ErrorMapperResult =
                        presenter.vhrErrorMapper.handleError(view.context(), response)
                    // Replaces the mapper's message with a fixed string looked up through the
                    // view's context.
                    errorMapperResult.setErrorMessage(view.context().getString(2131952454))
                    view.handleError(errorMapperResult)
                }
                // This runs even when no view is attached, so the in-progress flag is cleared on
                // every error.
                presenter.isGetChargingInProgress.postValue(false)
            }

            else -> {}
        }
    }
}
