/*
 * Shows the charge schedule list through the generic EvScheduleListFragment, supplying the charge
 * schedule type, an analytics screen name, a title and its presenter. The presenter is looked up
 * in the init block while the fragment is constructed. willSetup later attaches that presenter to
 * this fragment and its view lifecycle, then fills in the title. mTitle must not be read before
 * willSetup has run.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.view.View
import com.altadex.mymitsubishiconnect.R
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
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Concrete class for EvChargeScheduleList Screen.
 */
class EvChargeScheduleListFragment : EvScheduleListFragment<EvScheduleListContract.View>() {

    /**
     * Fixes the schedule type to CHARGE_SCHEDULE, unlike the climate list fragments, which report
     * climate schedule types.
     */
    override val scheduleType: EvScheduleType
        get() = EvScheduleType.CHARGE_SCHEDULE

    /**
     * Returned unchanged on every call, so it does not depend on the device locale the way the
     * title does.
     */
    override fun getAnalyticsScreenName(): String = "chargeschedule"

    /**
     * lateinit because the title needs a Context, which exists only after attachment; reading it
     * before willSetup throws UninitializedPropertyAccessException.
     */
    override lateinit var mTitle: String

    /**
     * Declared without a value; the init block below must assign it, and Kotlin rejects
     * construction code that could leave it unset.
     */
    override var presenter: EvScheduleListPresenter<EvScheduleListContract.View>

    /**
     * Runs during construction after the declarations above it, so presenter is set before any
     * lifecycle method can use it.
     */
    init{
        val provider = PresenterProvider()
        // Resolve the presenter instance matching the requested presenter class
        val presenterClass: KClass<*> = EvChargeScheduleListPresenter::class
        // Branches are checked in order: for EvChargeScheduleListPresenter::class, the charging,
        // PNE, VHR, VHR demo and simulation branches fail, then getEvChargeScheduleListPresenter
        // matches and no later branch is tested. The else branch would throw
        // ClassNotFoundException from the constructor.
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
        // Narrows the when result to the charge presenter; if the provider getter returns another
        // class, ClassCastException is thrown here during construction.
        presenter = resolvedPresenter as EvChargeScheduleListPresenter
    }

    /**
     * viewLifecycleOwner and requireContext both throw IllegalStateException when the view or the
     * Context is missing, so this must run only while the fragment is attached and its view
     * exists.
     */
    override fun willSetup(view: View) {
        // The presenter is tied to the view lifecycle rather than to the fragment, so it follows
        // each view creation and destruction.
        presenter.onAttach(this, viewLifecycleOwner)
        // Locale.ROOT makes the uppercasing independent of the device language; under a Turkish
        // locale, for example, a lowercase i would otherwise become a dotted capital İ instead of
        // I.
        mTitle = requireContext().getString(R.string.charge_schedule).uppercase(Locale.ROOT)
    }
}
