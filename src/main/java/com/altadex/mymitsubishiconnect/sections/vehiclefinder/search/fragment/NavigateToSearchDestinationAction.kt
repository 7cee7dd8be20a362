/*
 * Callable action that opens the destination search screen in schedule-modifying mode for one
 * point type, adding it from the waypoint fragment under a fixed tag.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import com.altadex.mymitsubishiconnect.sections.chargingstation.model.PointType
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment

private class NavigateToSearchDestinationAction(
    private val pointType: PointType,
    private val fragment: AddWaypointsFragment
) : () -> Unit {
    override fun invoke() {
      // Each call builds fresh args and a new screen instance.
      val args = SearchDestinationArgs.ModifySchedule(pointType)
        val searchDestinationFragment = SearchDestinationFragment.newInstance(args)
        fragment.addFragmentFromFragment(searchDestinationFragment, "SearchDestinationFragment")
    }

}
