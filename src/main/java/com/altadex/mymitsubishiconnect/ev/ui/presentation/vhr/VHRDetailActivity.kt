/*
 * Shows a list of VHRDetailItem entries in a RecyclerView. onCreate gets a VHRPresenter from
 * PresenterProvider, attaches this activity to it, runs its setup and hands it the list carried in
 * the launching intent. The overridden VHRContract.VHRView methods are the view side of that
 * contract: they set the title, the list layout, the adapter contents and report the loading
 * state. The presenter field must be assigned before any of these run.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.valrira.atsp.service.model.property.VehicleProperty
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityVhrDetailBinding
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter.VHRDetailAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.views.MMCTextView

import kotlin.reflect.KClass

class VHRDetailActivity :
    BaseActivity<ActivityVhrDetailBinding>(ActivityVhrDetailBinding::inflate),
    VHRContract.VHRView {
    /**
     * Assigned in setPresenter; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: VHRPresenter


    /**
     * Replaced with a new instance on every displayData call rather than updated in place.
     */
    private lateinit var adapter: VHRDetailAdapter

    /**
     * The requested type is fixed to VHRPresenter, so the when below takes the VHRPresenter branch
     * and calls provider.getVHRPresenter(). The cast then succeeds as long as that getter returns
     * a VHRPresenter.
     */
    private fun setPresenter() {
        val provider = PresenterProvider()
        val presenterClass: KClass<*> = VHRPresenter::class
        // Picks the provider getter matching the requested presenter type
        val providedPresenter = when (presenterClass) {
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
        presenter = providedPresenter as VHRPresenter
        // The activity is passed twice, once as a context and once as the view the presenter
        // reports to.
        presenter.onAttach(this, this)
    }

    /**
     * Looks the view up on each call instead of going through the binding. It writes straight into
     * the MMCTextView with id titleContainer.
     */
    override fun setTitle(text: String) {
        findViewById<MMCTextView>(R.id.titleContainer).text = text
    }

    override fun setupUI() {
        // LinearLayoutManager with no further arguments lays the rows out in a single vertical
        // column.
        binding.vehicleList.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The rows come from presenter.data. vhrProperties go into a VHRDataBuilder built with this
     * activity and false, and the adapter uses that builder for the rows.
     */
    override fun displayData(
        data: ArrayList<VHRDetailItem>,
        vhrProperties: List<VehicleProperty>) {
        adapter = VHRDetailAdapter(
            presenter.data,
            VHRDataBuilder(
                this,
                vhrProperties,
                false
            )
        )
        // Setting a new adapter makes the RecyclerView drop its old rows and bind the new ones.
        binding.vehicleList.adapter = adapter
    }

    /**
     * Returns the loading-view flag inherited from BaseActivity.
     */
    override fun isProgressViewShowing(): Boolean {
        return isShowLoadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before presenter.setup() and displayVHRDetail, because both go through the
        // lateinit presenter field.
        setPresenter()
        presenter.setup()
        (intent.getSerializableExtra(EXTRA_VHR_DETAIL) as? ArrayList<VHRDetailItem>)?.let {
            presenter.displayVHRDetail(it)
        }
    }

    companion object {
        /**
         * Intent key under which callers put the ArrayList of VHRDetailItem that onCreate reads
         * back.
         */
        val EXTRA_VHR_DETAIL = "EXTRA_VHR_DETAIL"
    }
}
