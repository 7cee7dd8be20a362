/*
 * Turns a ClimateStopProperty into a string-keyed map holding its pos, def and tmp fields and its
 * HVAC settings as JSON. ClimateStopProperty.toEngineOffOptions calls getOptions and returns the
 * map unchanged.
 */
package com.valrira.atsp.service.model.property.manager

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateStopProperty
import com.valrira.atsp.service.model.property.VehicleProperty

class ClimateControlStopPropertyManager : IPropertyManager {
    override fun fetch(
        vehicle: Vehicle,
        responseDelegate: ResponseHandler2
    ) {
    }

    override fun update(
        property: VehicleProperty,
        userPin: String,
        responseDelegate: ResponseHandler2
    ) {
    }

    override fun delete(
        property: VehicleProperty,
        userPin: String,
        responseDelegate: ResponseHandler2
    ) {
    }

    fun getOptions(property: VehicleProperty): HashMap<String, Any?>? {
        // Any other VehicleProperty subtype yields null instead of an empty map; the smart cast
        // then gives access to pos, def and tmp.
        if (property !is ClimateStopProperty) return null
        val options = HashMap<String, Any?>()
        try {
            options["pos"] = property.pos
            options["def"] = property.def
            options["tmp"] = property.tmp
            // The hvacSettings key is left out when there are no settings, while tmp is stored
            // even when null.
            if (property.hvacClimateSettings != null) {
                options["hvacSettings"] = property.hvacClimateSettings.toJson()
            }
            Utility.log("engin off ac dt = $options")
        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
        }
        return options
    }
}
