/*
 * Turns a vehicle state response into a domain model that holds the latest odometer reading and an
 * optional location. transformOdometer reads the unit code, flattens every map of dated readings
 * into OdometerModel items and sorts them by date in ascending order. map then takes the last of
 * these, or a default OdometerModel when there is no state or no readings. A location is built
 * only when extLocMap is present, with its coordinates parsed through doubleOrDefault.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.extensions.doubleOrDefault
import com.altadex.mymitsubishiconnect.extras.extensions.kmToMiles
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle.StateResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle.VehicleStateResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.OdometerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.SpeedUnit
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleLocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleStateModel

class VehicleStateMapper : Mapper<VehicleStateResponse, VehicleStateModel>() {
    /**
     * Any value other than "0", including null, gives KMPH.
     */
    private fun mapSpeedUnit(unit: String?) =
        when (unit) {
            "0" -> SpeedUnit.MPH // 0 = Miles
            else -> SpeedUnit.KMPH // otherwise kilometers
        }

    /**
     * Readings in KMPH go through kmToMiles, and MPH readings are returned unchanged.
     */
    private fun convertOdometer(value: Int, speedUnit: SpeedUnit) =
        if (speedUnit == SpeedUnit.KMPH) value.kmToMiles() else value

    @Suppress("SpreadOperator", "UncheckedCast")
    private fun transformOdometer(response: StateResponse?): List<OdometerModel> {
        val unit = mapSpeedUnit(response?.ods)
        // With no state or no odo list, the result is an empty list.
        val odos = response?.odo ?: return emptyList()
        // Each odo element is a map from a date key to a reading string, and each pair becomes one
        // model.
        return odos.flatMap { entry ->
            entry.map { kilometreReadings ->
                val miles =
                    kilometreReadings.value.toIntOrNull().let { value ->
                        convertOdometer(value ?: 0, unit)
                    }
                // The map key becomes the date used for sorting.
                OdometerModel(miles, kilometreReadings.key, unit)
            }
        }.sortedBy { it.date }
    }

    /**
     * The odometer falls back to a default OdometerModel when the state is null or has no
     * readings.
     */
    override fun map(input: VehicleStateResponse) =
        VehicleStateModel(
                input.state?.let {
                    // Takes the last reading after the ascending sort by date.
                    transformOdometer(input.state)
                }?.lastOrNull() ?: OdometerModel(),
                input.state?.extLocMap?.let { extLocMapResponse ->
                    VehicleLocationModel(
                        latitude = extLocMapResponse.lat.doubleOrDefault(),
                        longitude = extLocMapResponse.lon.doubleOrDefault(),
                    )
                },
        )
}
