/*
 * Runs the vehicle finder on the first demo vehicle and treats every distance as within range.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vehiclefinder

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderSection

class VehicleFinderSectionDemoMode(mainActivity: MainActivity2) : VehicleFinderSection(mainActivity) {

    override fun getVehicleContext(): Vehicle {
        return DemoHelper.createVehicleArray()[0]
    }

    /**
     * Ignores rangeKm entirely, so zero, negative or very large distances all pass.
     */
    override fun isWithinRange(rangeKm: Float): Boolean {
        return true
    }

}
