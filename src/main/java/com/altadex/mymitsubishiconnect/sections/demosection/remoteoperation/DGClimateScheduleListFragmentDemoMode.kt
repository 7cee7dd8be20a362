/*
 * Shows the DG climate schedule list in demo mode by subclassing DGClimateScheduleListFragment and
 * replacing its presenter, vehicle and default temperature. The presenter property is set when the
 * instance is constructed, through the same class-to-getter lookup the demo climate fragment uses.
 * The presenter therefore exists before any lifecycle callback of the base class runs.
 * vehicleContext takes its vehicle from a fresh EvParametersProviderStub on each read.
 * setButtonIsEnabled and updateScheduleList only forward to the base implementation.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListContract
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvParametersProviderStub
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import kotlin.reflect.KClass

 class DGClimateScheduleListFragmentDemoMode: DGClimateScheduleListFragment() {
    /**
     * The run block runs once, at instance initialization, and its last expression becomes the
     * initial value. Because the property is a var, it can be reassigned later.
     */
    override var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View> = run {
        val provider = PresenterProvider()
        // Pick the provider's presenter matching the requested presenter class
        val requestedClass: KClass<*> = ClimateBEScheduleListPresenterDemoMode::class
        // requestedClass is fixed to ClimateBEScheduleListPresenterDemoMode::class, so this branch
        // is always taken. A class not listed would reach else and throw ClassNotFoundException.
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
        // The cast throws ClassCastException if the provider returns another type. For this to
        // compile, ClimateBEScheduleListPresenterDemoMode must be a subtype of
        // EvScheduleListPresenter<EvClimateScheduleListContract.View>.
        resolvedPresenter as ClimateBEScheduleListPresenterDemoMode
    }

     /**
      * A new EvParametersProviderStub is built on every access, and its vehicle is returned.
      */
     override val vehicleContext: Vehicle?
         get() = EvParametersProviderStub().vehicle

    override fun getDefaultTemp(): Float {
       // The fixed 25 matches the 25 that DGClimateFragmentDemoMode.updateClimateView always
       // shows.
       return 25f
    }

    /**
     * The behavior is the base class's unchanged; isEnabled is passed through as is.
     */
    override fun setButtonIsEnabled(isEnabled: Boolean) {
        super.setButtonIsEnabled(isEnabled)
    }

     /**
      * This only calls the base implementation and adds no demo-specific steps.
      */
     override fun updateScheduleList() {
         super.updateScheduleList()
     }
}
