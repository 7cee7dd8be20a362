package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

private class WaypointsReloader (private val fragment: AddWaypointsFragment): () -> Unit  {
    /**
     * Only reads fragment.waypoints and discards the result.
     */
    override fun invoke() {
        fragment.waypoints
    }

}
