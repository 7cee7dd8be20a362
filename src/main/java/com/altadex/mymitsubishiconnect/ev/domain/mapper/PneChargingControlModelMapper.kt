/*
 * Finds two vehicle health properties by key in a property list and turns the cruising range
 * values they carry into floats on a fresh ChargingControlModel. The loop picks out the
 * properties, then each one's cruisingRange list of maps is searched for one range key, and that
 * key's nested "value" string is parsed. A missing property, key or nested map, or a string that
 * is not a number, leaves the matching field null.
 */
package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.VehicleProperty
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel

class PneChargingControlModelMapper {

    fun mapFrom(vhrProperties: List<VehicleProperty>): ChargingControlModel {
        // Both stay null unless a matching property appears; if two properties share a key, the
        // later one in the list wins.
        var zeroAcRange: VehicleHealthProperty? = null
        var fullAcRange: VehicleHealthProperty? = null

        // get zeroAcRange and fullAcRange from vhrProperties
        for (property in vhrProperties) {
            if (property is VehicleHealthProperty) {
                // Properties of any other type, or health properties with other keys, are skipped.
                when (property.key) {
                    KEY_CRUISING_RANGE_FIRST -> {
                        zeroAcRange = property
                    }

                    KEY_CRUISING_RANGE_SECOND -> {
                        fullAcRange = property
                    }
                }
            }
        }

        // parse cruisingRangeWithAC and cruisingRange from zeroAcRange and fullAcRange
        val cruisingRangeWithAC = zeroAcRange
            ?.cruisingRange
            ?.find { it.containsKey("range_2") }
            ?.get("range_2")
            ?.let { it as? Map<*, *> }
            ?.get("value")
            as String?

        val cruisingRange = fullAcRange
            ?.cruisingRange
            ?.find { it.containsKey("range_3") }
            ?.get("range_3")
            ?.let { it as? Map<*, *> }
            ?.get("value")
            as String?

        // return ChargingControlModel
        return ChargingControlModel.createEmptyInstance().apply {
            // toFloatOrNull gives null for text that is not a number, so a bad value leaves the
            // field empty instead of throwing.
            this.cruisingRangeWithAC = cruisingRangeWithAC?.toFloatOrNull()
            this.cruisingRange = cruisingRange?.toFloatOrNull()
        }
    }

    companion object {
        private const val KEY_CRUISING_RANGE_FIRST = "cruisingRangeFirst"
        private const val KEY_CRUISING_RANGE_SECOND = "cruisingRangeSecond"
    }
}
