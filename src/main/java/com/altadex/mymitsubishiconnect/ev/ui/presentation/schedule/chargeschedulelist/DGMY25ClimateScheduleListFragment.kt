/*
 * Shows the climate schedule list for the DG MY25 schedule type by reusing
 * DGClimateScheduleListFragment and changing three things: the schedule type it reports, the
 * presenter it builds and a hidden header. The presenter is obtained once per instance while the
 * fragment is being constructed, before any view exists. setUp then runs the base setup and hides
 * the header afterwards. The class is open, so subclasses inherit all three changes unless they
 * override them.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.view.View
import com.altadex.mymitsubishiconnect.databinding.FragmentChargeScheduleListBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import kotlin.reflect.KClass

open class DGMY25ClimateScheduleListFragment : DGClimateScheduleListFragment() {

    /**
     * Overrides the inherited schedule type with DG_MY25_CLIMATE_SCHEDULE; subclasses that do not
     * override it report this same value.
     */
    override val scheduleType: EvScheduleType
        get() = EvScheduleType.DG_MY25_CLIMATE_SCHEDULE

    /**
     * Evaluated during construction: a new PresenterProvider is created and asked for the
     * presenter that matches presenterClass.
     */
    override var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View> = run {
        val provider = PresenterProvider()
        // Resolve the presenter instance matching the requested presenter class
        val presenterClass: KClass<*> = DGMY25ClimateScheduleListPresenter::class
        // Branches are tested top to bottom and the first equal KClass wins; with presenterClass
        // fixed to DGMY25ClimateScheduleListPresenter::class, every earlier branch fails and
        // getDGMY25ClimateScheduleListPresenter is called. An unmatched class reaches else and
        // throws ClassNotFoundException while the fragment is still being constructed.
        val resolvedPresenter = when (presenterClass) {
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
        // The when yields a common supertype, so this cast narrows it to the DG MY25 presenter; it
        // throws ClassCastException if the provider's getter returns an object of another class.
        resolvedPresenter as DGMY25ClimateScheduleListPresenter
    }

    /**
     * The base setup runs first and the header is hidden only afterwards, so GONE is the last
     * visibility set within this method; binding must be a FragmentChargeScheduleListBinding, or
     * the cast throws ClassCastException.
     */
    override fun setUp(view: View) {
        super.setUp(view)
        (binding as FragmentChargeScheduleListBinding).headerLayout.visibility  = View.GONE
    }
    companion object {
        /**
         * Takes and sets no arguments, so the new fragment depends only on its construction-time
         * presenter lookup.
         */
        fun newInstance() = DGMY25ClimateScheduleListFragment()
    }
}
