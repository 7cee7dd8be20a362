/*
 * Answers EvParametersProvider with fixed, offline values for demo screens. Identity values are
 * constants, the vehicle comes from DemoHelper's demo array, and the vehicle configuration is
 * built from MyVehicleConfig and MyRoConfig. Values passed to storeToAppData are discarded, so
 * nothing stored through this provider can be read back. getVehicleConfig builds a new
 * configuration on every call, so two calls never return the same instance.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROChargingHistory
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROLocate
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROVhr
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import java.util.Calendar

class EvParametersProviderStub : EvParametersProvider {
    override fun getStringFromAppData(key: String): String {
        TODO("Not yet implemented")
    }

    /**
     * Returns an empty string for every resource id, so any text looked up by id through this
     * provider is blank.
     */
    override fun getString(resId: Int): String {
        return ""
    }

    override fun getFloatFromAppData(key: String): Float {
        TODO("Not yet implemented")
    }

    override fun getIntFromAppData(key: String): Int {
        TODO("Not yet implemented")
    }

    override fun getBooleanFromAppData(key: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun getHashMapFromAppData(key: String): Map<String, Any> {
        TODO("Not yet implemented")
    }

    override fun storeToAppData(key: String, value: Any?) {

    }

    override fun getToken(): String {
        return "ABC"
    }

    override fun getVin(): String {
        return "AERTEST0000000002"
    }

    override fun getVehicleCountry(): String? {
       return null
    }

    override fun getCustomerId(): String {
        return ""
    }

    override fun getVehicle(): Vehicle {
        return DemoHelper.createVehicleArray().get(0)
    }

    override fun getCalendarInstance(): Calendar {
        return Calendar.getInstance()
    }

    override fun getClimateProperty(): ClimateProperty {
        // Temperature is fixed to Celsius while getDistanceUnit reports miles, so demo screens mix
        // a metric temperature with imperial distances.
        return ClimateProperty(DemoHelper.getDemoVehicle(null)).apply {
            setUnit(Units.TemperatureUnit.Celsius)
        }
    }

    override fun getVehicleConfig(): VehicleConfig {
        // Model, year and an empty tab map are fixed. The outer config and its MyRoConfig each get
        // their own Vehicle built from a demo user. Charging history and VHR are Enabled, and
        // locate is NotAvailable.
        return MyVehicleConfig(
            "DGE",
            2015,
            SparseArray(),
            Vehicle("", DemoHelper.createUser(null)),
            MyRoConfig(
                roChargingHistory = ROChargingHistory(ROStatusType.Enabled),
                roLocate = ROLocate(ROStatusType.NotAvailable),
                roVhr = ROVhr(ROStatusType.Enabled),
                vehicle = Vehicle("", DemoHelper.createUser(null))
            )
        )
    }

    override fun getDistanceUnit(): Units.DistanceUnit = Units.DistanceUnit.MILES
}
