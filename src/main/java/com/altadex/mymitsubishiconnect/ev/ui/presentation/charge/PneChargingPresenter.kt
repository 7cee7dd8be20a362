/*
 * Drives a charging screen: it fetches the charging-control state, shows it on the attached view,
 * and runs a VHR remote operation whose success triggers a second fetch. The start button
 * refreshes the state first and sends the start-charge remote operation only when the status
 * allows it. mChargingControl holds the last fetched model, which the status check and the
 * error-status update both read. isGetChargingInProgress is set true when the fetch flow begins
 * and cleared by a fetch with updateGetControlStatus true, or by a VHR error.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StartEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.EvStartChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge.EvFetchChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.BEStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStopClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvChargeSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr.EVVHRErrorMapper
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class PneChargingPresenter(
    private val getChargingControlUseCase: GetChargingControlUseCase,
    private val chargingUseCaseStart: StartEvChargingUseCase,
    private val vhrROUseCase: VHRROUseCase,
    parameters: EvParametersProvider,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BaseChargingPresenter<PneChargingContract.View>(
    parameters = parameters, scope = scope, analytics = analytics
), PneChargingContract.Presenter<PneChargingContract.View> {

    /**
     * Reassigned on each execPerformVhrRO call so the VHR error branch can cancel the job it runs
     * in.
     */
    private var performVHRROJob: Job? = null

    override var isGetChargingInProgress = MutableLiveData<Boolean>(false)

    override var mChargingControl: ChargingControlModel? = null

    // Picks the mapper the provider offers for this mapper type
    private val startChargeErrorMapper: EvStartChargeErrorMapper by lazy {
        val provider = EvErrorMapperProvider()
        val mapperClass: KClass<*> = EvStartChargeErrorMapper::class
        // mapperClass is fixed to EvStartChargeErrorMapper::class, so at runtime the when always
        // takes the evChargeStartErrMapper() branch.
        when (mapperClass) {
            EVStartClimateErrorMapper::class -> provider.evStartClimateErrMapper() as EvStartChargeErrorMapper
            BEStartClimateErrorMapper::class -> provider.beStartClimateErrMapper() as EvStartChargeErrorMapper
            EVStopClimateErrorMapper::class -> provider.evStopClimateErrMapper() as EvStartChargeErrorMapper
            EVVHRErrorMapper::class -> provider.vhrErrorMapper() as EvStartChargeErrorMapper
            EvChargeSchedulerErrorMapper::class -> provider.evChargeScheduleErrMapper() as EvStartChargeErrorMapper
            EvClimateSchedulerErrorMapper::class -> provider.evClimateScheduleErrMapper() as EvStartChargeErrorMapper
            EvStartChargeErrorMapper::class -> provider.evChargeStartErrMapper() as EvStartChargeErrorMapper
            EvFetchChargeErrorMapper::class -> provider.fetchChargeErrMapper() as EvStartChargeErrorMapper
            else -> throw ClassNotFoundException("This Error Mapper is not supported by this provider, please add this inside EvErrorMapperProvider.provide method")
        }
    }

    private val vhrErrorMapper: EVVHRErrorMapper by lazy {
        EVVHRErrorMapper()
    }


    private suspend fun execPerformVhrRO() {
        // launch returns at once, so callers of this suspend function do not wait for the VHR
        // operation to finish.
        performVHRROJob = coroutineScope.launch {

            if (AtspService2.isDevMode()) {
                // Demo mode: no remote operation, refresh after a fixed wait
                DemoHelper.loadVhrDemo()
                // In dev mode, waits 5000 ms and then fetches with updateGetControlStatus true,
                // which clears the in-progress flag just as the real success path does.
                delay(5000)
                fetchChargingControlAPIAndUpdateUI(true)
            } else {
                // Handles every emission of the VHR flow; ensureActive makes emissions that arrive
                // after cancellation end the collection instead of being handled.
                vhrROUseCase.invoke().collect { responseRO ->
                    currentCoroutineContext().ensureActive()
                    when (responseRO) {
                        is ROResultAPI.Success -> {
                            fetchChargingControlAPIAndUpdateUI(true)
                        }

                        is ROResultAPI.Error -> {
                            // Cancels this collector's own job, so later emissions stop at
                            // ensureActive instead of being processed.
                            performVHRROJob?.cancel()
                            responseRO.exception.printStackTrace()
                            DLog.logDebug("PneChargingPresenter", responseRO.exception.message ?: "")
                            this@PneChargingPresenter.mvpView()?.let {
                                var errorResult = vhrErrorMapper.handleError(it.context(), responseRO)
                                // Compares against the resolved string in the view's current
                                // locale; only that exact message is replaced with the other
                                // resource text.
                                if(errorResult.errorMessage == it.context().getString(R.string.electronics_are_cool_down)){
                                    errorResult.errorMessage = it.context().getString(R.string.mmui_6706d285_27ge_4f88_8702_e94d8f7d3b69)
                                }
                                it.handleError(errorResult)
                            }
                            isGetChargingInProgress.postValue(false)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Returns false only for OnError and true for success or any other result.
     * updateGetControlStatus decides whether errors reach the view and whether the in-progress
     * flag is cleared. mChargingControl is stored only while a view is attached, so with no view
     * it keeps its previous value.
     */
    suspend fun fetchChargingControlAPIAndUpdateUI(updateGetControlStatus: Boolean): Boolean {

        var errorMapperResult: ErrorMapperResult? = null

        when (val response = getChargingControlUseCase.invoke()) {
            is ResultAPI.OnSuccess -> {
                mvpView()?.run {
                    mChargingControl = response.data
                    onUpdateChargingStatus(response.data)
                }
            }

            is ResultAPI.OnError -> {
                // Errors are always logged, even when updateGetControlStatus is false and the view
                // is not told.
                DLog.logDebug("PneChargingPresenter", Log.getStackTraceString(response.exception))
                if (updateGetControlStatus)
                    mvpView()?.run {
                        errorMapperResult = fetchChargeErrorMapper.handleError(context(), response.exception)
                        handleError(errorMapperResult!!)
                    }
                // On error the in-progress flag is cleared here before returning.
                if (updateGetControlStatus) isGetChargingInProgress.postValue(false)
                return false
            }

            else -> {}
        }

        // Reached on success or on an unmatched result; with false the flag stays set for the VHR
        // step to clear later.
        if (updateGetControlStatus) {
            isGetChargingInProgress.postValue(false)
        }
        return true
    }


    /**
     * Shows loading, collects the start-charge flow and hides loading once the flow completes.
     * Acknowledge emissions are ignored; Success tells the view; Error maps the failure and marks
     * the shown status as ERROR.
     */
    private suspend fun start() {

        mvpView()?.showLoading(R.string.sending_charge)

        chargingUseCaseStart.invoke().collect {chargeStartROFlow->
            when (chargeStartROFlow) {
                is ROResultAPI.Success -> {
                    mvpView()?.onChargingStartROSuccess()
                }

                is ROResultAPI.Acknowledge -> {
                }

                is ROResultAPI.Error -> {
                    mvpView()?.let {
                        it.handleError(startChargeErrorMapper.handleError(it.context(), chargeStartROFlow))
                        updateChargingStatusToError()
                    }
                }
            }
        }

        mvpView()?.hideLoading()
    }


    /**
     * Changes the stored model's chargingStatus in place, so later reads of mChargingControl also
     * see ERROR. With no stored model, an empty instance is shown and its status is not set.
     */
    private fun updateChargingStatusToError() {
        mvpView()?.run {
            val chargingControl = mChargingControl?.also {
                it.chargingStatus = EvChargingState.ERROR
            } ?: ChargingControlModel.createEmptyInstance()

            onUpdateChargingStatus(chargingControl)
        }
    }

    /**
     * If the fetch fails, its error is already shown, so this only hides loading. Example: a
     * fetched status of WAITING calls start(), which shows and hides loading again before this
     * method hides it a second time.
     */
    private suspend fun verifyAndPerformStart() {
        mvpView()?.showLoading(R.string.sending_charge)

        if (fetchChargingControlAPIAndUpdateUI(true)) {
            // A null model, for example when the view detached during the fetch, falls to the else
            // branch and shows the refresh message.
            when (mChargingControl?.chargingStatus) {

                EvChargingState.NO_CHARGER -> {
                    mvpView()?.showMessage(R.string.mmui_ed6e8679_03d8_4ed5_958b_0e4d091cfd75)
                }

                EvChargingState.WAITING, EvChargingState.NIL -> {
                    start()
                }

                EvChargingState.CHARGE -> {
                    mvpView()?.showMessage(R.string.you_are_already_charging)
                }

                else -> {
                    updateChargingStatusToError()
                    mvpView()?.showMessage(R.string.move_click_refresh_charge)
                }
            }
        }
        mvpView()?.hideLoading()
    }

    override fun initiate() {
        // Screen start-up runs the same fetch-then-VHR flow as startGetChargeControlFlow.
        startGetChargeControlFlow()
    }

    /**
     * This refreshes and checks the charging status through `verifyAndPerformStart` before
     * calling `start()`.
     */
    override fun startBtnClick() {
        // Runs in coroutineScope, so a click returns at once and the check and start happen
        // asynchronously.
        coroutineScope.launch {
            verifyAndPerformStart()
        }
    }

    override fun startGetChargeControlFlow() {

        // Returns before anything is posted when the base-class check is true, so neither loading
        // nor the in-progress flag changes.
        if (shouldStartChargingRODisabled()) return

        coroutineScope.launch {
            isGetChargingInProgress.postValue(true)
            mvpView()?.showLoading(R.string.sending_charge)
            // Passes false so that a failed first fetch neither shows an error nor clears the
            // flag; the VHR step below runs whatever this returns.
            fetchChargingControlAPIAndUpdateUI(false)
            mvpView()?.hideLoading()
            // Loading is already hidden here, so the VHR wait is signalled only through
            // isGetChargingInProgress.
            execPerformVhrRO()
        }
    }

}
