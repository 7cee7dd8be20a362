/*
 * Defines the vehicle finder's menu entries, each pairing an icon with a title resource, and the
 * rules that pick which entries a vehicle shows. buildMenuItems reads the charging POI and syraNix
 * statuses from the vehicle config. Enabled adds an entry flagged true, Disabled adds it flagged
 * false, and any other status leaves it out. Search history and favorite are appended, always
 * flagged true, only when hasAvailableService finds at least one of those two statuses other than
 * NotAvailable.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

@Keep
enum class VehicleFinderMenu(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {

    CHARGING_STATION_SEARCH(
        R.drawable.vehicle_finder_charging_station,
        R.string.vehicleFinder_search_charging_stations
    ),
    SMART_ROUTE_PLANNER(
        R.drawable.vehicle_finder_smart_route,
        R.string.vehicleFinder_syraNixPlanner_title
    ),
    CHARGING_STATION_SETTING(
        R.drawable.vehicle_finder_charging_station_setting,
        R.string.vehicleFinder_charging_station_setting
    ),
    SEARCH_HISTORY(R.drawable.vehicle_finder_search_history, R.string.searchHistory),
    FAVORITE(R.drawable.vehicle_finder_favorite, R.string.favoriteTitle);

    companion object {
        /**
         * Only Enabled counts as enabled; Disabled and NotAvailable both give false.
         */
        fun isChargingStationEnabled(vehicle: Vehicle): Boolean {
            return vehicle.getVehicleConfig().roConfig.chargingPoi.status == ROStatusType.Enabled
        }

        /**
         * Entries follow the order of the adds: charging search, route planner, charging setting,
         * then history and favorite. For example, charging Enabled with syraNix NotAvailable gives
         * CHARGING_STATION_SEARCH true, CHARGING_STATION_SETTING true, SEARCH_HISTORY true and
         * FAVORITE true.
         */
        fun buildMenuItems(vehicle: Vehicle): MutableList<Pair<VehicleFinderMenu, Boolean>> {
            return mutableListOf<Pair<VehicleFinderMenu, Boolean>>().apply {
                when (vehicle.getVehicleConfig().roConfig.chargingPoi.status) {
                    ROStatusType.Enabled -> this.add(
                        Pair(
                            VehicleFinderMenu.CHARGING_STATION_SEARCH,
                            true
                        )
                    )
                    ROStatusType.Disabled -> this.add(
                        Pair(
                            VehicleFinderMenu.CHARGING_STATION_SEARCH,
                            false
                        )
                    )
                    else -> { /* do nothing */
                    }
                }
                when (vehicle.getVehicleConfig().roConfig.syraNix.status) {
                    ROStatusType.Enabled -> this.add(
                        Pair(
                            VehicleFinderMenu.SMART_ROUTE_PLANNER,
                            true
                        )
                    )
                    ROStatusType.Disabled -> this.add(
                        Pair(
                            VehicleFinderMenu.SMART_ROUTE_PLANNER,
                            false
                        )
                    )
                    else -> { /* do nothing */
                    }
                }
                // The setting entry follows the same charging POI status as the search entry, so
                // the two always appear together with the same flag.
                when (vehicle.getVehicleConfig().roConfig.chargingPoi.status) {
                    ROStatusType.Enabled -> this.add(
                        Pair(
                            VehicleFinderMenu.CHARGING_STATION_SETTING,
                            true
                        )
                    )
                    ROStatusType.Disabled -> this.add(
                        Pair(
                            VehicleFinderMenu.CHARGING_STATION_SETTING,
                            false
                        )
                    )
                    else -> { /* do nothing */
                    }
                }
                // When both statuses are NotAvailable, nothing else has been added either, so the
                // list comes back empty.
                if (hasAvailableService(vehicle)) {
                    this.add(Pair(VehicleFinderMenu.SEARCH_HISTORY, true))
                    this.add(Pair(VehicleFinderMenu.FAVORITE, true))
                }
            }
        }

        /**
         * A null vehicle gives false.
         */
        fun hasAvailableService(vehicle: Vehicle?): Boolean {
            val notAvailable: ROStatusType = ROStatusType.NotAvailable
            return if (vehicle == null) {
                false
            } else {
                // Disabled still counts as available here, so history and favorite appear even
                // when every feature entry is flagged false.
                !(vehicle.getVehicleConfig().roConfig.chargingPoi.status == notAvailable && vehicle.getVehicleConfig().roConfig.syraNix.status == notAvailable)
            }
        }
    }
}
