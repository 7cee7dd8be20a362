/*
 * Drives a list row that shows mileage tracker results for one selected month or year, feeding
 * each response into an info view, a table view and a chart view. Data comes from three places:
 * the response passed in at construction, responses kept in two in-memory lists (seeded from
 * mileageTrackerCacheData and reported back through cacheCallBack), or a fresh request to
 * MileageTrackerPresenter, whose monthly and yearly LiveData are observed here. A radio group and
 * two horizontal title lists choose the period, and each choice goes through loadDataForMonthly or
 * loadDataForYearly, which either reuse a cached response or show a blocking spinner and ask the
 * presenter. After every bind the positions and last responses are packed into an
 * ItemPositionCache and passed to cacheItemPositionCallBack, so a later holder built with that
 * cache can restore the same tab and selection.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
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
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ItemPositionCache
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MileageTrackerCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MonthYearObj
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MonthlySelectionAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.YearlySelectionAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.chart.MileageTrackerChartView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.info.MileTrackerInfoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.MileTrackerTableView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandedViewHolder

import java.util.Calendar

import kotlin.reflect.KClass

/**
 * When mileageTrackerResponse is non-null it is shown on the monthly tab without a request; when
 * it is null the current month is requested. A non-null mMileageTrackerItemCache makes bindData
 * restore the saved tab, positions and responses instead of selecting the newest period.
 */
class MileageTrackerView(
    val context: MainActivity2,
    val view: View,
    private val mileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse?,
    private val mileageTrackerCacheData: MileageTrackerCacheData? = null,
    private var mMileageTrackerItemCache: ItemPositionCache? = null,
    private val cacheCallBack: ((MileageTrackerCacheData) -> Unit)? = null,
    private val cacheItemPositionCallBack: ((ItemPositionCache) -> Unit)? = null
    ) : ExpandedViewHolder(view) {

    /**
     * Assigned in init before observeData registers observers on it.
     */
    private lateinit var presenter: MileageTrackerPresenter
    private lateinit var mileTrackerInfoView : MileTrackerInfoView
    private lateinit var mileTrackerChartView : MileageTrackerChartView
    private lateinit var mileTrackerTableView : MileTrackerTableView
    private lateinit var rvMonthly: RecyclerView
    private lateinit var rvYearly: RecyclerView
    private lateinit var radioGroup : RadioGroup
    private lateinit var progress : ProgressBar
    private lateinit var tvErrorMessage : TextView
    private lateinit var lnRoot : LinearLayout
    /**
     * Shared by reference with MonthlySelectionAdapter; selection flags are changed in place here
     * and the adapter is then notified.
     */
    private val monthlyData: MutableList<MonthYearObj> = mutableListOf()
    private val yearlyData: MutableList<MonthYearObj> = mutableListOf()
    /**
     * Index into monthlyData of the selected title; saved into ItemPositionCache on each monthly
     * bind.
     */
    private var currentMonthlyPosition : Int = 0
    private var currentYearlyPosition : Int = 0
    /**
     * Responses already fetched, looked up by their currentYear and currentMonth strings;
     * contains() (equals) keeps the same response from being added twice.
     */
    private val monthlyCacheData : MutableList<GetMileageTrackerOrChargingHistoryResponse> = mutableListOf()
    private val yearlyCacheData : MutableList<GetMileageTrackerOrChargingHistoryResponse> = mutableListOf()
    /**
     * Changed only in onRadioChecked and only read when building MileageTrackerCacheData for
     * cacheCallBack.
     */
    private var viewType: TableViewType = TableViewType.MONTHLY
    /**
     * Captured once when the holder is built, so a holder kept across a month or year change still
     * treats the old period as current.
     */
    private var currentYear:Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so every comparison with response strings uses currentMonth +
     * 1; for the third month of the year it holds 2 and is compared as "3".
     */
    private var currentMonth:Int = Calendar.getInstance().get(Calendar.MONTH)

    init {
        val presenterProvider = PresenterProvider()
        // Resolve the presenter instance from the provider by its class
        val presenterClass: KClass<*> = MileageTrackerPresenter::class
        // presenterClass is fixed to MileageTrackerPresenter::class, so this when resolves through
        // getMileageTrackerPresenter, which is what lets the cast below succeed.
        val basePresenter: Any? = when (presenterClass) {
            EvChargingPresenter::class -> presenterProvider.getEvChargingPresenter()
            PneChargingPresenter::class -> presenterProvider.getPneChargingPresenter()
            VHRPresenter::class -> presenterProvider.getVHRPresenter()
            VHRPresenterDemoMode::class -> presenterProvider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> presenterProvider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> presenterProvider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> presenterProvider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> presenterProvider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> presenterProvider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> presenterProvider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> presenterProvider.getEvClimatePresenter()
            BEClimatePresenter::class -> presenterProvider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> presenterProvider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> presenterProvider.getVHRPresenter()
            MileageTrackerPresenter::class -> presenterProvider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> presenterProvider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> presenterProvider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> presenterProvider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> presenterProvider.getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> presenterProvider.getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        }
        presenter = basePresenter as MileageTrackerPresenter
        // findView must run first because every later step touches the lateinit views; observers
        // are registered before bindData may start a request.
        findView()
        observeData()
        bindData(mileageTrackerResponse)
    }

    /**
     * Merges previously cached responses first, so the lookups in loadDataForMonthly and
     * loadDataForYearly can reuse them.
     */
    private fun bindData(mileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse?) {
        mileageTrackerCacheData?.let {
            monthlyCacheData.addAll(it.monthlyCacheData)
            yearlyCacheData.addAll(it.yearlyCacheData)
        }
        // With no response given, the current month is requested; the month string is one-based,
        // so a zero-based Calendar.MONTH of 2 is sent as "3".
        if (mileageTrackerResponse == null) {
            loadDataForMonthly(
                currentYear.toString(), (currentMonth + 1).toString()
            )
        } else {
            // A saved item cache takes priority over the fresh response's defaults; the error
            // check is skipped in that path.
            if (mMileageTrackerItemCache != null) {
                handleCacheCase()
            } else if (!handleApiErrorCase(mileageTrackerResponse)){
                // The title lists are filled only once per holder; later binds keep the existing
                // entries and their selection flags.
                if (monthlyData.isEmpty()) {
                    monthlyData.addAll(
                        TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                            currentYear,
                            currentMonth,
                            mileageTrackerResponse.startYear,
                            mileageTrackerResponse.startMonth
                        )
                    )
                    // The click handler rejects index 0 and the last index, so size - 2 is the
                    // newest selectable entry; with 14 entries, index 12 is selected.
                    currentMonthlyPosition = monthlyData.size - 2
                    setupMonthlyTitles(monthlyData.size - 2)
                }
                if (yearlyData.isEmpty()) {
                    yearlyData.addAll(
                        TimeUtils.getYearsFromStartYear(currentYear, mileageTrackerResponse.startYear)
                    )
                    currentYearlyPosition = yearlyData.size - 2
                    setupYearlyTitles(yearlyData.size - 2)
                }
                // The given response is cached so switching back to this month later can skip a
                // request.
                if (monthlyCacheData.contains(mileageTrackerResponse).not()) {
                    monthlyCacheData.add(mileageTrackerResponse)
                }
                // Binding the subviews is posted 500 ms later on the main looper, while the title
                // lists above are set up immediately.
                Handler(Looper.getMainLooper()).postDelayed({
                    bindViewForMonthly(mileageTrackerResponse)
                }, 500)
            }
        }

    }

    /**
     * Sets the font of both tab buttons and routes tab changes to onRadioChecked; called from
     * findView once radioGroup is assigned.
     */
    private fun bindView() {
        (view.findViewById<View>(R.id.rb_monthly) as RadioButton).typeface =
            FontCache.loadTypeface(view.context, "fonts/MMCOFFICE-Medium.ttf")
        (view.findViewById<View>(R.id.rb_yearly) as RadioButton).typeface =
            FontCache.loadTypeface(view.context, "fonts/MMCOFFICE-Medium.ttf")
        radioGroup.setOnCheckedChangeListener { _, checkedId -> onRadioChecked(checkedId) }
    }

    /**
     * Pushes one monthly response into all three subviews, then records it as the latest monthly
     * state.
     */
    private fun bindViewForMonthly(chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse) {
        mileTrackerInfoView.bindViewForMonthly(chargingHistoryResponse)
        mileTrackerTableView.bindViewForMonthly(chargingHistoryResponse)
        mileTrackerChartView.bindViewForMonthly(chargingHistoryResponse)
        // A new ItemPositionCache keeps the yearly half of the previous one; with no previous
        // cache the yearly position defaults to 1 and the yearly response to null.
        mMileageTrackerItemCache = ItemPositionCache(
            currentMonthlyPosition,
            mMileageTrackerItemCache?.currentYearlyPosition ?: 1,
            chargingHistoryResponse,
            mMileageTrackerItemCache?.yearlyCacheData,
            TableViewType.MONTHLY
        )
        // The cache was assigned on the line above, so the non-null assertion holds here.
        cacheItemPositionCallBack?.invoke(mMileageTrackerItemCache!!)
    }


    /**
     * Yearly counterpart of bindViewForMonthly; the monthly half of the previous cache is carried
     * forward, with position 1 as default.
     */
    private fun bindViewForYearly(chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse) {
        mileTrackerInfoView.bindViewForYearly(chargingHistoryResponse)
        mileTrackerTableView.bindViewForYearly(chargingHistoryResponse)
        mileTrackerChartView.bindViewForYearly(chargingHistoryResponse)
        mMileageTrackerItemCache = ItemPositionCache(
            mMileageTrackerItemCache?.currentMonthlyPosition ?: 1,
            currentYearlyPosition,
            mMileageTrackerItemCache?.monthlyCacheData,
            chargingHistoryResponse,
            TableViewType.YEARLY
        )
        cacheItemPositionCallBack?.invoke(mMileageTrackerItemCache!!)
    }

    /**
     * Resolves all child views from the row; the chart is configured as soon as it is found, and
     * bindView runs last because it needs radioGroup.
     */
    private fun findView() {
        mileTrackerChartView = view.findViewById(R.id.vChart)
        mileTrackerChartView.setupChartView()
        mileTrackerInfoView = view.findViewById(R.id.vInfo)
        mileTrackerTableView = view.findViewById(R.id.vTable)
        rvMonthly = view.findViewById(R.id.rvMonthly)
        rvYearly = view.findViewById(R.id.rvYearly)
        radioGroup = view.findViewById<View>(R.id.radio) as RadioGroup
        progress = view.findViewById<View>(R.id.progressBar) as ProgressBar
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage)
        lnRoot = view.findViewById(R.id.lnRoot)
        bindView()
    }

    /**
     * Returns true and swaps the content for a generic error text when errorCode is non-empty;
     * otherwise restores the content and returns false, so a success after an error shows the data
     * again.
     */
    private fun handleApiErrorCase(getMileageTrackerOrChargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse): Boolean {
        if (getMileageTrackerOrChargingHistoryResponse.errorCode.isNotEmpty()) {
            lnRoot.visibility = View.GONE
            tvErrorMessage.visibility = View.VISIBLE
            tvErrorMessage.text = context.getString(R.string.err_general)
            DLog.logDebug("handleApiErrorCase ", " isNotEmpty")
            return true
        } else {
            DLog.logDebug("handleApiErrorCase ", " isEmpty")
            lnRoot.visibility = View.VISIBLE
            tvErrorMessage.visibility = View.GONE
            return false
        }
    }

    /**
     * Restores tab, selection and scroll from mMileageTrackerItemCache; missing positions fall
     * back to 1.
     */
    private fun handleCacheCase() {
        mMileageTrackerItemCache?.let {
            currentMonthlyPosition = it.currentMonthlyPosition ?: 1
            currentYearlyPosition = it.currentYearlyPosition ?: 1
            if (monthlyData.isEmpty()) {
                // Called only from bindData's non-null branch, so mileageTrackerResponse is
                // non-null here.
                monthlyData.addAll(TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                        currentYear,
                        currentMonth,
                        mileageTrackerResponse!!.startYear,
                        mileageTrackerResponse.startMonth
                 ))
                setupMonthlyTitles(currentMonthlyPosition)
            }
            if (yearlyData.isEmpty()) {
                yearlyData.addAll(TimeUtils.getYearsFromStartYear(currentYear, mileageTrackerResponse!!.startYear))
                setupYearlyTitles(currentYearlyPosition)
            }
            when (it.viewType) {
                TableViewType.MONTHLY -> {
                    monthlyData.forEach {
                        it.isSelected = false
                    }
                    // The restored position indexes monthlyData directly, so it must be within the
                    // list built for this holder.
                    monthlyData[currentMonthlyPosition].isSelected = true
                    rvYearly.visibility = View.GONE
                    rvMonthly.visibility = View.VISIBLE
                    // Restore the checked tab without triggering onRadioChecked
                    radioGroup.setOnCheckedChangeListener { _, _ ->       }
                    (radioGroup.getChildAt(0) as RadioButton).isChecked = true
                    // The real listener is put back only after the button is checked, so restoring
                    // the tab does not call onRadioChecked and start a load.
                    radioGroup.setOnCheckedChangeListener { _, checkedId -> onRadioChecked(checkedId) }
                    // If no monthly response was cached, the method returns here, so neither the
                    // delayed bind nor the scroll below runs.
                    val mileageTracker = it.monthlyCacheData ?: return
                    Handler(Looper.getMainLooper()).postDelayed({
                        bindViewForMonthly(
                            mileageTracker
                        )
                    }, 500)
                    // The scroll runs right away, 500 ms before the delayed bind fills the
                    // subviews.
                    rvMonthly.scrollToPosition(it.currentMonthlyPosition ?: 1)
                }

                TableViewType.YEARLY -> {
                    yearlyData.forEach {
                        it.isSelected = false
                    }
                    // Same range rule as the monthly branch, checked against yearlyData.
                    yearlyData[currentYearlyPosition].isSelected = true
                    rvYearly.visibility = View.VISIBLE
                    rvMonthly.visibility = View.GONE
                    // Restore the checked tab without triggering onRadioChecked
                    radioGroup.setOnCheckedChangeListener { _, _ ->       }
                    (radioGroup.getChildAt(2) as RadioButton).isChecked = true
                    radioGroup.setOnCheckedChangeListener { _, checkedId -> onRadioChecked(checkedId) }
                    // A missing yearly response ends the restore here, skipping the bind and the
                    // scroll.
                    val mileageTracker = it.yearlyCacheData ?: return
                    Handler(Looper.getMainLooper()).postDelayed({
                        bindViewForYearly(
                            mileageTracker
                        )
                    }, 500)
                    rvYearly.scrollToPosition(it.currentYearlyPosition ?: 1)
                }

                // With no saved view type, lists may have been built but no tab, selection or data
                // is restored.
                null -> {}
            }
        }
    }

    /**
     * Clears the window-wide touch block set by showLoading; it runs on every LiveData emission,
     * including null ones, so the screen is not left blocked.
     */
    private fun hideLoading() {
        progress.visibility = View .GONE
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Reuses a cached response for any month except the current one, which is always requested
     * again; if today is in month 3 of the current year, asking for month 2 with a cached entry
     * binds at once, while asking for month 3 calls the presenter even when cached.
     */
    private fun loadDataForMonthly(year: String, month: String) {
        val getMileageTrackerOrChargingHistoryResponse =
            monthlyCacheData.firstOrNull { it.currentYear == year && it.currentMonth == month }
        // Both year and month must differ from the current period check for a cached entry to be
        // used; a cached entry for the current month falls through to a request.
        if (getMileageTrackerOrChargingHistoryResponse != null && ((getMileageTrackerOrChargingHistoryResponse.currentYear != currentYear.toString())||(getMileageTrackerOrChargingHistoryResponse.currentMonth != (currentMonth + 1).toString()))) {
            bindViewForMonthly(getMileageTrackerOrChargingHistoryResponse)
        } else {
            showLoading()
            presenter.loadMonthlyData(
                year, month
            )
        }
    }

    /**
     * Same rule per year: past years come from yearlyCacheData when present, and the current year
     * is always requested.
     */
    private fun loadDataForYearly(year: String) {
        val getMileageTrackerOrChargingHistoryResponse =
            yearlyCacheData.firstOrNull { it.currentYear == year }
        if (getMileageTrackerOrChargingHistoryResponse != null && getMileageTrackerOrChargingHistoryResponse.currentYear != currentYear.toString()) {
            bindViewForYearly(getMileageTrackerOrChargingHistoryResponse)
        } else {
            showLoading()
            presenter.loadYearlyData(
                year
            )
        }
    }

    /**
     * Handles presenter results for both tabs: cache the response, report the caches, build the
     * title list if still empty, then bind.
     */
    private fun observeData() {
        // The activity is the lifecycle owner, so results are delivered only while it is in an
        // active state.
        presenter.mileageTrackerYearlyResponse.observe(context) {
            hideLoading()
            if (it == null) {
                return@observe
            } else {
                // An error response is neither cached nor bound; only the error text is shown.
                if (!handleApiErrorCase(it)) {
                    if (yearlyCacheData.contains(it).not()) {
                        yearlyCacheData.add(it)
                    }
                    // Reports both response lists and the current tab so the owner can pass them
                    // back as mileageTrackerCacheData.
                    cacheCallBack?.invoke(
                        MileageTrackerCacheData(
                            monthlyCacheData, yearlyCacheData, viewType
                        )
                    )
                    // This list is still empty only when no yearly titles were built yet, such as
                    // when the first yearly data arrives from a request.
                    if (yearlyData.isEmpty()) {
                        yearlyData.addAll(
                            TimeUtils.getYearsFromStartYear(
                                currentYear, it.startYear
                            )
                        )
                        currentYearlyPosition = yearlyData.size  - 2
                        setupYearlyTitles(currentYearlyPosition)
                    }

                    bindViewForYearly(it)
                }

            }
        }
        // Monthly results follow the same steps as the yearly ones above.
        presenter.mileageTrackerMonthlyResponse.observe(context) {
            hideLoading()
            if (it == null) {
                return@observe
            } else {
                if (!handleApiErrorCase(it)) {
                    if (monthlyCacheData.contains(it).not()) {
                        monthlyCacheData.add(it)
                    }
                    cacheCallBack?.invoke(
                        MileageTrackerCacheData(
                            monthlyCacheData, yearlyCacheData, viewType
                        )
                    )
                    // Empty when the holder started without a response, since bindData then
                    // requests data before building any titles.
                    if (monthlyData.isEmpty()) {
                        monthlyData.addAll(
                            TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                                currentYear, currentMonth, it.startYear, it.startMonth
                            )
                        )
                        currentMonthlyPosition = monthlyData.size - 2
                        setupMonthlyTitles(currentMonthlyPosition)
                    }
                    bindViewForMonthly(it)
                }
            }

        }
    }


    /**
     * Switches tabs, picks the entry to show and loads it; it also runs after handleCacheCase
     * restores the real listener.
     */
    private fun onRadioChecked(checkedId: Int) {
        when (checkedId) {
            R.id.rb_monthly -> {
                viewType = TableViewType.MONTHLY
                rvYearly.visibility = View.GONE
                rvMonthly.visibility = View.VISIBLE
                // Default choice is whatever entry is already flagged selected in the monthly
                // list.
                var data: MonthYearObj? = monthlyData.firstOrNull { it.isSelected }
                // When a monthly response was saved, its year and month override the default and
                // the list is re-flagged and scrolled to match.
                mMileageTrackerItemCache?.let {
                    if (it.monthlyCacheData != null) {
                        it.viewType = TableViewType.MONTHLY
                        val month = it.monthlyCacheData?.currentMonth
                        val year = it.monthlyCacheData?.currentYear
                        data = monthlyData.firstOrNull { entry -> entry.year == year && entry.month == month }
                        monthlyData.forEach { entry ->
                            entry.isSelected = false
                        }
                        data?.apply {
                            isSelected = true
                        }
                        rvMonthly.scrollToPosition(mMileageTrackerItemCache?.currentMonthlyPosition ?: 1)
                    }
                }
                // Falls back to the current month when no entry is selected or matched.
                data?.let { data ->
                    loadDataForMonthly(
                        data.year.toString(), data.month.toString()
                    )
                } ?: kotlin.run {
                    loadDataForMonthly(
                        currentYear.toString(), (currentMonth + 1).toString()
                    )
                }
            }
            // Yearly tab: same steps as monthly, matching the saved response by year only.
            R.id.rb_yearly -> {
                viewType = TableViewType.YEARLY
                rvYearly.visibility = View.VISIBLE
                rvMonthly.visibility = View.GONE
                var data: MonthYearObj? = yearlyData.firstOrNull { it.isSelected }
                if (mMileageTrackerItemCache?.yearlyCacheData != null) {
                    mMileageTrackerItemCache?.viewType = TableViewType.YEARLY
                    val year = mMileageTrackerItemCache?.yearlyCacheData?.currentYear
                    data = yearlyData.firstOrNull { entry -> entry.year == year }
                    yearlyData.forEach { entry ->
                        entry.isSelected = false
                    }
                    data?.isSelected = true
                    rvYearly.scrollToPosition(mMileageTrackerItemCache?.currentYearlyPosition ?: 1)
                }
                // Falls back to the current year when nothing is selected or matched.
                data?.let {
                    loadDataForYearly(
                        it.year.toString()
                    )
                } ?: kotlin.run {
                    loadDataForYearly(
                        currentYear.toString()
                    )
                }
            }
        }
    }

    /**
     * Installs a horizontal layout manager and adapter for the monthly titles, then scrolls to
     * selectedPosition.
     */
    private fun setupMonthlyTitles(selectedPosition: Int) {
        val layoutContext = containerView.context
        rvMonthly.layoutManager = object : LinearLayoutManager(layoutContext, HORIZONTAL, false) {
            // Forces each child's width while laying out; returning true accepts the params as
            // modified.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Each title takes a third of the list width
                lp.width = width / 3
                rvMonthly.scrollX = width / 2
                return true
            }

            // Offsets the target by a third of the screen width, so with a full-width list on a
            // 1080 px screen each title is 360 px wide and the target lands at 360–720 px, the
            // middle slot.
            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(position, layoutContext.resources.displayMetrics.widthPixels / 3 )
            }
        }
        // Click handler: ignores the two edge entries, selects the tapped one, centres it and
        // loads its month.
        rvMonthly.adapter =
            MonthlySelectionAdapter(rvMonthly.context, monthlyData) { newPosition ->
                // The first and last items are not selectable
                if (newPosition == 0 || newPosition==monthlyData.size - 1) {
                    return@MonthlySelectionAdapter
                }
                currentMonthlyPosition = newPosition
                monthlyData.forEach {
                    it.isSelected = false
                }
                // All flags were just cleared, so toggling always leaves the tapped entry
                // selected.
                monthlyData[newPosition].isSelected =
                    monthlyData[newPosition].isSelected.not()
                rvMonthly.adapter?.notifyItemRangeChanged(
                    0, monthlyData.size - 1
                )
                rvMonthly.scrollToPosition(
                    newPosition
                )
                // Null year or month become empty strings, which match no cached entry and are
                // sent to the presenter as they are.
                loadDataForMonthly(
                    monthlyData[newPosition].year ?: "",
                    monthlyData[newPosition].month ?: ""
                )
            }
        // Initial centring on the chosen entry once the layout manager and adapter are set.
        rvMonthly.scrollToPosition(selectedPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupYearlyTitles(selectedPosition: Int) {
        val layoutContext = containerView.context
        rvYearly.layoutManager = object : LinearLayoutManager(layoutContext, HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Each title takes a third of the list width
                lp.width = width / 3
                rvYearly.scrollX = width / 2
                return true
            }

            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(position, layoutContext.resources.displayMetrics.widthPixels / 3 )
            }
        }
        // Click handler: ignores the two edge entries, selects the tapped year, centres it and
        // loads it.
        rvYearly.adapter = YearlySelectionAdapter(rvYearly.context, yearlyData) { newPosition ->
            // The first and last items are not selectable
            if (newPosition == 0 || newPosition == yearlyData.size - 1) {
                return@YearlySelectionAdapter
            }
            currentYearlyPosition = newPosition
            yearlyData.forEach {
                it.isSelected = false
            }
            // As in the monthly list, toggling after the clear always leaves this entry selected.
            yearlyData[newPosition].isSelected = yearlyData[newPosition].isSelected.not()
            rvYearly.adapter?.notifyItemRangeChanged(
                0, yearlyData.size - 1
            )
            rvYearly.scrollToPosition(
                newPosition
            )
            val year = yearlyData[newPosition].year ?: ""
            loadDataForYearly(
                year
            )
            DLog.logDebug("file name"," Load year data " + year)
        }
        rvYearly.scrollToPosition(selectedPosition)
    }

    /**
     * Shows the spinner; every call is expected to be followed by hideLoading from an observer,
     * which clears the flag set here.
     */
    private fun showLoading() {
        progress.visibility = View .VISIBLE
        // Block touches while data is loading
        context.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
