/*
 * Runs the EV schedule screen in demo mode. It swaps in the demo climate schedule list fragment
 * and takes the vehicle from the EV parameters stub rather than from live data.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvParametersProviderStub;

public final class EvScheduleActivityDemoMode extends EvScheduleActivity {

    @Override
    public DGClimateScheduleListFragmentDemoMode getDGClimateScheduleListFragment() {
        return new DGClimateScheduleListFragmentDemoMode();
    }

    @Override
    public Vehicle getVehicleContext() {
        // A new stub is built on each call, so each caller gets the vehicle from a fresh provider.
        return new EvParametersProviderStub() .getVehicle();
    }

}
