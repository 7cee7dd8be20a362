/*
 * Climate property whose def, tmp and pos fields, plus any hvacClimateSettings,
 * ClimateControlStopPropertyManager packs into an engine-off options map.
 */
package com.valrira.atsp.service.model.property

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.manager.ClimateControlStopPropertyManager

class ClimateStopProperty(vehicle: Vehicle?) : ClimateProperty(vehicle) {
    var def = 0
    var tmp: String? = null
    var pos = 1

    /**
     * Copies only the vehicle and HVAC settings from the source, so def, tmp and pos keep their
     * initial values.
     */
    constructor(vehicleProperty: ClimateProperty) : this(vehicleProperty.vehicle()) {
        hvacClimateSettings = vehicleProperty.hvacClimateSettings
    }

    fun toEngineOffOptions(): HashMap<String, Any?>? {
        return ClimateControlStopPropertyManager().getOptions(this)
    }
}
