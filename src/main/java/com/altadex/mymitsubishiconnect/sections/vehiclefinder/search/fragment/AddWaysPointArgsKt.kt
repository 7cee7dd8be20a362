/*
 * Reads the schedule ID from the two modes that carry a route plan; every other mode yields null.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

fun AddWaysPointArgs.getScheduleId() : String? {
    return when(this) {
        is AddWaysPointArgs.ReuseRoutePlan -> routePlan.scheduleID

        is AddWaysPointArgs.UpdateRoutePlan -> routePlan.scheduleID

        else -> null
    }
}
