/*
 * Stateless function object that wraps the generated binding's inflate call. This lets the
 * waypoint screen's binding factory be passed as a value, with the inflater, parent and attach
 * flag forwarded unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altadex.mymitsubishiconnect.databinding.FragmentAddWaypointsBinding

private object WaypointBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentAddWaypointsBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentAddWaypointsBinding {
        return FragmentAddWaypointsBinding.inflate(inflater,parent,attachToParent)
    }

}
