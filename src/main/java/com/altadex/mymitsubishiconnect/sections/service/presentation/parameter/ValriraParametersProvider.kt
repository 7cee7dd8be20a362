/*
 * Supplies session and stored values to the service section from three sources: a possibly null
 * Vehicle session, the shared language component and one stored OdometerModel. The odometer and
 * the language component are each fetched on first use and then kept for the life of this
 * instance, so later changes to storage are not seen.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.parameter

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.OdometerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper

class ValriraParametersProvider(
    private val localStorage: PreferenceHelper,
    private val valriraSession: Vehicle?
) : ParametersProvider {

    private val odometer by lazy {
        // The cast throws if storage returns anything other than an OdometerModel.
        localStorage.getValueOfType(
            "key_odometer_services",
            OdometerModel(),
            OdometerModel::class.java
        ) as OdometerModel
    }

    private val languageComponent: LanguageComponent by lazy { LanguageComponentProvider.getComponent() }

    /**
     * Every accessor that uses !! throws when valriraSession is null. Only getAccountInfo passes a
     * null session through.
     */
    override fun getToken(): String = valriraSession!!.user().accessToken()

    override fun getVin(): String = valriraSession!!.vin()

    override fun getCustomerId(): String = valriraSession!!.user().accountDN()

    /**
     * Returns the locale code with underscores turned into hyphens, so en_US becomes en-US.
     */
    override fun getVehicleId(): String = languageComponent.language.getLocaleCode().replace('_', '-')

    override fun getAccountInfo(): Vehicle? = valriraSession

    override fun getLanguage(): String = odometer.value.toString()

    override fun getVehicleCountry(): String = valriraSession!!.destinationCountryCode

    /**
     * True only when the destination country code equals us ignoring case, as with US or Us.
     * Because it goes through getVehicleCountry, it throws when the session is null.
     */
    override fun isLoggedIn(): Boolean = getVehicleCountry().lowercase() == "us"

}
