/*
 * Shows the vehicle report screen as a list built by VHRDetailAdapter, fed by VHRPresenter through
 * the VHRView callbacks. onViewCreated sets up the refresh button, attaches the presenter,
 * observes the monthly mileage tracker and charging history responses and starts both loads. The
 * presenter later calls displayData, which builds a new adapter each time. The adapter reports its
 * expanded position and cached sub-item state back through callbacks into fields here, and those
 * fields seed the next adapter, so a rebuild keeps what was open. The list starts hidden and
 * offset, and the section slide animations reveal it.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityVhrDetailBinding
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRItemType
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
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
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ChargingHistoryCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ItemPositionCache
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MileageTrackerCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.SlideDirection
import com.altadex.mymitsubishiconnect.extras.extensions.animateSlide
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.phev.SectionAnimationDelegate
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import java.util.Calendar
import java.util.Date

open class VHRFragment: BaseFragment<ActivityVhrDetailBinding>(ActivityVhrDetailBinding::inflate), VHRContract.VHRView, SectionAnimationDelegate {

    /**
     * Assigned in the init block, so it is set before any lifecycle method of the fragment runs.
     */
    lateinit var presenter: VHRPresenter
    private lateinit var adapter: VHRDetailAdapter

    /**
     * Position the adapter last reported as expanded. It starts at 0 and is handed to each new
     * adapter as its integer argument.
     */
    private var lastExpandedPosition: Int = 0
    /**
     * These four caches are written only by adapter callbacks and read when displayData builds the
     * next adapter. They belong to the fragment, not the view, so they survive onDestroyView and
     * are restored when the view is created again.
     */
    private var mileageTrackerCacheData: MileageTrackerCacheData? = null
    private var chargingHistoryCacheData: ChargingHistoryCacheData? = null
    /**
     * The two item position caches are the only ones reset, and only by
     * loadMileageTrackerAndChargingHistory.
     */
    private var mileageTrackerItemCache: ItemPositionCache? = null
    private var chargingHistoryItemCache: ItemPositionCache? = null

    /**
     * These hold the most recent monthly responses from the observers and stay null until the
     * first emission. They reach an adapter only inside displayData, so a response that arrives
     * after the list is built waits for the next rebuild.
     */
    private var mMileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse? = null
    private var mChargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse? = null

    init {
        // The subject is always VHRPresenter::class, so the first matching branch,
        // PresenterProvider().getVHRPresenter(), is the one taken; the result is then cast to
        // VHRPresenter.
        presenter = when (VHRPresenter::class) {
            EvChargingPresenter::class -> PresenterProvider().getEvChargingPresenter()
            PneChargingPresenter::class -> PresenterProvider().getPneChargingPresenter()
            VHRPresenter::class -> PresenterProvider().getVHRPresenter()
            VHRPresenterDemoMode::class -> PresenterProvider().getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> PresenterProvider().getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> PresenterProvider().getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> PresenterProvider().getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> PresenterProvider().getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> PresenterProvider().getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> PresenterProvider().getEvScheduleNewPresenter()
            EvClimatePresenter::class -> PresenterProvider().getEvClimatePresenter()
            BEClimatePresenter::class -> PresenterProvider().getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> PresenterProvider().getBEClimatePresenterDemoMode()
            VHRPresenter::class -> PresenterProvider().getVHRPresenter()
            MileageTrackerPresenter::class -> PresenterProvider().getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> PresenterProvider().getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> PresenterProvider().searchDestinationPresenter()
            ClimateSettingPresenter::class -> PresenterProvider().getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> PresenterProvider().getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> PresenterProvider().getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        } as VHRPresenter
    }

    /**
     * Constant screen name reported to BaseFragment for analytics.
     */
    override fun getAnalyticsScreenName(): String {
        return "vhr"
    }

    override fun setTitle(text: String) {

    }

    override fun setUp(view: View) {

    }

    override fun onBackPressed() {

    }

    /**
     * Used by the refresh button: it drops the saved item positions so the next adapter does not
     * restore positions from the previous month's data.
     */
    private fun loadMileageTrackerAndChargingHistory(){
        mileageTrackerItemCache = null
        chargingHistoryItemCache = null
        // Calendar.MONTH is zero-based, so January is 0 and is sent as "1". The year and month
        // come from two separate Calendar instances.
        presenter.loadMileageTrackerAndChargingHistory(
            year = Calendar.getInstance().get(Calendar.YEAR).toString(),
            month = (Calendar.getInstance().get(Calendar.MONTH) + 1).toString()
        )
    }

    private fun observeData(){
        // Observers are bound to viewLifecycleOwner, so this must run after the view exists. They
        // stop when the view is destroyed and are registered again on the next onViewCreated.
        presenter.mileageTrackerMonthlyResponse.observe(viewLifecycleOwner) { response ->
            mMileageTrackerResponse = response
        }

        presenter.chargingHistoryMonthlyResponse.observe(viewLifecycleOwner) { response ->
            mChargingHistoryResponse = response
        }

    }

    override fun displayData(
        data: ArrayList<VHRDetailItem>,
        vhrProperties: List<VehicleProperty>
    ) {
        // A new layout manager and adapter are created on every call. Any earlier adapter state
        // survives only through the cache fields passed in below.
        val mLayoutManager = LinearLayoutManager(context)
        binding.vhrRV.layoutManager = mLayoutManager
        // Each callback writes one fragment field, and the same fields are passed back as
        // constructor arguments, so expansion and cached mileage or charging data carry over from
        // one adapter to the next.
        adapter = VHRDetailAdapter(
            items = data,
            dataBuilder = VHRDataBuilder(activity, vhrProperties, false),
            context = activity as? MainActivity2,
            lastExpandedItemCallBack = { position ->
                lastExpandedPosition = position
            },
            mileageTrackerCacheCallBack = { cacheData ->
                mileageTrackerCacheData = cacheData
            },
            chargingHistoryCacheCallBack = { cacheData ->
                chargingHistoryCacheData = cacheData
            },
            cacheItemPositionCallBack = { itemCache ->
                mileageTrackerItemCache = itemCache
            },
            chargingHistoryItemPositionCallBack = { itemCache ->
                chargingHistoryItemCache = itemCache
            },
            integer = lastExpandedPosition,
            mileageTrackerCacheData = mileageTrackerCacheData,
            chargingHistoryCacheData = chargingHistoryCacheData,
            mileageTrackerItemCache = mileageTrackerItemCache,
            chargingHistoryItemCache = chargingHistoryItemCache,
            chargingHistoryROStatusType = presenter.getChargingHistoryROStatus()
        )
        binding.vhrRV.setAdapter(adapter)

        // These may still be null if displayData runs before the first observed response.
        adapter.mileageTrackerResponse = mMileageTrackerResponse
        adapter.chargingHistoryResponse = mChargingHistoryResponse
        adapter.setRecyclerView(binding.vhrRV)
        Log.e("VHRFragment", "displayData ${data.first().status}")

        // If the status item has no entries, hide the header and don't expand
        val statusElement = data.find { it.type == VHRItemType.STATUS }
        // When no STATUS item exists, statusElement is null, the test is false and the header is
        // shown. Only a STATUS item with an empty list hides it and skips expansion.
        if (statusElement?.items?.isEmpty() == true){
            binding.lastUpdateLL.visibility = View.INVISIBLE
            return
        }

        // Display header top and last updated date time
        binding.lastUpdateLL.visibility = View.VISIBLE
        // The title is the latest data label, a line break and the formatted update time. It is
        // empty when dateInfoState cannot read the vehicle.
        binding.titleText.text = getString(R.string.vhr_screen_latest_data) + "\n " + dateInfoState

        // Runs only after the header is shown, so the last expanded section reopens only when
        // status entries are present.
        adapter.expandLastItemExpanded()
    }

    /**
     * Recomputed on every read. It returns an empty string unless both AppData and vehicleContext
     * are available.
     */
    protected val dateInfoState: String
        get() {
            var lastUpdateTime: String? = ""
            if (AppData.getInstance() != null && vehicleContext != null) {
                val vehicle = vehicleContext!!
                Log.e("vehicle", "vehicle: " + vehicle)
                val infoStateTimeMap: Map<Vehicle.DataFreshness, String?> =
                    vehicle.getPropertyDataState(VehiclePropertyType.VHR)
                // The current time in milliseconds is the fallback when the VHR data state map is
                // empty.
                lastUpdateTime = Calendar.getInstance().timeInMillis.toString()
                if (infoStateTimeMap.size != 0) {
                    // A Stale time is preferred over a Latest time. If the map holds both, the
                    // Stale value is shown.
                    if (infoStateTimeMap.containsKey(Vehicle.DataFreshness.Stale)) {
                        lastUpdateTime = infoStateTimeMap[Vehicle.DataFreshness.Stale]
                    } else {
                        lastUpdateTime = infoStateTimeMap[Vehicle.DataFreshness.Latest]
                    }
                }
                // The stored time is a string of epoch milliseconds and is parsed to Long before
                // it is wrapped in a Date.
                val lastReceivedFromVehicleTime = Date(lastUpdateTime!!.toLong())

                // The pattern comes from the vehicle's country configuration, and the locale comes
                // from the fragment's context.
                return MMCSimpleDateFormat.init(
                    vehicleContext!!.getCountryEnum().countryConfig.dateTimeFormat
                        .dateTimeFormat, requireContext().getLocale()
                ).format(lastReceivedFromVehicleTime)
            }
            return ""
        }
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The base class is called first so that binding is ready before the list is adjusted.
        super.onCreateView(layoutInflater, viewGroup, bundle)

        // The list starts fully transparent and 25 dp lower. onSectionAnimateAppear slides it back
        // up by the same 25.
        binding.vhrRV.apply {
            alpha = 0f
            y += Utility.dpToPx(25)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with presenter.onAttach in setupUI, so the presenter lets go of this view each
        // time the view is destroyed.
        presenter.onDetach()
    }

    override fun onSectionAnimateAppear() {
        // Slides the list up by 25, matching the offset set in onCreateView, over 500 ms.
        binding.vhrRV.animateSlide(SlideDirection.U, 25, false, false, 500, 0, null, true)
    }

    override fun onSectionAnimateDisappear() {
        // On disappear, the header and the list both slide up by 50 over 500 ms with the same
        // flags.
        binding.lastUpdateLL.animateSlide(SlideDirection.U, 50, true, true, 500, 0, null, true)

        binding.vhrRV.animateSlide(SlideDirection.U, 50, true, true, 500, 0, null, true)
    }

    override fun onSectionWillAppear() {
        // do nothing
    }

    override fun onSectionWillDisappear() {
    }

    override fun onSectionDidAppear() {
    }

    override fun onSectionDidDisappear() {
    }

    override fun onAnimateAppear() {
    }

    override fun onAnimateDisappear() {
    }

    /**
     * The order matters: setupUI attaches the presenter, then observers are registered, then
     * loading starts, so the attached view and observers are in place before any results arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeData()
        presenter.loadData(false)
        // This calls the presenter directly rather than the private helper, so item position
        // caches kept from an earlier view of this fragment are not cleared.
        presenter.loadMileageTrackerAndChargingHistory(
            year = Calendar.getInstance().get(Calendar.YEAR).toString(),
            month = (Calendar.getInstance().get(Calendar.MONTH) + 1).toString()
        )
    }

    override fun setupUI() {
        // The header is made visible before the refresh. A later displayData can hide it again if
        // the status list is empty.
        binding.actionButton.setOnClickListener {
            binding.lastUpdateLL.visibility = View.VISIBLE
            presenter.refreshData()
            loadMileageTrackerAndChargingHistory()
        }
        // The presenter is attached with viewLifecycleOwner, so setupUI must run from
        // onViewCreated or later.
        presenter.onAttach(this,viewLifecycleOwner) }

}
