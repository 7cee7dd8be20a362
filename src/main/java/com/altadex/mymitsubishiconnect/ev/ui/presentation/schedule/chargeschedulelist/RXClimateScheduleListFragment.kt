/*
 * Shows the climate schedule list for one vehicle variant, reusing the shared BE climate list
 * screen with its own presenter. On construction the init block asks a PresenterProvider for the
 * presenter matching a fixed class, and rxPresenter exposes it at its concrete type. A caller
 * creates the fragment through newInstance, which stores a temperature string in the arguments.
 * setTempStatusTv later reads that string back to fill the first text view and to record the
 * selection on the presenter as an integer. setUp keeps the base layout but hides the info layout
 * and the gear position view.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.os.Bundle
import android.view.View

import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.extensions.getStyledTemperatureText
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter

import kotlin.reflect.KClass

class RXClimateScheduleListFragment : BaseBEScheduleClimateListFragment() {

    /**
     * Assigned once in init, before any lifecycle callback runs, so members that read it never see
     * it unset.
     */
    override var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View>

    init {
        // Resolve the presenter instance for this fragment's presenter class
        val provider = PresenterProvider()
        // Because this class reference is fixed, the when below always takes the branch calling
        // getRXClimateScheduleListPresenter; the other branches and the else are not reached from
        // here.
        val presenterClass: KClass<*> = RXClimateScheduleListPresenter::class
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
        // The cast throws ClassCastException if the provider returns a different type; otherwise
        // the value is stored as this fragment's presenter.
        presenter = resolvedPresenter as RXClimateScheduleListPresenter
    }

    /**
     * Set temperature status from the selected temperature argument
     */
    override fun setTempStatusTv(temperature: Float) {
        // Reads the string stored by newInstance; when the fragment was created without it,
        // nothing is updated and the text keeps its current value.
        arguments?.getString(SELECTED_TEMPERATURE)?.let { selectedTemp ->
            //Setting temperature text
            binding.firstText.text = rxPresenter.parameters.vehicle?.getStyledTemperatureText(requireContext(), selectedTemp, 2.0F)
            // toIntOrNull turns a non-numeric string into null instead of throwing, so for example
            // "3" stores 3 and "abc" sets the selection to null.
            rxPresenter.indexTempPosMapSelected = selectedTemp.toIntOrNull()
        }
    }

    override fun setUp(view: View) {
        // The base setup runs first so the views exist in their default state before this variant
        // hides two of them.
        super.setUp(view)
        binding.infoLayout.hide()
        binding.tvGearPosition.hide()
    }

    /**
     * Casts on every read, so it follows any later reassignment of presenter and throws if that
     * value is not the RX presenter.
     */
    val rxPresenter: RXClimateScheduleListPresenter
        get() = presenter as RXClimateScheduleListPresenter

    companion object {
        private const val SELECTED_TEMPERATURE = "SELECTED_TEMPERATURE"
        /**
         * Storing the value in the arguments bundle rather than a field lets it survive when the
         * system recreates the fragment, because Android restores fragment arguments.
         */
        fun newInstance(posTemp: String): RXClimateScheduleListFragment {
            val fragment = RXClimateScheduleListFragment()
            val bundle = Bundle()
            bundle.putString(SELECTED_TEMPERATURE, posTemp)
            fragment.arguments = bundle
            return fragment
        }
    }
}
