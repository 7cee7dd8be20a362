/*
 * Base fragment for climate setting screens that builds a ClimateSettingPresenter and ties it to
 * the view's lifecycle. setUp creates the presenter through PresenterProvider, attaches this view
 * with the view lifecycle owner, and then lets the subclass's optional toolbar adjust its top
 * margin. onDestroyView detaches the same presenter, so a presenter must have been created in
 * setUp before the view is destroyed.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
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
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.CommonToolbarView

/**
 * Subclasses pass their ViewBinding inflate function on to BaseFragment and must supply the
 * toolbar.
 */
abstract class BaseClimateSettingFragment<VB : ViewBinding>(inflate: (
    LayoutInflater, ViewGroup?, Boolean
) -> VB) : BaseFragment<VB>(inflate), ClimateSettingContract.View {

    /**
     * Set only by initPresenter; reading it earlier, as onDestroyView would, throws
     * UninitializedPropertyAccessException for a lateinit property.
     */
    protected lateinit var presenter: ClimateSettingPresenter

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching after super.onDestroyView pairs with the onAttach in initPresenter, so the
        // presenter is not left holding this view.
        presenter.onDetach()
    }

    /**
     * The result of the provider call is cast to ClimateSettingPresenter, so a factory returning
     * any other type fails with ClassCastException before onAttach runs.
     */
    private fun initPresenter() {
        // Picks the provider's factory matching the presenter type
        presenter = PresenterProvider().run {
            // Branches are tested in order by KClass equality against the fixed subject
            // ClimateSettingPresenter::class, and the first equal class picks the factory; if none
            // matches, ClassNotFoundException is thrown.
            when (ClimateSettingPresenter::class) {
                EvChargingPresenter::class -> getEvChargingPresenter()
                PneChargingPresenter::class -> getPneChargingPresenter()
                VHRPresenter::class -> getVHRPresenter()
                VHRPresenterDemoMode::class -> getVHRPresenterDemoMode()
                EvChargingSimulationPresenter::class -> getSettingChargingChargePresenter()
                EvChargeScheduleListPresenter::class -> getEvChargeScheduleListPresenter()
                EvClimateScheduleListPresenter::class -> getEvClimateScheduleListPresenter()
                ClimateBEScheduleListPresenter::class -> getClimateBEScheduleListPresenter()
                ClimateBEScheduleListPresenterDemoMode::class -> getClimateBEScheduleListPresenterDemoMode()
                EvScheduleNewPresenter::class -> getEvScheduleNewPresenter()
                EvClimatePresenter::class -> getEvClimatePresenter()
                BEClimatePresenter::class -> getBEClimatePresenter()
                BEClimatePresenterDemoMode::class -> getBEClimatePresenterDemoMode()
                VHRPresenter::class -> getVHRPresenter()
                MileageTrackerPresenter::class -> getMileageTrackerPresenter()
                ChargingHistoryPresenter::class -> getChargingHistoryPresenter()
                SearchDestinationPresenter::class -> searchDestinationPresenter()
                ClimateSettingPresenter::class -> getClimateSettingPresenter()
                RXClimateScheduleListPresenter::class -> getRXClimateScheduleListPresenter()
                DGMY25ClimateScheduleListPresenter::class -> getDGMY25ClimateScheduleListPresenter()
                else -> throw ClassNotFoundException("Not Supported Presenter")
            }
        } as ClimateSettingPresenter
        // viewLifecycleOwner is only available once the fragment's view exists, so this must run
        // from view setup and not from the constructor or onCreate.
        presenter.onAttach(this, viewLifecycleOwner)
    }

    override fun setUp(view: View) {
        // The presenter is created before the toolbar step, so it is attached even if the toolbar
        // is absent.
        initPresenter()
        // A null toolbar skips the margin adjustment and is not an error.
        toolbar?.adjustTopMargin()
    }

    /**
     * Return null for screens that have no CommonToolbarView.
     */
    abstract val toolbar: CommonToolbarView?
}
