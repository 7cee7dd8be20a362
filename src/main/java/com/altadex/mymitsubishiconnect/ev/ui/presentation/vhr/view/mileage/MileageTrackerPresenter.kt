/*
 * Fetches mileage tracker data for one month or one whole year through the use case and publishes
 * each outcome on its own LiveData, one for monthly and one for yearly. Each load call launches a
 * coroutine on the injected scope and awaits the use case. On success the response object is
 * tagged with the requested period before it is posted. On error a response holding only the error
 * fields is posted instead. Views observe the read-only LiveData, and because LiveData.value must
 * be set on the main thread, the scope has to dispatch there.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerGetDataUseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MileageTrackerPresenter(
    val parameters: EvParametersProvider,
    val scope: CoroutineScope,
    private val useCase: MileageTrackerGetDataUseCase,
    analytics: EvFirebaseAnalytics,
    private val errorMapperProvider: EvErrorMapperProvider

): BasePresenter<MileageTrackerPresenterContract.MileageTrackerView>(scope, analytics, parameters), MileageTrackerPresenterContract.Presenter<MileageTrackerPresenterContract.MileageTrackerView> {

    /**
     * Does nothing here; no data is loaded until loadMonthlyData or loadYearlyData is called.
     */
    override fun setup() {
    }

    /**
     * Backing store for monthly results, which carries both successful responses and error-only
     * responses; only this presenter writes to it.
     */
    private val _mileageTrackerMonthlyResponse = MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()
    val mileageTrackerMonthlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _mileageTrackerMonthlyResponse

    private val _mileageTrackerYearlyResponse = MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()
    val mileageTrackerYearlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _mileageTrackerYearlyResponse

    /**
     * Each call starts its own coroutine, so overlapping calls post in the order they complete,
     * not the order they were made. The year and month strings go unchanged to the use case and
     * onto the response.
     */
    override fun loadMonthlyData(year: String, month: String) {
        scope.launch {
            val response = useCase.invoke(year,month)
            // Any ResultAPI case other than OnSuccess and OnError leaves the LiveData untouched,
            // so observers get no callback.
            when (response) {
                is ResultAPI.OnSuccess -> {
                    (response.data as GetMileageTrackerOrChargingHistoryResponse).currentMonth = month
                    (response.data as GetMileageTrackerOrChargingHistoryResponse).currentYear = year
                    // The use case's object is changed in place and then posted, so observers see
                    // currentMonth and currentYear already set to the requested values.
                    _mileageTrackerMonthlyResponse.value = (response.data as GetMileageTrackerOrChargingHistoryResponse)

                }
                is ResultAPI.OnError -> {
                    // Errors go out on the same LiveData as a response carrying only the error
                    // fields. A throwable that is not Error gives an empty errorCode, and a null
                    // message becomes "".
                    val errorName = (response.throwable as? Error)?.errorCode ?: ""
                    val throwableMessage = response.throwable.message ?: ""
                    _mileageTrackerMonthlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                        errorCode = errorName,
                        errorMessage = throwableMessage
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Unlike the monthly path, only currentYear is stamped on success; currentMonth keeps whatever
     * value the response already holds.
     */
    override fun loadYearlyData(year: String){
        scope.launch {
            // An empty month requests the yearly data
            val response = useCase.invoke(year,"")
            when(response){
                is ResultAPI.OnSuccess -> {

                    (response.data as GetMileageTrackerOrChargingHistoryResponse).currentYear = year
                    _mileageTrackerYearlyResponse.value = (response.data as GetMileageTrackerOrChargingHistoryResponse)
                }
                is ResultAPI.OnError -> {
                    // Uses the same error mapping as the monthly path, but posts to the yearly
                    // stream, so a yearly failure never reaches monthly observers.
                    val errorName = (response.throwable as? Error)?.errorCode ?: ""
                    val throwableMessage = response.throwable.message ?: ""
                    _mileageTrackerYearlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                        errorCode = errorName,
                        errorMessage = throwableMessage
                    )
                }
                else -> {
                }
            }
        }
    }

    companion object {
        const val TAG = "MileageTrackerPresenter"
    }
}
