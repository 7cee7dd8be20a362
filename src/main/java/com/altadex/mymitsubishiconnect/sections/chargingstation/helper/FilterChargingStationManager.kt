/*
 * A singleton that holds one shared, mutable filter model and filters station lists against a
 * model's flags, keeping stations that pass every set flag in their original order. A flag left
 * false adds no restriction. getFilterModel returns the shared instance for in-place edits, and
 * resetFilter swaps in a new all-false one.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.helper

import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.FilterChargingStationModel

object FilterChargingStationManager {

    private var filterModel = FilterChargingStationModel()

    private fun matchesFilter(station: ChargingStation, model: FilterChargingStationModel): Boolean {
        if (model.is24Hours && !station.isAvailable24hEveryday) return false
        if (model.isAlongHighway && !station.isAlongHighway) return false
        if (model.isMitsubishiDealer && !station.isMitsubishiDealer) return false
        // The spot filter needs the station to report both a free spot and open now.
        if (model.isAvailableSpot && (!station.isAvailableSpot() || !station.isChargingStationOpenNow())) return false
        // With both charger types selected, either type is accepted
        if (model.isFastCharger && !model.isStandardCharger && !station.isFastCharger()) return false
        if (model.isStandardCharger && !model.isFastCharger && !station.isStandardCharger()) return false
        return true
    }

    fun resetFilter() {
        filterModel = FilterChargingStationModel()
    }

    /**
     * This parameter shadows the stored model, so the shared filter applies only if the caller
     * passes getFilterModel().
     */
    fun filterStations(
        rawList: List<ChargingStation>,
        filterModel: FilterChargingStationModel,
    ): List<ChargingStation> {
        val filteredList = rawList.filter { station ->
            matchesFilter(station, filterModel)
        }
        return filteredList
    }

    fun getFilterModel() = filterModel
}
