/*
 * Runs the DG climate screen in demo mode: it reuses DGClimateFragment but takes its data from
 * demo sources rather than a live vehicle. onCreate gets a BEClimatePresenterDemoMode from
 * PresenterProvider and stores it before super.onCreate runs. The start button's label and
 * isStartEnable flag follow ClimateDemoModeData.getEnabled(), and both setUp and each successful
 * start refresh them. The next-schedule line is worked out from ClimateDemoModeData's demo list
 * rather than from the schedule argument. The messageShown field lets the success popup appear at
 * most once per fragment instance, and dismissing that popup reports completion to the delegate.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.DGClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.findNextScheduler
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.ClimateDemoModeData
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import java.util.Calendar
import kotlin.reflect.KClass

class DGClimateFragmentDemoMode : DGClimateFragment() {
    private var messageShown = false

    /**
     * Each read calls DemoHelper.createVehicleArray and takes index 0, so an empty array would
     * throw here instead of yielding null.
     */
    override val vehicleContext: Vehicle?
        get() = DemoHelper.createVehicleArray()[0]

    override fun onCreate(savedInstanceState: Bundle?) {
        val provider = PresenterProvider()
        // Pick the provider's presenter matching the requested presenter class
        val requestedClass: KClass<*> = BEClimatePresenterDemoMode::class
        // requestedClass is fixed to BEClimatePresenterDemoMode::class, so this when always takes
        // that branch. KClass values are matched by equality, so a subclass never falls into its
        // parent's branch.
        val resolvedPresenter = when (requestedClass) {
            EvChargingPresenter::class -> provider.getEvChargingPresenter()
            PneChargingPresenter::class -> provider.getPneChargingPresenter()
            VHRPresenter::class -> provider.getVHRPresenter()
            VHRPresenterDemoMode::class -> provider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> provider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> provider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> provider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> provider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> provider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> provider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> provider.getEvClimatePresenter()
            BEClimatePresenter::class -> provider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> provider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> provider.getVHRPresenter()
            MileageTrackerPresenter::class -> provider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> provider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> provider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> provider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> provider.getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> provider.getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        }
        // A ClassCastException is thrown if the provider hands back some other type. The field is
        // set before super.onCreate, so the demo presenter is already in place for the base
        // lifecycle code that follows.
        presenter = resolvedPresenter as BEClimatePresenterDemoMode
        super.onCreate(savedInstanceState)
    }

    override fun onStartSuccess() {
        updateStartButton()
        // The flag is set before the popup is built and nothing in this class resets it. A second
        // onStartSuccess on the same instance only refreshes the button.
        if (!messageShown) {
            messageShown = true
            val msg: String
            // If isRequestingChangeTemp is true the temperature-update text is shown. Otherwise
            // the submitted text is shown with its operation name filled in.
            if (presenter.isRequestingChangeTemp) {
                msg = getString(R.string.ble_climate_request_updated_msg6)
            } else {
                // The escaped dollar makes this match the literal placeholder text
                // ${Operation_Name}, which is replaced by the capitalized auto_start string.
                msg = getString(R.string.dg_climate_submitted).replace(
                    "\${Operation_Name}",
                    Utility.capitalize(getString(R.string.auto_start))
                )
            }
            // The flag is cleared only on this first pass, once it has chosen the message.
            presenter.isRequestingChangeTemp = false

            showMessage(msg, object : IPopupCallback() {
                override fun onPopupDismissed() {
                    // When delegate is null, dismissing the popup reports nothing.
                    delegate?.onClimateROCompleted(true)
                }
            })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is hidden after the base view setup. setUp and updateClimateNextSchedule also
        // set its visibility, so whichever of them runs last decides the final state.
        climateScheduleInfoView.visibility = View.INVISIBLE
    }

    private fun updateStartButton() {
        // While demo climate is enabled, the button reads Stop and
        // isStartEnable is cleared. Otherwise it reads Start and is enabled.
        if (ClimateDemoModeData.getEnabled()) {
            startButton.text = requireContext().getString(R.string.stop)
            isStartEnable = false
        } else {
            startButton.text = requireContext().getString(R.string.start)
            isStartEnable = true
        }
    }

    override fun setUp(view: View) {
        super.setUp(view)

        // The button is forced clickable and enabled whatever the base setUp left, so the demo can
        // always be tapped.
        startButton.isClickable = true
        startButton.isEnabled = true

        scheduleButton.isEnabled = true
        scheduleButton.isClickable = true
        scheduleButton.visibility = View.VISIBLE

        climateScheduleInfoView?.visibility = View.VISIBLE
        updateStartButton()
    }

    override fun updateClimateNextSchedule(schedule: EvNextSchedule?) {
        // The schedule argument is ignored. Only the EvSchedulerListItem entries of the demo data
        // are kept and all others are dropped.
        val demoSchedule =  ClimateDemoModeData.getDemoData().filterIsInstance<EvSchedulerListItem>()
        // The result is measured against the current time from Calendar.getInstance(). A null
        // result hides the info view.
        val scheduleNext = findNextScheduler(demoSchedule, true, Calendar.getInstance())
        if (scheduleNext == null) {
            climateScheduleInfoView?.visibility = View.INVISIBLE
        } else {
            climateScheduleInfoView?.visibility = View.VISIBLE
            // The text reads as the label, a colon, then the departure time formatted by
            // displayNextDepartureTime.
            nextDepartureTimeTv?.text =
                "${getString(R.string.next_schedule_departure_time)}: ${
                    scheduleNext.displayNextDepartureTime(requireContext())
                }"
        }
    }

    override fun navigateScheduleScreen(completed: () -> Unit) {
        val intent = Intent(requireContext(), EvScheduleActivityDemoMode::class.java)
        intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
        intent.putExtra("KEY_MODEL_ENUM", "DG")
        // The activity starts only inside the disappear-animation callback, and completed runs
        // just after startActivity returns.
        onAnimateDisappearThen {
            startActivity(intent)
            completed.invoke()
        }
    }

    override fun onBackScreen() {
        onAnimateDisappearThen {
            // If the host is not a MainActivity2, or its current section is not an
            // EvClimateSectionDemoMode, the callback does nothing.
            val activity = activity as? MainActivity2
            val section = activity?.currentSection
            if (section is EvClimateSectionDemoMode) {
                section.handleDownAction()
            }
        }
    }

    override fun updateClimateView(climateModel: EvClimateModel) {
       // climateModel is ignored and the display always reads 25, the same value the demo schedule
       // list returns from getDefaultTemp.
       tvClimate.text = "25"
    }

    override fun changeStartBtnState(state: EvClimateModel.Status) {
        // The status is ignored and the start button stays enabled whatever state is passed.
        startButton.isEnabled = true
    }
}
