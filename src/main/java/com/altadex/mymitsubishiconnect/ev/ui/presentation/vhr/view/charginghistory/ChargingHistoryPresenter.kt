/*
 * Loads charging history for one month or one whole year through the use case and publishes each
 * outcome on its own LiveData, one for monthly and one for yearly results. Each load launches a
 * coroutine on the injected scope, so calls can overlap and the last result to arrive wins. A
 * success has the requested period stamped onto the returned data before it is published. A
 * failure is published on the same stream as a response that carries only error text, so observers
 * must check the error fields. Setting .value on a LiveData must happen on the main thread, so the
 * scope has to dispatch there.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChargingHistoryPresenter(
    val parameters: EvParametersProvider,
    val scope: CoroutineScope,
    private val useCase: ChargingHistoryGetDataUseCase,
    analytics: EvFirebaseAnalytics,
    private val errorMapperProvider: EvErrorMapperProvider
) :
    BasePresenter<ChargingHistoryPresenterContract.ChargingHistoryView>(
        scope,
        analytics,
        parameters
    ),
    ChargingHistoryPresenterContract.Presenter<ChargingHistoryPresenterContract.ChargingHistoryView> {

    /**
     * Only this presenter writes these backing fields. Views observe the read-only getters below.
     */
    private val _chargingHistoryYearlyResponse =
        MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()
    private val _chargingHistoryMonthlyResponse =
        MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()
    val chargingHistoryMonthlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _chargingHistoryMonthlyResponse
    val chargingHistoryYearlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _chargingHistoryYearlyResponse

    override fun loadMonthlyData(year: String, month: String) {
        scope.launch {
            when (val result = useCase.invoke(year, month)) {
                is ResultAPI.OnSuccess -> {
                    // This stamps the requested period onto the use case's own object, so
                    // observers can tell which month and year the data belongs to.
                    result.data.currentMonth = month
                    result.data.currentYear = year
                    _chargingHistoryMonthlyResponse.value = result.data

                }

                is ResultAPI.OnError -> {
                    // Failures go out through the same LiveData as a response holding only error
                    // text. errorCode is empty unless the throwable is an Error, and
                    // errorMessage is empty when the message is null.
                    _chargingHistoryMonthlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                        errorCode = (result.throwable as? Error)?.errorCode ?: "",
                        errorMessage = result.throwable.message ?: ""
                    )
                }
            }
        }
    }

    override fun loadYearlyData(year: String) {
        scope.launch {
            // This is the same use case as the monthly load, with an empty string in the month
            // slot. Only currentYear is stamped, so currentMonth stays as the use case returned
            // it.
            when (val result = useCase.invoke(year, "")) {
                is ResultAPI.OnSuccess -> {
                    result.data.currentYear = year
                    _chargingHistoryYearlyResponse.value = result.data
                }

                is ResultAPI.OnError -> {
                    // This mirrors the monthly error branch. A non-Error throwable gives an empty
                    // errorCode, and a null message gives an empty errorMessage.
                    _chargingHistoryYearlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                        errorCode = (result.throwable as? Error)?.errorCode ?: "",
                        errorMessage = result.throwable.message ?: ""
                    )
                }
            }
        }
    }

    /**
     * The presenter needs no setup, and all work starts from the two load calls.
     */
    override fun setup() {}

    companion object {
        const val TAG: String = "MileageTrackerPresenter"
    }
}
