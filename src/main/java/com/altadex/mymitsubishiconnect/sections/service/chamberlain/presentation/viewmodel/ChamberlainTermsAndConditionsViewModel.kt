/*
 * Loads terms-and-conditions text in two steps and publishes the outcome through
 * termsConditionsStatus. getTermsAndConditionsUrl first asks for a terms URL built from the
 * provider's VIN and token plus the requested language, then passes that URL to
 * getTermsAndConditions, which fetches the text, sanitizes it and publishes it. Every failure, at
 * either step, is replaced by one generic error that carries no message. getVehicle is independent
 * of the terms flow and publishes the vehicle at the user's stored selection index through
 * vehiclesStatus.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUrlUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.AppActionsUtils
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class ChamberlainTermsAndConditionsViewModel(
    private val vehicles: List<Vehicle>?,
    private val provider: ParametersProvider,
    private val getTermsAndConditionsUrlUseCase: GetTermsAndConditionsUrlUseCase,
    private val getTermsAndConditionsUseCase: GetTermsAndConditionsUseCase
) : ViewModel() {

    private val _vehiclesStatus = MutableLiveData<Vehicle>()
    private val _termsConditionsStatus = MutableLiveData<ResultAPI<String>>()

    /**
     * Each call builds a new error with no message or cause, so observers cannot tell which step
     * failed.
     */
    private fun getDefaultError() = ResultAPI.OnError(Throwable())
    /**
     * Runs inside the coroutine launched by getTermsAndConditionsUrl, so the URL lookup and the
     * text fetch happen one after the other.
     */
    private suspend fun getTermsAndConditions(url: String) {
        val termsAndConditionsParams = GetTermsAndConditionsUseCase.Params(url)
        val termsAndConditionsResult = getTermsAndConditionsUseCase.execute(termsAndConditionsParams)
        if (termsAndConditionsResult is ResultAPI.OnSuccess) {
            // If sanitize returns null, the let block is skipped and null itself is published.
            _termsConditionsStatus.value = AppActionsUtils
                .sanitize(termsAndConditionsResult.data.termsAndConditions)
                ?.let {
                    // Text that sanitizes to an empty string is reported as an error rather than
                    // as an empty success.
                    if (it.isNotEmpty()) ResultAPI.OnSuccess(it) else getDefaultError()
                }
        } else if (termsAndConditionsResult is ResultAPI.OnError) {
            // A result that is neither OnSuccess nor OnError leaves the previous status unchanged.
            _termsConditionsStatus.value = getDefaultError()
        }
    }
    val termsConditionsStatus: LiveData<ResultAPI<String>>
        get() = _termsConditionsStatus

    fun getTermsAndConditionsUrl(language: String) {
        viewModelScope.launch {
            // A missing VIN is replaced through orDefault, while the token is passed exactly as
            // the provider holds it.
            val parameterProvider = GetTermsAndConditionsUrlUseCase.Params(

                provider.vin.orDefault(), language,
                provider.token
            )
            val termsAndConditionsResult =
                getTermsAndConditionsUrlUseCase.getTermsAndConditionsUrl(parameterProvider)
            if (termsAndConditionsResult is ResultAPI.OnSuccess) {
                // Only the URL's terms field is passed on, and the status is set once the second
                // fetch finishes.
                getTermsAndConditions(termsAndConditionsResult.data.terms)

            } else if (termsAndConditionsResult is ResultAPI.OnError) {
                _termsConditionsStatus.value = getDefaultError()

            }
        }
    }

    fun getVehicle() {
        val user = AtspService2.sharedInstance().user()
        // The index comes from app-wide state for the current user, not from this view model.
        val previouslyVehicle = AppData.getInstance().findSelectedVehicleIndex(user)
        val previouslyVehicleValue = vehicles?.get(previouslyVehicle)
        // The selected vehicle is only published when the user is its primary user
        if (vehicles == null || previouslyVehicleValue?.userIsPrimary() == true) {
            _vehiclesStatus.value = vehicles?.get(previouslyVehicle)
        }
    }

    val vehiclesStatus: LiveData<Vehicle>
        get() = _vehiclesStatus

    companion object {
        private const val DEFAULT_VEHICLE_POSITION = 0
    }
}
