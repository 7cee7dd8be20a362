/*
 * Runs the EV climate section in demo mode. It swaps in the demo climate fragment and the first
 * demo vehicle, and sends every exit to the demo remote-operation section instead of the live one.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimateSection
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.ClimateDemoModeData

class EvClimateSectionDemoMode(mainActivity2: MainActivity2) : EvClimateSection(mainActivity2) {

    override fun getDGClimateFragment() = DGClimateFragmentDemoMode()

    override fun getVehicleContext() = DemoHelper.createVehicleArray()[0]

    override fun handleDownAction() {
        // The extra false argument is passed only on this back path; the completion path below
        // leaves that parameter at its default.
        changeSection { RemoteOperationSectionDemoMode(mainActivity(), false) }
    }

    override fun onClimateROCompleted(isSuccess: Boolean, presenter: EvClimatePresenter?) {
        // Leaves the section only while the shared ClimateDemoModeData flag is set; when it is
        // not, the result and presenter are ignored and the user stays here.
        if (ClimateDemoModeData.getEnabled()) {
            changeSection {
                RemoteOperationSectionDemoMode(
                    mainActivity()
                )
            }
        }
    }

    override fun onWillAppear() {
        super.onWillAppear()
        mainActivity().hideFaqButton()
    }
}
