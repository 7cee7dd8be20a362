/*
 * Supplies the route priority options for the selected vehicle. There are three base types, and
 * MINFWY is added as a fourth for a JP vehicle.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.PriorityRouteType

private object SyraNixTypesProvider : () -> List<PriorityRouteType> {
    override fun invoke(): List<PriorityRouteType> {
        // A missing selected vehicle counts as non-JP, because null fails the == true check.
        return if (AppData.getInstance().selectedVehicle?.isJPVehicle() == true) {
            listOf(
                PriorityRouteType.FASTESTROUTE,
                PriorityRouteType.SHORTESTROUTE,
                PriorityRouteType.ECOROUTE,
                PriorityRouteType.MINFWY
            )
        } else {
            listOf(
                PriorityRouteType.FASTESTROUTE,
                PriorityRouteType.SHORTESTROUTE,
                PriorityRouteType.ECOROUTE
            )
        }
    }

}
