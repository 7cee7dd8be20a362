package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

private class WaypointsReloader (private val fragment: AddWaypointsFragment): () -> Unit  {
    /**
     * Requests the route of the current waypoints again.
     */
    override fun invoke() {
        fragment.getWaypoints()
    }

}
