/*
 * Shows a charging-history panel inside an expandable list row that switches between monthly and
 * yearly figures through a radio group and two horizontal period selectors. Data arrives either as
 * the constructor response, optionally with an ItemPositionCache to restore, or later through the
 * presenter's LiveData observed in observeData. Every arrival goes through bindViewForMonthly or
 * bindViewForYearly, which feed the info, table and chart child views and report a fresh
 * ItemPositionCache to the owner. Responses are kept in monthlyCacheData and yearlyCacheData so
 * that past periods can be shown again without another presenter request. init calls findView,
 * then observeData, then bindData, so every view exists before an observer or a bind touches it.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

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
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.chart.ChargingHistoryChartView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.info.ChargingHistoryInfoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.table.ChargingHistoryTableView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ChargingHistoryCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ItemPositionCache
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MonthYearObj
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MonthlySelectionAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.YearlySelectionAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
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
 * A null chargingHistoryResponse makes bindData request the current month from the presenter. A
 * non-null mChargingHistoryItemCache restores the earlier selection instead of starting at the
 * default position. The two callbacks hand the response caches and the item-position cache back to
 * whoever created this holder.
 */
class ChargingHistoryView(
    val context: MainActivity2,
    val view: View,
    private val chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse?,
    private val chargingHistoryCacheData: ChargingHistoryCacheData? = null,
    private var mChargingHistoryItemCache: ItemPositionCache? = null,
    private val cacheCallBack: ((ChargingHistoryCacheData) -> Unit)? = null,
    private val cacheItemPositionCallBack: ((ItemPositionCache) -> Unit)? = null
) : ExpandedViewHolder(view) {

    // Picks the presenter instance from the provider by its class
    private val presenter: ChargingHistoryPresenter = run {
        // presenterClass is fixed to ChargingHistoryPresenter::class, and KClass equality matches
        // exact classes only, so the when resolves to the getChargingHistoryPresenter() branch.
        val provider = PresenterProvider()
        val presenterClass: KClass<*> = ChargingHistoryPresenter::class
        val basePresenter: Any? = when (presenterClass) {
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
        // The unchecked cast turns the provider's result into the type whose yearly and monthly
        // LiveData and load methods this class uses.
        basePresenter as ChargingHistoryPresenter
    }

    /**
     * These lateinit fields are assigned in findView, which init calls first; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var chargingHistoryInfoView: ChargingHistoryInfoView
    private lateinit var chargingHistoryTableView: ChargingHistoryTableView
    private lateinit var chargingHistoryChartView: ChargingHistoryChartView

    private lateinit var rvMonthly: RecyclerView
    private lateinit var rvYearly: RecyclerView
    private lateinit var radioGroup: RadioGroup
    private lateinit var progress: ProgressBar
    private lateinit var tvErrorMessage: TextView
    private lateinit var lnRoot: LinearLayout

    /**
     * Selector items for the horizontal lists. Each list is filled once from TimeUtils, and
     * positions such as currentMonthlyPosition index into it; the isSelected flag on an item marks
     * the highlighted period.
     */
    private val monthlyData: MutableList<MonthYearObj> = mutableListOf()
    private val yearlyData: MutableList<MonthYearObj> = mutableListOf()
    /**
     * Responses already received for monthly periods. Lookups match on the response's currentYear
     * and currentMonth strings, and duplicates are filtered out with contains, which relies on the
     * response's equals.
     */
    private val monthlyCacheData: MutableList<GetMileageTrackerOrChargingHistoryResponse> =
        mutableListOf()
    private val yearlyCacheData: MutableList<GetMileageTrackerOrChargingHistoryResponse> =
        mutableListOf()

    /**
     * Selector indices that are restored from or written into ItemPositionCache; the click
     * handlers only ever set them to an index other than the first or the last.
     */
    private var currentMonthlyPosition: Int = 0
    private var currentYearlyPosition: Int = 0
    /**
     * Records the mode last picked through the radio group.
     */
    private var viewType: TableViewType = TableViewType.MONTHLY
    private var currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so every request or comparison uses currentMonth + 1. For
     * example, with currentMonth = 2 the month sent is "3".
     */
    private var currentMonth: Int = Calendar.getInstance().get(Calendar.MONTH)

    /**
     * The period last requested, kept as strings so the result of the simulation screen can reload
     * that same period.
     */
    private var selectingMonth = ""
    private var selectingYear = ""

    /**
     * This order matters: bindData needs the views from findView and must run after observeData so
     * presenter results are caught.
     */
    init {
        findView()
        observeData()
        bindData(chargingHistoryResponse)
    }

    /**
     * Seeds the response caches from the saved ChargingHistoryCacheData, then chooses one of three
     * start paths: fetch the current month, restore from the item cache, or show the given
     * response.
     */
    private fun bindData(chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse?) {
        chargingHistoryCacheData?.let {
            monthlyCacheData.addAll(it.monthlyCacheData)
            yearlyCacheData.addAll(it.yearlyCacheData)
        }
        if (chargingHistoryResponse == null) {
            // With no response, the current month is fetched; for currentMonth = 2 this calls
            // loadDataForMonthly(year, "3").
            loadDataForMonthly("$currentYear", "${currentMonth + 1}")
        } else {
            //use cache
            if (mChargingHistoryItemCache != null) {
                // handleCacheCase dereferences chargingHistoryResponse with !!, which holds here
                // because this branch is only reached when the response is non-null.
                handleCacheCase()
            } else {
                // An error response shows the message view and stops, so no selector lists are
                // built and nothing is bound.
                if (!handleApiErrorCase(chargingHistoryResponse)) {
                    if (monthlyData.isEmpty()) {
                        monthlyData.addAll(
                            TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                                currentYear,
                                currentMonth,
                                chargingHistoryResponse.startYear, chargingHistoryResponse.startMonth
                            )
                        )
                        // The default selection is the second-to-last entry. The click handlers
                        // ignore index 0 and the last index, so with 14 entries the position
                        // becomes 12.
                        currentMonthlyPosition = monthlyData.size - 2
                        setupMonthlyTitles(monthlyData.size - 2)
                    }
                    if (yearlyData.isEmpty()) {
                        yearlyData.addAll(
                            TimeUtils.getYearsFromStartYear(
                                currentYear,
                                chargingHistoryResponse.startYear
                            )
                        )
                        currentYearlyPosition = yearlyData.size - 2
                        setupYearlyTitles(yearlyData.size - 2)
                    }
                    // The given response is stored so that returning to its period can be served
                    // from the cache.
                    if (!monthlyCacheData.contains(chargingHistoryResponse)) {
                        monthlyCacheData.add(chargingHistoryResponse)
                    }
                    // Binding to the child views is deferred by 500 ms on the main looper rather
                    // than done inside init.
                    Handler(Looper.getMainLooper()).postDelayed({
                        bindViewForMonthly(chargingHistoryResponse)
                    }, 500)
                }
            }
        }
    }

    /**
     * Applies the same font to both radio buttons and wires the radio group and the info view
     * click. It is called from findView after all view fields are assigned.
     */
    private fun bindView() {
        view.findViewById<RadioButton>(R.id.radioButton_canny_monthly).typeface =
            FontCache.loadTypeface(view.context, "fonts/MMCOFFICE-Medium.ttf")
        view.findViewById<RadioButton>(R.id.radioButton_canny_yearly).typeface =
            FontCache.loadTypeface(view.context, "fonts/MMCOFFICE-Medium.ttf")
        radioGroup.setOnCheckedChangeListener { _, i ->
            onRadioChecked(i)
        }
        // Tapping the info view opens the simulation screen for the highlighted period. The period
        // goes in as month/year extras, plus a base cost taken from the item cache.
        chargingHistoryInfoView.setOnClickListener {
            val intent = Intent(context, EvChargingSimulationActivity::class.java)
            if (radioGroup.checkedRadioButtonId == R.id.radioButton_canny_monthly) {
                // The period is read from the isSelected item, and selectingMonth and
                // selectingYear keep it for the reload in the result callback below.
                selectingMonth = "${monthlyData.firstOrNull { it.isSelected }?.month}"
                selectingYear = "${monthlyData.firstOrNull { it.isSelected }?.year}"
                intent.putExtra(
                    "KEY_CHARGING_COST_MONTH",
                    selectingMonth
                )
                intent.putExtra(
                    "KEY_CHARGING_COST_YEAR",
                    selectingYear
                )
                // The base-cost extra is added only when the cached base cost's text form differs
                // from "0.0".
                mChargingHistoryItemCache?.monthlyCacheData?.baseCost.toString().let {
                    if (it != "0.0") {
                        intent.putExtra(
                            "KEY_CHARGING_COST_BASE",
                            mChargingHistoryItemCache?.monthlyCacheData?.baseCost.toString()
                        )
                    }
                }
            } else {
                selectingYear = "${yearlyData.firstOrNull { it.isSelected }?.year}"
                intent.putExtra(
                    "KEY_CHARGING_COST_YEAR",
                    selectingYear
                )
                mChargingHistoryItemCache?.yearlyCacheData?.baseCost.toString().let {
                    if (it != "0.0") {
                        intent.putExtra(
                            "KEY_CHARGING_COST_BASE",
                            mChargingHistoryItemCache?.yearlyCacheData?.baseCost.toString()
                        )
                    }
                }
            }
            // On RESULT_OK both response caches are cleared, so any later load goes back to the
            // presenter. If the result flag is true, the period that was open when the screen was
            // launched is fetched again for the currently checked mode.
            context.launchActivityForResult(intent, ActivityResultCallback<ActivityResult> {
                if (it.resultCode == Activity.RESULT_OK) {
                    val result =
                        it?.data?.getBooleanExtra(
                            "KEY_CHARGING_COST_RESULT",
                            false
                        )
                    monthlyCacheData.clear()
                    yearlyCacheData.clear()
                    if (radioGroup.checkedRadioButtonId == R.id.radioButton_canny_monthly) {
                        if (result == true) {
                            loadDataForMonthly(
                                selectingYear,
                                selectingMonth
                            )
                        }
                    } else {
                        if (result == true) {
                            loadDataForYearly(selectingYear)
                        }
                    }
                    // Removes the flag from the returned intent after it has been handled.
                    it.data?.removeExtra("KEY_CHARGING_COST_RESULT")
                }
            })
        }
    }

    /**
     * Pushes a monthly response to all three child views, then rebuilds ItemPositionCache with the
     * new monthly data and position. The yearly half is carried over from the previous cache, and
     * the yearly position defaults to 1 when there was none.
     */
    private fun bindViewForMonthly(it: GetMileageTrackerOrChargingHistoryResponse) {
        chargingHistoryInfoView.bindViewForMonthly(it)
        chargingHistoryTableView.bindViewForMonthly(it)
        chargingHistoryChartView.bindViewForMonthly(it)
        mChargingHistoryItemCache = ItemPositionCache(
            currentMonthlyPosition = currentMonthlyPosition,
            currentYearlyPosition = mChargingHistoryItemCache?.currentYearlyPosition ?: 1,
            monthlyCacheData = it,
            yearlyCacheData = mChargingHistoryItemCache?.yearlyCacheData,
            viewType = TableViewType.MONTHLY
        )
        // The cache was assigned just above, so the !! cannot fail; the owner receives it and can
        // pass it back to restore this state.
        cacheItemPositionCallBack?.invoke(mChargingHistoryItemCache!!)
    }

    /**
     * This is the yearly mirror of bindViewForMonthly. It keeps the previous monthly response and
     * position, defaulting the position to 1, and marks the cache as YEARLY.
     */
    private fun bindViewForYearly(chargingHistoryYearlyResponse: GetMileageTrackerOrChargingHistoryResponse) {
        chargingHistoryInfoView.bindViewForYearly(chargingHistoryYearlyResponse)
        chargingHistoryTableView.bindViewForYearly(chargingHistoryYearlyResponse)
        chargingHistoryChartView.bindViewForYearly(chargingHistoryYearlyResponse)
        mChargingHistoryItemCache = ItemPositionCache(
            currentMonthlyPosition = mChargingHistoryItemCache?.currentMonthlyPosition ?: 1,
            currentYearlyPosition = currentYearlyPosition,
            monthlyCacheData = mChargingHistoryItemCache?.monthlyCacheData,
            yearlyCacheData = chargingHistoryYearlyResponse,
            viewType = TableViewType.YEARLY
        )
        cacheItemPositionCallBack?.invoke(mChargingHistoryItemCache!!)
    }

    private fun findView() {
        chargingHistoryChartView = view.findViewById(R.id.charging_history_chart_view)
        // The chart is configured right after lookup, before any bind call can reach it.
        chargingHistoryChartView.setupChartView()
        chargingHistoryInfoView = view.findViewById(R.id.charging_history_info_view)
        chargingHistoryTableView = view.findViewById(R.id.charging_history_table_view)
        rvMonthly = view.findViewById(R.id.rv_monthly_table_item_vhr_table_view)
        rvYearly = view.findViewById(R.id.rv_yearly_table_item_vhr_table_view)
        radioGroup = view.findViewById(R.id.radio)
        progress = view.findViewById(R.id.item_vhr_view_pb_loading)
        tvErrorMessage = view.findViewById(R.id.item_vhr_view_tv_error_message)
        lnRoot = view.findViewById(R.id.vhr_view_ln_root)
        // bindView runs last because it uses radioGroup and chargingHistoryInfoView, which are
        // assigned above.
        bindView()
    }

    /**
     * Returns true and swaps the content root for a generic error message when the response
     * carries a non-empty errorCode. Otherwise it makes the content visible again and returns
     * false; callers stop binding on true.
     */
    private fun handleApiErrorCase(chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse): Boolean {
        return if (chargingHistoryResponse.errorCode.isNotEmpty()) {
            lnRoot.visibility = View.GONE
            tvErrorMessage.visibility = View.VISIBLE
            tvErrorMessage.text = context.getString(R.string.something_went_wrong)
            DLog.logDebug("handleApiErrorCase ", " isNotEmpty")
            true
        } else {
            DLog.logDebug("handleApiErrorCase ", " isEmpty")
            lnRoot.visibility = View.VISIBLE
            tvErrorMessage.visibility = View.GONE
            false
        }
    }

    /**
     * Restores the selector lists, the radio mode and the displayed data from
     * mChargingHistoryItemCache. Missing positions fall back to 1.
     */
    private fun handleCacheCase() {
        currentMonthlyPosition = mChargingHistoryItemCache?.currentMonthlyPosition ?: 1
        currentYearlyPosition = mChargingHistoryItemCache?.currentYearlyPosition ?: 1
        mChargingHistoryItemCache?.let { itemCache ->
            if (monthlyData.isEmpty()) {
                monthlyData.addAll(
                    TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                        currentYear, currentMonth,
                        chargingHistoryResponse!!.startYear, chargingHistoryResponse.startMonth
                    )
                )
                // The list is scrolled to the cached position rather than the default
                // second-to-last one.
                setupMonthlyTitles(currentMonthlyPosition)
            }
            if (yearlyData.isEmpty()) {
                yearlyData.addAll(
                    TimeUtils.getYearsFromStartYear(
                        currentYear,
                        chargingHistoryResponse!!.startYear
                    )
                )
                setupYearlyTitles(currentYearlyPosition)
            }
            when (itemCache.viewType) {
                TableViewType.MONTHLY -> {
                    monthlyData.forEach {
                        it.isSelected = false
                    }
                    // The cached position must be a valid index into monthlyData; it was saved
                    // from the same list built with the same start year and month.
                    monthlyData[currentMonthlyPosition].isSelected = true
                    rvYearly.visibility = View.GONE
                    rvMonthly.visibility = View.VISIBLE
                    // The listener is detached while the radio button is checked in code, so that
                    // onRadioChecked, and the load it triggers, does not fire; the listener is
                    // then put back.
                    radioGroup.setOnCheckedChangeListener { _, _ -> }
                    (radioGroup.getChildAt(0) as RadioButton).isChecked = true
                    radioGroup.setOnCheckedChangeListener { _, i ->
                        onRadioChecked(i)
                    }
                    itemCache.monthlyCacheData?.let {
                        // The cached response is shown without a presenter request, with the same
                        // 500 ms delay used in bindData.
                        Handler(Looper.getMainLooper()).postDelayed({
                            bindViewForMonthly(it)
                        }, 500)
                        rvMonthly.scrollToPosition(itemCache.currentMonthlyPosition ?: 1)
                    }
                }

                TableViewType.YEARLY -> {
                    yearlyData.forEach {
                        it.isSelected = false
                    }
                    // This is the yearly counterpart. Child index 2 of the radio group is the
                    // button checked for yearly mode.
                    yearlyData[currentYearlyPosition].isSelected = true
                    rvYearly.visibility = View.VISIBLE
                    rvMonthly.visibility = View.GONE
                    radioGroup.setOnCheckedChangeListener { _, _ -> }
                    (radioGroup.getChildAt(2) as RadioButton).isChecked = true
                    radioGroup.setOnCheckedChangeListener { _, i ->
                        onRadioChecked(i)
                    }
                    itemCache.yearlyCacheData?.let {
                        Handler(Looper.getMainLooper()).postDelayed({
                            bindViewForYearly(it)
                        }, 500)
                        rvYearly.scrollToPosition(itemCache.currentYearlyPosition ?: 1)
                    }
                }

                // A cache without a view type leaves the lists built but nothing selected or
                // bound.
                null -> {}
            }
        }
    }

    /**
     * Clears the FLAG_NOT_TOUCHABLE set by showLoading, so the window accepts touches again; both
     * observers call it first, even for null values.
     */
    private fun hideLoading() {
        progress.visibility = View.GONE
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * A cached response is reused only when it is not for the current month, so the current month
     * is always refetched. Matching is by string, so a cached currentMonth of "03" would not match
     * a requested "3".
     */
    private fun loadDataForMonthly(year: String, month: String) {
        selectingMonth = month
        selectingYear = year
        val existData: GetMileageTrackerOrChargingHistoryResponse? =
            monthlyCacheData.firstOrNull { it.currentYear == year && it.currentMonth == month }
        // Example: with currentMonth = 2, a cached entry for month "3" of the current year still
        // calls the presenter, while an entry for "2" is bound at once.
        if (existData != null && (existData.currentYear != currentYear.toString()
                    || existData.currentMonth != (currentMonth + 1).toString())
        ) {
            bindViewForMonthly(existData)
        } else {
            showLoading()
            presenter.loadMonthlyData(year, month)
        }
    }

    /**
     * Same rule for years: a cached year is reused unless it is the current year, which is always
     * fetched through the presenter with the loading overlay.
     */
    private fun loadDataForYearly(year: String) {
        selectingYear = year
        val existData: GetMileageTrackerOrChargingHistoryResponse? =
            yearlyCacheData.firstOrNull { it.currentYear == year }
        if (existData != null && existData.currentYear != currentYear.toString()) {
            bindViewForYearly(existData)
        } else {
            showLoading()
            presenter.loadYearlyData(year)
        }
    }

    /**
     * Both observers use the activity as lifecycle owner. Each caches a valid response, reports
     * the caches to the owner, builds the selector list on first data, then binds the response.
     */
    private fun observeData() {
        presenter.chargingHistoryYearlyResponse.observe(context) {
            hideLoading()
            it?.let { chargingHistoryYearlyResponse ->
                if (handleApiErrorCase(chargingHistoryYearlyResponse)) {
                    return@observe
                }
                if (!yearlyCacheData.contains(chargingHistoryYearlyResponse)) {
                    yearlyCacheData.add(chargingHistoryYearlyResponse)
                }
                // For yearly data the owner is notified after every valid response, even when that
                // response was already cached.
                cacheCallBack?.invoke(
                    ChargingHistoryCacheData(
                        monthlyCacheData = monthlyCacheData,
                        yearlyCacheData = yearlyCacheData
                    )
                )
                // Builds the year list from the first valid yearly response when it was not built
                // earlier, and selects the second-to-last entry.
                if (yearlyData.isEmpty()) {
                    yearlyData.addAll(
                        TimeUtils.getYearsFromStartYear(
                            currentYear,
                            chargingHistoryYearlyResponse.startYear
                        )
                    )
                    currentYearlyPosition = yearlyData.size - 2
                    setupYearlyTitles(yearlyData.size - 2)
                }
                bindViewForYearly(chargingHistoryYearlyResponse)
            }
        }

        presenter.chargingHistoryMonthlyResponse.observe(context) {
            hideLoading()
            it?.let { chargingHistoryMonthlyResponse ->
                if (handleApiErrorCase(chargingHistoryMonthlyResponse)) {
                    return@observe
                }
                if (!monthlyCacheData.contains(chargingHistoryMonthlyResponse)) {
                    monthlyCacheData.add(chargingHistoryMonthlyResponse)
                    // For monthly data the owner is notified only when the response is new to the
                    // cache.
                    cacheCallBack?.invoke(
                        ChargingHistoryCacheData(
                            monthlyCacheData = monthlyCacheData,
                            yearlyCacheData = yearlyCacheData
                        )
                    )
                }
                // When the constructor response was null, this is where the month list first gets
                // built, from the start year and month of the first monthly response.
                if (monthlyData.isEmpty()) {
                    monthlyData.addAll(
                        TimeUtils.getMonthsYearsFromStartYearAndStartMonth(
                            currentYear,
                            currentMonth,
                            chargingHistoryMonthlyResponse.startYear,
                            chargingHistoryMonthlyResponse.startMonth
                        )
                    )
                    currentMonthlyPosition = monthlyData.size - 2
                    setupMonthlyTitles(monthlyData.size - 2)
                }
                bindViewForMonthly(chargingHistoryMonthlyResponse)
            }
        }
    }

    /**
     * Switches visible selector lists and loads the period for the chosen mode. The item cache's
     * period for that mode takes precedence, then the item already marked selected, then the
     * current month or year.
     */
    private fun onRadioChecked(i: Int) {
        when (i) {
            R.id.radioButton_canny_monthly -> {
                viewType = TableViewType.MONTHLY
                rvYearly.visibility = View.GONE
                rvMonthly.visibility = View.VISIBLE
                var monthly = monthlyData.firstOrNull { it.isSelected }
                mChargingHistoryItemCache?.let { itemCache ->
                    itemCache.monthlyCacheData?.let {
                        mChargingHistoryItemCache?.viewType = TableViewType.MONTHLY
                        // The cached response's currentYear and currentMonth are compared as
                        // strings with each MonthYearObj's year and month to find and re-highlight
                        // the matching selector item.
                        val year = mChargingHistoryItemCache!!.monthlyCacheData?.currentYear
                        val interval =
                            mChargingHistoryItemCache!!.monthlyCacheData?.currentMonth
                        monthly = monthlyData.firstOrNull {
                            it.year == year
                                    && it.month == interval
                        }
                        monthlyData.forEach {
                            it.isSelected = false
                        }
                        monthly?.isSelected = true
                        rvMonthly.scrollToPosition(itemCache.currentMonthlyPosition ?: 1)
                    }
                }
                // loadDataForMonthly then serves the period from monthlyCacheData or fetches it;
                // for the current month it always fetches.
                if (monthly != null) {
                    loadDataForMonthly("${monthly.year}", "${monthly.month}")
                } else {
                    loadDataForMonthly("$currentYear", "${currentMonth + 1}")
                }
            }

            R.id.radioButton_canny_yearly -> {
                viewType = TableViewType.YEARLY
                rvYearly.visibility = View.VISIBLE
                rvMonthly.visibility = View.GONE
                var year = yearlyData.firstOrNull { it.isSelected }
                mChargingHistoryItemCache?.let { itemCache ->
                    itemCache.yearlyCacheData?.let {
                        mChargingHistoryItemCache?.viewType = TableViewType.YEARLY
                        // This local currentYear shadows the field and holds the cached response's
                        // year string.
                        val currentYear = mChargingHistoryItemCache!!.yearlyCacheData?.currentYear
                        year = yearlyData.firstOrNull { it.year == currentYear }
                        yearlyData.forEach {
                            it.isSelected = false
                        }
                        year?.isSelected = true
                        rvYearly.scrollToPosition(itemCache.currentYearlyPosition ?: 1)
                    }
                }
                // Without a selected or cached year, the field currentYear is loaded, which always
                // goes to the presenter.
                if (year != null) {
                    loadDataForYearly("${year!!.year}")
                } else {
                    loadDataForYearly("$currentYear")
                }
            }
        }
    }

    /**
     * The horizontal layout manager sizes each item to a third of the list width, so three items
     * show at once. Its scrollToPosition override offsets the target by a third of the screen
     * width, e.g. 360 px on a 1080 px screen, placing it in the middle slot.
     */
    private fun setupMonthlyTitles(currentItem: Int) {
        val context = containerView.context
        rvMonthly.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                lp.width = width / 3
                rvMonthly.scrollX = width / 2
                return true
            }

            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(
                    position,
                    context.resources.displayMetrics.widthPixels / 3
                )
            }
        }
        rvMonthly.adapter = MonthlySelectionAdapter(
            rvMonthly.context,
            monthlyData
        ) {
            // Taps on the first and last entries are ignored. Any other tap clears all flags,
            // selects the tapped item, recenters the list and loads that month, using "" for a
            // missing year or month.
            if (it != 0 && it != monthlyData.size - 1) {
                currentMonthlyPosition = it
                monthlyData.forEach {
                    it.isSelected = false
                }
                monthlyData[it].isSelected = !monthlyData[it].isSelected
                rvMonthly.adapter?.notifyItemRangeChanged(0, monthlyData.size - 1)
                rvMonthly.scrollToPosition(it)
                loadDataForMonthly(monthlyData[it].year ?: "", monthlyData[it].month ?: "")
            }
        }
        // Applies the initial selection position once the layout manager and adapter are set.
        rvMonthly.scrollToPosition(currentItem)
    }

    /**
     * Same layout as the monthly list: three items per width, with the target scrolled into the
     * middle third.
     */
    private fun setupYearlyTitles(currentItem: Int) {
        val context = containerView.context
        rvYearly.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                lp.width = width / 3
                rvYearly.scrollX = width / 2
                return true
            }

            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(
                    position,
                    context.resources.displayMetrics.widthPixels / 3
                )
            }
        }
        rvYearly.adapter = YearlySelectionAdapter(
            rvYearly.context,
            yearlyData
        ) {
            // As in the monthly list, only entries between the first and the last respond, and
            // each tap updates currentYearlyPosition before loading that year.
            if (it != 0 && it != yearlyData.size - 1) {
                currentYearlyPosition = it
                yearlyData.forEach {
                    it.isSelected = false
                }
                yearlyData[it].isSelected = !yearlyData[it].isSelected
                rvYearly.adapter?.notifyItemRangeChanged(0, yearlyData.size - 1)
                rvYearly.scrollToPosition(it)
                loadDataForYearly(yearlyData[it].year ?: "")
            }
        }
        rvYearly.scrollToPosition(currentItem)
    }

    /**
     * Shows the spinner and makes the entire window ignore touches until hideLoading runs, which
     * happens when either LiveData emits.
     */
    private fun showLoading() {
        progress.visibility = View.VISIBLE
        context.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }
}
