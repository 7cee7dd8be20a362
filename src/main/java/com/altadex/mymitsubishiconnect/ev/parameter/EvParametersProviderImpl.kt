/*
 * Implements EvParametersProvider by reading and writing preferences through AppData with the app
 * context, and by deriving values from the selected vehicle, which may be null, so most getters
 * then return null or a default. In demo mode the token and VIN getters return fixed strings
 * instead of vehicle data. getClimateProperty combines stored climate preferences with the
 * vehicle's country temperature unit and the remote AC operation's default temperature.
 */
package com.altadex.mymitsubishiconnect.ev.parameter

import android.content.Context
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import java.util.Calendar

class EvParametersProviderImpl(
    private val appContext: Context,
    private val appData: AppData,
    /** The selected vehicle. */
    private val vehicle: Vehicle?
) : EvParametersProvider {

    override fun getBooleanFromAppData(key: String) = appData.getBooleanPref(appContext, key)

    override fun getCalendarInstance() = Calendar.getInstance()

    override fun getClimateProperty(): ClimateProperty {
        val isDefrost = appData.getBooleanPref(appContext, "climate_defrost")
        val countryConfig = vehicle?.getCountryEnum()?.getCountryConfig()
        val unit = countryConfig?.temperatureUnit ?: ClimateProperty.DEFAULT_UNIT
        var temperature = appData.getFloatPref(appContext, "climate_temperature")
        // A stored temperature of zero or below counts as unset, so the RemoteAC default is loaded
        // and saved; if the vehicle or that operation is missing, the non-positive value is passed
        // on unchanged.
        if (temperature <= 0) {
            val operation = vehicle?.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
            if (operation != null) {
                temperature = operation.getConfig()["climate_default_temperature"] as Float
                appData.setFloatPref(appContext, "climate_temperature", temperature)
                // The default is taken as Celsius: for a Fahrenheit country it is converted and
                // stored again, for example 22 becomes 71.6, and the unit is recorded under
                // climate_unit.
                if (unit == Units.TemperatureUnit.Fahrenheit) {
                    temperature = Utility.celsiusToFahrenheit(temperature)
                    appData.setFloatPref(appContext, "climate_temperature", temperature)
                    appData.setIntPref(appContext, "climate_unit", unit.`val`())
                }
            }
        }
        return ClimateProperty(vehicle).apply {
            setUnit(unit)
            setTemperature(temperature)
            setIsDefrost(isDefrost)
        }
    }

    override fun getCustomerId(): String? = vehicle?.user()?.accountDN()

    /**
     * Falls back to kilometres when there is no vehicle, country config or distance unit.
     */
    override fun getDistanceUnit() =
        vehicle?.getCountryEnum()?.getCountryConfig()?.distanceUnit
            ?: Units.DistanceUnit.KM

    override fun getFloatFromAppData(key: String) = appData.getFloatPref(appContext, key)

    /**
     * An absent key yields an empty map; the cast assumes the stored values are non-null.
     */
    override fun getHashMapFromAppData(key: String): Map<String, Any> =
        @Suppress("UNCHECKED_CAST") (appData.getMapPref(appContext, key, mapOf<String, Any?>()) as Map<String, Any>)

    override fun getIntFromAppData(key: String) = appData.getIntPref(appContext, key)

    override fun getString(resId: Int): String = appContext.getString(resId)

    override fun getStringFromAppData(key: String) = appData.getStringPref(appContext, key)

    override fun getToken()= if (AtspService2.isDemoMode()) "token" else vehicle?.user()?.accessToken()

    override fun getVehicle() = vehicle

    override fun getVehicleConfig() = vehicle?.getVehicleConfig()

    override fun getVehicleCountry() = vehicle?.destinationCountryCode

    override fun getVin() = if (AtspService2.isDemoMode()) "vin" else vehicle?.vin()

    override fun storeToAppData(key: String, obj: Any?) {
        // Dispatches on runtime type; null matches the String? branch and is written as a string
        // preference, while any other type, such as Long or Double, throws IllegalStateException.
        when (obj) {
            is Boolean -> appData.setBooleanPref(appContext, key, obj)
            is Int -> appData.setIntPref(appContext, key, obj)
            is Float -> appData.setFloatPref(appContext, key, obj)
            is String?, null -> appData.setStringPref(appContext, key, obj)
            is Map<*, *> -> appData.setMapPref(appContext, key, obj as Map<String, Any?>)
            else -> throw IllegalStateException("Invalid type for storing data to AppData")
        }
    }
}
