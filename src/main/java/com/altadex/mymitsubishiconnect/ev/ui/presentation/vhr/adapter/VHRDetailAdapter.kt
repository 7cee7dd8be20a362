/*
 * Binds the vehicle health report screen: an expandable list in which each VHRDetailItem is a
 * header row and its properties or chart are child rows shown beneath it when expanded.
 * getItemViewType returns the ordinal of the item's VHRItemType, and the create methods turn that
 * number back into a layout for issue rows, health rows, mileage tracker, charging history or
 * driving score. Each create call stores its inflated binding in a per-type field, and the bind
 * and header setup methods write into that stored binding, so a row must be created before it is
 * bound. Mileage tracker and charging history state starts from constructor values, is replaced by
 * callbacks from their views, and is forwarded to the caller. mSelectedPosition, set by header
 * clicks and expandLastItemExpanded, is read by the header setup methods to pick the right button
 * background.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.ViewPortHandler
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.VhrChargingHistoryItemBinding
import com.altadex.mymitsubishiconnect.databinding.VhrDetailHeaderItemBinding
import com.altadex.mymitsubishiconnect.databinding.VhrHealthItemBinding
import com.altadex.mymitsubishiconnect.databinding.VhrIssueItemBinding
import com.altadex.mymitsubishiconnect.databinding.VhrItemDrivingScoreBinding
import com.altadex.mymitsubishiconnect.databinding.VhrMileageTrackerItem1Binding
import com.altadex.mymitsubishiconnect.databinding.VhrMileageTrackerItemBinding
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItemSTATUS
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRItemType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter.viewholder.DrivingScoreViewHolder
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.health.VSRHealthViewHolder
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ChargingHistoryCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.ItemPositionCache
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.MileageTrackerCacheData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerView
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.TimezoneManager
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableRecyclerViewAdapter
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableViewHolder
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandedViewHolder
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandingDirection
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.math.RoundingMode
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.TimeZone

/**
 * Expandable adapter whose parents are VHRDetailItem rows and whose children are
 * VehicleHealthProperty entries; items, the expanding direction, lastExpandedItemCallBack and
 * integer all go to ExpandableRecyclerViewAdapter. The four cache callbacks let the host keep
 * mileage tracker and charging history state across rebuilds, and the matching cache parameters
 * hand that state back in. context is nullable, but the mileage and charging history child
 * branches dereference it with !!, so it must be set when those rows are shown.
 */
class VHRDetailAdapter(
    val items: ArrayList<VHRDetailItem>,
    val dataBuilder: VHRDataBuilder,
    val context: MainActivity2? = null,
    val lastExpandedItemCallBack: ((Int) -> Unit)? = null,
    val mileageTrackerCacheCallBack: ((MileageTrackerCacheData) -> Unit)? = null,
    val chargingHistoryCacheCallBack: ((ChargingHistoryCacheData) -> Unit)? = null,
    private val cacheItemPositionCallBack: ((ItemPositionCache) -> Unit)? = null,
    private val chargingHistoryItemPositionCallBack: ((ItemPositionCache) -> Unit)? = null,
    integer: Int? = 0,
    var mileageTrackerCacheData: MileageTrackerCacheData? = null,
    val chargingHistoryCacheData: ChargingHistoryCacheData? = null,
    var mileageTrackerItemCache: ItemPositionCache? = null,
    var chargingHistoryItemCache: ItemPositionCache? = null,
    private var chargingHistoryROStatusType: ROStatusType? = null
) : ExpandableRecyclerViewAdapter<VehicleHealthProperty, VHRDetailItem, VHRDetailAdapter.ParentViewHolder, ExpandedViewHolder>(
    items, ExpandingDirection.VERTICAL_EXPANDING, lastExpandedItemCallBack, integer
) {
    /**
     * Set from outside before the related rows are bound; each response is handed to the view
     * built for that section during child binding.
     */
    var chargingHistoryResponse: GetMileageTrackerOrChargingHistoryResponse? = null
    var mileageTrackerResponse: GetMileageTrackerOrChargingHistoryResponse? = null
    var chargingHistoryView: ChargingHistoryView? = null

    /**
     * Sets both the maximum number of bars drawn in the tracker chart and the x-axis label count;
     * it also divides the bar width.
     */
    protected val CHART_COLUMN = 7


    /**
     * Each lateinit field holds the binding from the latest onCreateChildViewHolder call for that
     * type, and onBindChildViewHolder reads it back, so a bind of a type must come after at least
     * one create of that type.
     */
    private lateinit var drivingScoreBinding: VhrItemDrivingScoreBinding
    private lateinit var vhrHealthBinding: VhrHealthItemBinding
    private lateinit var trackerBinding: VhrMileageTrackerItemBinding
    private lateinit var issueBinding: VhrIssueItemBinding
    private lateinit var mileageTrackerBinding: VhrMileageTrackerItem1Binding
    private lateinit var chargingHistoryBinding: VhrChargingHistoryItemBinding


    /**
     * Header bindings stay null until onCreateParentViewHolder inflates that type; each setup
     * method returns without doing anything while its binding is null.
     */
    private var parentIssueBinding: VhrDetailHeaderItemBinding? = null
    private var parentStatusBinding: VhrDetailHeaderItemBinding? = null
    private var parentTrackerBinding: VhrDetailHeaderItemBinding? = null
    private var parentChangeHistoryBinding: VhrDetailHeaderItemBinding? = null
    private var parentDrivingScoreBinding: VhrDetailHeaderItemBinding? = null

    /**
     * Builds the message for a tracker with too few readings: the VHRDefaultMessageText string
     * with its literal ${model} placeholder replaced by the selected vehicle's model display name.
     * With no selected vehicle the placeholder becomes empty, and with no context the getter
     * returns null.
     */
    private val defaultMessageOdometerDetailsNotAvailable: String?
        get() {
            val vehicle: Vehicle? = AppData.getInstance().selectedVehicle
            var name: String? = ""
            context?.let {
                if (vehicle != null) {
                    name = with(VehicleExt) { vehicle.getModelDisplayName(it) }
                }
            }
            context?.let {
                return it.getString(R.string.VHRDefaultMessageText)
                    .replace("\${model}", name ?: "")
            }
            return null
        }

    /**
     * Returns the builder's display text for a property; only for the es_ES language and the
     * intTemp key are dots swapped for commas, so "21.5" becomes "21,5". A null display value is
     * returned unchanged.
     */
    private fun getValueProperty(property: VehicleHealthProperty): String? {
        val string = dataBuilder.getDisplayValue(property, false, true)
        if (string != null) {
            if ("es_ES" == Utility.getPreferredLanguage(context, "") && "intTemp" == property.key) {
                return string.replace(".", ",", false)
            }
        }
        return string
    }

    /**
     * Treats two instants as the same day when both, formatted with the localized date pattern
     * from Utility, give equal text after trimming and ignoring case. The chart code uses this to
     * drop repeat readings from one day.
     */
    private fun isDateSame(first: DateTime?, second: DateTime?): Boolean {
        val format: DateFormat = SimpleDateFormat(
            Utility.getLocalizedDatePattern(
                context,
                "MM-DD-YYYY", 3
            )
        )

        val firstText: String = format.format(first?.toDate())
        val secondText: String = format.format(second?.toDate())
        return firstText.trim().equals(secondText.trim(), ignoreCase = true)
    }

    /**
     * -1 means no header or child is selected. The header is set on header click and in
     * expandLastItemExpanded; the child is reset to -1 whenever a header is clicked.
     */
    private var mSelectedPosition = -1
    private var mChildSelectedPosition = -1

    /**
     * Working copies seeded from the constructor; the view callbacks replace them, so the next
     * bind of the same section starts from the latest saved state.
     */
    private var mMileageTrackerCacheData = mileageTrackerCacheData
    private var mChargingHistoryCacheData = chargingHistoryCacheData

    private var mMileageTrackerItemCache = mileageTrackerItemCache
    private var mChargingHistoryItemCache = chargingHistoryItemCache


    /**
     * Plain holders that serve only as type tags: onBindChildViewHolder picks its branch with an
     * is check on them.
     */
    class IssueViewHolder(v: View) : ExpandedViewHolder(v)
    class TrackerViewHolder(v: View) : ExpandedViewHolder(v)
    class MileageTrackerViewHolder(v: View) : ExpandedViewHolder(v)
    class ChargingHistoryViewHolder(v: View) : ExpandedViewHolder(v)
    class ParentViewHolder(v: View) : ExpandableViewHolder(v)

    /**
     * The ordinal is the view type, so onCreateChildViewHolder can map it back with
     * VHRItemType.values()[viewType].
     */
    override fun getItemViewType(position: Int): Int {
        val type = items[position].type
        Log.e("getItemViewType", " getItemViewType : $position -> $type ")
        return type.ordinal
    }

    /**
     * Inflates the child layout for the view type and keeps the binding in its field; every type
     * not listed, including STATUS, gets the health layout and a VSRHealthViewHolder.
     */
    override fun onCreateChildViewHolder(child: ViewGroup, viewType: Int): ExpandedViewHolder = let {

        Log.e("VHRItemType", "VHRItemType $viewType: ${VHRItemType.values()[viewType]}")

        when (VHRItemType.values()[viewType]) {
            VHRItemType.ISSUE -> {
                issueBinding = VhrIssueItemBinding.inflate(LayoutInflater.from(child.context), child, false)
                IssueViewHolder(issueBinding.root)

            }
            VHRItemType.MILEAGETRACKER -> {
                mileageTrackerBinding =
                    VhrMileageTrackerItem1Binding.inflate(LayoutInflater.from(child.context), child, false)
                MileageTrackerViewHolder(mileageTrackerBinding.root)
            }
            VHRItemType.CHARGINGHISTORY -> {
                chargingHistoryBinding =
                    VhrChargingHistoryItemBinding.inflate(LayoutInflater.from(child.context), child, false)
                ChargingHistoryViewHolder(chargingHistoryBinding.root)
            }
            VHRItemType.DRIVING_SCORE -> {
                drivingScoreBinding = VhrItemDrivingScoreBinding.inflate(LayoutInflater.from(child.context), child, false)
                DrivingScoreViewHolder(drivingScoreBinding)

            }
            else -> {
                vhrHealthBinding = VhrHealthItemBinding.inflate(LayoutInflater.from(child.context), child, false)
                VSRHealthViewHolder(context, vhrHealthBinding)
            }
        }
    }

    /**
     * Branches on the holder class created above. Issue, health and driving score rows are filled
     * directly, mileage tracker and charging history hand their container to dedicated view
     * classes, and the tracker branch draws a bar chart of daily distance.
     */
    override fun onBindChildViewHolder(
        childViewHolder: ExpandedViewHolder,
        expandedType: VehicleHealthProperty,
        expandableType: VHRDetailItem,
        position: Int
    ) {
        when (childViewHolder) {
            is IssueViewHolder -> {
                Log.e("childViewHolder", "IssueViewHolder: ${expandableType.message}")
                val issueBinding = VhrIssueItemBinding.bind(childViewHolder.containerView)
                // A non-empty message replaces the whole row: the property layout is hidden and
                // only the message text is shown, with no click handler set.
                if (!expandableType.message.isNullOrEmpty()) {
                    issueBinding.issueContentLayout.visibility = View.GONE
                    with(issueBinding.messageText) {
                        text = expandableType.message
                        visibility = View.VISIBLE
                    }
                } else {
                    with(issueBinding) {
                        issueContentLayout.visibility = View.VISIBLE
                        messageText.visibility = View.GONE
                        titleText.text = dataBuilder.getTitle(expandedType)
                        iconImage.visibility = View.VISIBLE
                    }

                    // A resource id of 0 means no icon; the image is made invisible rather than
                    // gone, so the title and value keep their place.
                    dataBuilder.getIconResId(expandedType).let {
                        if (it != 0) {
                            issueBinding.iconImage.setImageDrawable(context?.let {
                                dataBuilder.getIcon(it, expandedType)
                            })
                        } else
                            issueBinding.iconImage.isInvisible = true
                    }
                    issueBinding.valueText.text = getValueProperty(expandedType)

                    // Tapping a property row opens the detail dialog for that property.
                    childViewHolder.containerView.setOnClickListener {
                        showDetailProperty(expandedType)
                    }
                }
            }
            is VSRHealthViewHolder -> {
                Log.e("childViewHolder", "StatusViewHolder : ${expandableType.message}")
                // The health holder receives the section's vsrData together with the message and
                // does the binding itself.
                childViewHolder.displayData(expandableType.vsrData, dataBuilder, expandableType.message)
            }
            is MileageTrackerViewHolder -> {
                Log.e("childViewHolder", "MileageTrackerView")
                // Builds a MileageTrackerView on the stored binding's root with the current
                // response and cached state. The first callback saves new cache data, the second
                // saves the item position, and each copy is also forwarded to the caller's
                // callback so the host can supply it again on rebuild.
                MileageTrackerView(
                    context!!,
                    mileageTrackerBinding.root,
                    mileageTrackerResponse,
                    mMileageTrackerCacheData,
                    mMileageTrackerItemCache,
                    { cacheData ->
                        mMileageTrackerCacheData = cacheData
                        mileageTrackerCacheCallBack?.invoke(cacheData)
                    },
                    { cacheItemPosition ->
                        mMileageTrackerItemCache = cacheItemPosition
                        cacheItemPositionCallBack?.invoke(cacheItemPosition)
                    }
                )
            }
            is ChargingHistoryViewHolder -> {
                //this section is used to initialize the View which will be used to populate the charing history
                Log.e(
                    "childViewHolder",
                    "ChargingHistoryView"
                )
                // Same pattern as the mileage tracker: the view starts from the cached data and
                // item position, and each update is saved locally before being forwarded to the
                // caller.
                ChargingHistoryView(
                    context!!,
                    chargingHistoryBinding.root,
                    chargingHistoryResponse,
                    mChargingHistoryCacheData,
                    mChargingHistoryItemCache,
                    { cacheData ->
                        mChargingHistoryCacheData = cacheData
                        chargingHistoryCacheCallBack?.invoke(cacheData)
                    },
                    { cacheItemPosition ->
                        mChargingHistoryItemCache = cacheItemPosition
                        chargingHistoryItemPositionCallBack?.invoke(cacheItemPosition)
                    }
                )
            }
            is TrackerViewHolder -> {
                Log.e("childViewHolder", "TrackerViewHolder")

                // The unit label follows the distance setting, and the same flag later decides
                // whether readings are converted to miles or to kilometres.
                val milesMetrics = Utility.isDistanceUnitMiles()
                trackerBinding.valueText.text =
                    if (milesMetrics) "${context?.getString(R.string.DistanceUnitMiles)} " else context?.getString(R.string.DistanceUnitKM)


                val chart = trackerBinding.trackerChart
                chart.setDrawGridBackground(false)
                chart.setDrawBorders(false)
                chart.legend.isEnabled = false
                chart.description.isEnabled = false
                trackerBinding.titleText.visibility = View.GONE

                // An atsp_service_error key in trackerData or a non-empty message switches the row
                // to text only: the message, or VHRPropertyMessageText when there is no message,
                // with divider, unit and chart hidden.
                if (expandableType.trackerData?.containsKey("atsp_service_error") == true || !expandableType.message.isNullOrEmpty()
                ) {

                    trackerBinding.titleText.text =
                        if (expandableType.message.isNullOrEmpty()) context?.getText(R.string.VHRPropertyMessageText)
                        else expandableType.message

                    trackerBinding.titleText.visibility = View.VISIBLE
                    trackerBinding.divider.visibility = View.GONE

                    trackerBinding.valueText.visibility = View.GONE
                    trackerBinding.trackerChart.visibility = View.GONE

                } else {
                    // The chart is for display only: selection, zoom, touch and clicks are all
                    // turned off, and both y axes lose their lines, labels and zero lines.
                    chart.setOnChartValueSelectedListener(null)

                    chart.xAxis.setDrawAxisLine(false)
                    chart.axisRight.setDrawAxisLine(false)
                    chart.axisLeft.setDrawAxisLine(false)

                    chart.axisLeft.setLabelCount(0)
                    chart.axisRight.setLabelCount(0)

                    chart.axisRight.setDrawLabels(false)
                    chart.axisLeft.setDrawLabels(false)

                    chart.axisLeft.setDrawZeroLine(false)
                    chart.axisLeft.setCenterAxisLabels(false)
                    chart.axisLeft.setDrawTopYLabelEntry(false)

                    chart.axisRight.setDrawZeroLine(false)
                    chart.axisRight.setCenterAxisLabels(false)
                    chart.axisRight.setDrawTopYLabelEntry(false)

                    chart.description.isEnabled = false


                    chart.setPinchZoom(false)
                    chart.setDoubleTapToZoomEnabled(false)
                    chart.isClickable = false
                    chart.setDrawValueAboveBar(true)
                    chart.setTouchEnabled(false)

                    // Font for the chart axis labels
                    val xAxis: XAxis = chart.xAxis
                    xAxis.typeface = FontCache.loadTypeface(context, "fonts/MMCOFFICE-Regular.ttf")

                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.setDrawGridLines(false)
                    xAxis.granularity = 1f
                    xAxis.labelCount = CHART_COLUMN


                    // Filled further down, after sorting, filtering and reordering; the formatter
                    // reads it later at draw time, so labels reflect its final contents.
                    val chartValues = ArrayList<VHRDetailAdapter.ChartValues>()
                    xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
                        try {
                            // A bar at x = i shows the difference from reading i to reading i + 1,
                            // so its label is the date of the later reading, i + 1. A missing date
                            // falls back to now, and an index out of range is caught and gives an
                            // empty label.
                            val days = chartValues[value.toInt() + 1].odoDateTime ?: DateTime.now()
                            val currentLocale = context?.getLocale() ?: Locale.getDefault()
                            val monthDayFormat = MMCSimpleDateFormat.getMonthDayFormat(currentLocale)
                            return@IAxisValueFormatter monthDayFormat.format(days.toDate())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@IAxisValueFormatter ""
                        }
                    }

                    chart.xAxis.setCenterAxisLabels(false)
                    chart.xAxis.setDrawGridLines(false) // No grid lines



                    xAxis.setDrawLimitLinesBehindData(false)

                    xAxis.setCenterAxisLabels(false)

                    chart.axisLeft.setDrawAxisLine(false)
                    chart.axisLeft.setDrawGridLines(false) // No grid lines

                    chart.axisRight.setDrawGridLines(false) // No grid lines

                    // Both axes animate over 1000 ms whenever this branch binds.
                    chart.animateXY(1000, 1000)


                    var unit = context?.getString(R.string.VehicleHealthReportBarGraphXAxis)

                    // A unit value in trackerData replaces the default unit string; a non-String
                    // value makes the unit null.
                    if (expandableType.trackerData?.containsKey("unit") == true) {
                        unit = expandableType.trackerData?.get("unit") as? String
                    }

                    // Without an odometer map of this type the method returns with the chart set
                    // up but given no data.
                    val odometer = expandableType.trackerData?.get("odometer") as? HashMap<String, Any> ?: return
                    for (value in odometer.keys) {
                        // Each map key is a timestamp in yyyy-MM-dd HH:mm:ss form. It is parsed
                        // into odoDateTime, and its value string becomes reading, taken from the
                        // same key that was just stored.
                        chartValues.add(VHRDetailAdapter.ChartValues().apply {
                            setOdoCompleteDateTime(this@VHRDetailAdapter.context, value)
                            if (milesMetrics) {
                                try {
                                    // When the unit equals the vhrdetail_adapter_text string,
                                    // values are stored in miles: they are kept as they are for a
                                    // miles display and go through milesToKm for km, and the other
                                    // way round when the unit differs. A value that is not a
                                    // number leaves reading at 0.
                                    reading =
                                        if (unit == this@VHRDetailAdapter.context?.getString(R.string.vhrdetail_adapter_text)
                                        ) (odometer[odoCompleteDateTime] as String).toLong() else
                                            Utility.kmToMiles((odometer[odoCompleteDateTime] as String).toLong())
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            } else
                                try {
                                    reading =
                                        if (unit == this@VHRDetailAdapter.context?.getString(R.string.vhrdetail_adapter_text)
                                        ) Utility.milesToKm((odometer[odoCompleteDateTime] as String).toLong()) else
                                            (odometer[odoCompleteDateTime] as String).toLong()
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                        })

                    }

                    val duplicateDates = ArrayList<ChartValues>()
                    // Sorting by the raw key string gives time order because the yyyy-MM-dd
                    // HH:mm:ss form sorts lexically the same as by time.
                    if (chartValues.size > 1)
                        chartValues.sortBy { it.odoCompleteDateTime }

                    // For each pair that falls on the same day, the earlier entry is marked, so
                    // only the last reading of each day survives. Example: three readings on one
                    // day at indices 0, 1, 2 mark 0, 0 and 1; 0 and 1 are removed and 2 stays.
                    for (index in 0 until chartValues.size)
                        for (innerIndex in index + 1 until chartValues.size) {
                            if (isDateSame(
                                    chartValues[index].odoDateTime,
                                    chartValues[innerIndex].odoDateTime
                                )
                            ) {
                                duplicateDates.add(chartValues[index])
                            }
                        }
                    duplicateDates.forEach {
                        // The contains check skips entries that are marked twice and were already
                        // removed on an earlier pass.
                        if (chartValues.contains(it))
                            chartValues.remove(it)
                    }
                    // Orders the remaining readings by parsed odoDateTime, oldest first, which is
                    // the order the difference loop below expects.
                    Collections.sort(chartValues, ChartValues.CompareReading())

                    // At least two readings are needed to form one daily difference; with fewer,
                    // the chart is hidden and the default model message is shown.
                    if (chartValues.size < 2) {
                        childViewHolder.containerView
                        trackerBinding.titleText.text = defaultMessageOdometerDetailsNotAvailable


                        trackerBinding.titleText.visibility = View.VISIBLE
                        trackerBinding.valueText.visibility = View.INVISIBLE
                        trackerBinding.divider.visibility = View.INVISIBLE

                        trackerBinding.trackerChart.visibility = View.GONE

                        return
                    }


                    val values = ArrayList<BarEntry>()
                    // Number of bars: one fewer than the readings, capped at CHART_COLUMN. With 10
                    // readings chartSize is 7 and i runs from 2 to 8, so the bars cover the last
                    // eight readings; with 4 readings chartSize is 3 and i runs from 0 to 2.
                    val chartSize: Int = if (chartValues.size <= CHART_COLUMN) chartValues.size - 1 else CHART_COLUMN

                    for (i in chartValues.size - chartSize - 1 until chartValues.size - 1) {
                        try {
                            var reading = chartValues[i + 1].reading - chartValues[i].reading

                            // A later reading lower than the earlier one gives a bar of 0 instead
                            // of a negative bar; 1200 followed by 1150 draws 0.
                            reading = if (reading < 0) 0L else reading

                            // x is the index of the earlier reading in the pair; the axis
                            // formatter relies on this when it reads chartValues[x + 1] for the
                            // label.
                            val x = i.toFloat()
                            val yValue = (reading).toFloat()
                            values.add(BarEntry(x, yValue))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val dataSet: BarDataSet

                    dataSet = BarDataSet(values, "")
                    dataSet.setColors(*ColorTemplate.MATERIAL_COLORS)

                    val dataSets = ArrayList<IBarDataSet>()
                    dataSets.add(dataSet)

                    val data = BarData(dataSets)

                    data.setValueFormatter(object : IValueFormatter {
                        override fun getFormattedValue(
                            value: Float,
                            entry: Entry?,
                            dataSetIndex: Int,
                            viewPortHandler: ViewPortHandler?
                        ): String {
                            // Bar labels use the default locale's number format rounded down; the
                            // readings are whole numbers, so labels show whole distances.
                            val nf: NumberFormat = NumberFormat.getInstance()
                            nf.roundingMode = RoundingMode.FLOOR
                            nf.minimumFractionDigits = 0
                            return nf.format(value)
                        }
                    })

                    data.setValueTextSize(10f)
                    data.setValueTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Bold.ttf"))
                    // Bar width grows with the number of bars: 7 bars give 7 × 0.9 / 7 = 0.9, and
                    // 3 bars give about 0.386.
                    data.barWidth = values.size * 0.9f / CHART_COLUMN
                    chart.setDrawValueAboveBar(true)
                    // set data
                    chart.data = data
                    // Highlighting is turned off on the data that was just set, matching the
                    // disabled touch above.
                    chart.data.isHighlightEnabled = false
                    chart.notifyDataSetChanged()
                }
            }
            is DrivingScoreViewHolder -> {
                DLog.logDebug(
                    "childViewHolder",
                    "DrivingScoreViewHolder"
                )
                childViewHolder.bindView(expandableType.items[position])
            }
        }
    }

    /**
     * Issue header: title in upper case in the context locale, and when the item has no message
     * the action text shows the number of child issues, for example "3" for three properties. It
     * writes into parentIssueBinding, the last issue header that was inflated.
     */
    private fun setupIssueHeader(holder: ParentViewHolder, item: VHRDetailItem) {
        // Issues branch view
        val binding: VhrDetailHeaderItemBinding = parentIssueBinding ?: return
        with(binding) {
            tvContentTitle.hide()
            tvEmptyContentTitle.hide()
            vhrDetailHeaderItemUnitText.text =
                item.title.uppercase(context?.getLocale() ?: Locale.getDefault())
            holder.getAdapterPosition()
            vhrDetailHeaderItemActionText.visibility = View.GONE
            itemList.visibility = View.GONE
            // Setting a listener, even an empty one, makes the action layout clickable, so a tap
            // there does nothing.
            vhrDetailHeaderItemActionLayout.setOnClickListener {

            }

            if (item.message.isNullOrEmpty()) {
                vhrDetailHeaderItemActionText.text = item.items.size.toString()
                vhrDetailHeaderItemActionText.visibility = View.VISIBLE
            }

            itemList.layoutManager = LinearLayoutManager(context)
            vhrDetailHeaderItemRightButton.background = ContextCompat.getDrawable(
                holder.containerView.context,
                R.drawable.bg_capsule_navi_v1
            )
        }
    }

    /**
     * Status header: the front-right button and tighter padding appear only when the item's
     * vsrData holds a vehicle health entry, matched by key ignoring case, that reports an issue;
     * otherwise the button is hidden and the padding is 16 dp.
     */
    private fun setupStatusHeader(holder: ParentViewHolder, item: VHRDetailItem) {
        val binding: VhrDetailHeaderItemBinding = parentStatusBinding ?: return

        with(binding) {
            tvContentTitle.hide()
            tvEmptyContentTitle.hide()
            vhrDetailHeaderItemUnitText.text = item.title.uppercase(context?.getLocale() ?: Locale.getDefault())

            val alertProperty = item.vsrData?.firstOrNull {
                it.mKey.equals(VHRItemEnum.VEHICLE_HEALTH.key, true)
            }

            if (alertProperty != null && alertProperty.isVehicleHealthHaveIssue()) {
                vhrDetailHeaderItemFRButton.visibility = View.VISIBLE
                vhrDetailHeaderItemActionLayout.setPadding(
                    0,
                    Utility.dpToPx(6).toInt(),
                    0,
                    Utility.dpToPx(6).toInt()
                )
            } else {
                vhrDetailHeaderItemFRButton.visibility = View.GONE
                vhrDetailHeaderItemActionLayout.setPadding(
                    0,
                    Utility.dpToPx(16).toInt(),
                    0,
                    Utility.dpToPx(16).toInt()
                )
            }

            // The button shows the open style only when this header is the selected position and
            // the item is also expanded.
            val expandableIsSelect = holder.adapterPosition == mSelectedPosition
            val isShow = expandableIsSelect && item.isExpanded

            vhrDetailHeaderItemActionText.visibility = View.GONE
            vhrDetailHeaderItemActionText.visibility = View.GONE

            itemList.layoutManager = LinearLayoutManager(context)

            // While the item is loading, a progress bar takes the place of the right button.
            if (item.status == VHRDetailItemSTATUS.LOADING) {
                vhrDetailHeaderItemProgressBar.setVisibility(View.VISIBLE)
                vhrDetailHeaderItemRightButton.setVisibility(View.GONE)

            } else {
                vhrDetailHeaderItemProgressBar.setVisibility(View.GONE)
                vhrDetailHeaderItemRightButton.setVisibility(View.VISIBLE)
            }

            vhrDetailHeaderItemRightButton.background = ContextCompat.getDrawable(
                holder.containerView.context,
                if (isShow) R.drawable.bg_capsule_navi_v1 else R.drawable.bg_capsule_primarygray_fill
            )

        }
    }

    /**
     * Tracker header: same loading and background logic as the status header, using
     * parentTrackerBinding.
     */
    private fun setupTrackerHeader(holder: ParentViewHolder, item: VHRDetailItem) {
        val binding: VhrDetailHeaderItemBinding = parentTrackerBinding ?: return
        with(binding) {
            tvContentTitle.hide()
            tvEmptyContentTitle.hide()
            vhrDetailHeaderItemUnitText.setText(item.title.uppercase(context?.getLocale() ?: Locale.getDefault()))

            val expandableIsSelect =
                mSelectedPosition > -1 && holder.adapterPosition == mSelectedPosition
            // (selected || expanded) && expanded reduces to item.isExpanded, so the selection does
            // not change the result here.
            val isShow = (expandableIsSelect || item.isExpanded) && item.isExpanded

            vhrDetailHeaderItemActionText.visibility = View.GONE
            vhrDetailHeaderItemActionText.visibility = View.GONE

            itemList.layoutManager = LinearLayoutManager(context)

            if (item.status == VHRDetailItemSTATUS.LOADING) {
                vhrDetailHeaderItemProgressBar.visibility = View.VISIBLE
                vhrDetailHeaderItemRightButton.visibility = View.GONE
            } else {
                vhrDetailHeaderItemProgressBar.visibility = View.GONE
                vhrDetailHeaderItemRightButton.visibility = View.VISIBLE
            }

            vhrDetailHeaderItemRightButton.background = ContextCompat.getDrawable(
                holder.containerView.context,
                if (isShow) R.drawable.bg_capsule_navi_v1 else R.drawable.bg_capsule_primarygray_fill
            )

        }
    }

    /**
     * Charging history header: title, loading state and button background as for the tracker, then
     * the action layout is changed according to chargingHistoryROStatusType.
     */
    private fun setupChargeHistoryHeader(holder: ParentViewHolder, item: VHRDetailItem) {
        val binding: VhrDetailHeaderItemBinding = parentChangeHistoryBinding ?: return
        with(binding) {
            tvContentTitle.hide()
            tvEmptyContentTitle.hide()
            vhrDetailHeaderItemUnitText.text =
                item.title.uppercase(context?.getLocale() ?: Locale.getDefault())

            val expandableIsSelect =
                mSelectedPosition > -1 && holder.adapterPosition == mSelectedPosition
            val isShow = (expandableIsSelect || item.isExpanded) && item.isExpanded
            vhrDetailHeaderItemActionText.setVisibility(View.GONE)
            vhrDetailHeaderItemActionText.setVisibility(View.GONE)


            itemList.layoutManager = LinearLayoutManager(context)
            if (item.status == VHRDetailItemSTATUS.LOADING) {
                vhrDetailHeaderItemProgressBar.visibility = View.VISIBLE
                vhrDetailHeaderItemRightButton.visibility = View.GONE
            } else {
                vhrDetailHeaderItemProgressBar.visibility = View.GONE
                vhrDetailHeaderItemRightButton.visibility = View.VISIBLE
            }

            vhrDetailHeaderItemRightButton.background = ContextCompat.getDrawable(
                holder.containerView.context,
                if (isShow) R.drawable.bg_capsule_navi_v1 else R.drawable.bg_capsule_primarygray_fill
            )

            // Disabled dims the layout to half alpha, disables it and replaces its click listener
            // with an empty one; NotAvailable hides it; Enabled only re-enables it; null or any
            // other status leaves the layout as it is.
            when (chargingHistoryROStatusType) {
                ROStatusType.Enabled -> {
                    vhrDetailHeaderItemActionLayout.isEnabled = true
                }
                ROStatusType.Disabled -> {
                    vhrDetailHeaderItemActionLayout.alpha = 0.5f
                    vhrDetailHeaderItemActionLayout.isEnabled = false
                    vhrDetailHeaderItemActionLayout.setOnClickListener {}
                }
                ROStatusType.NotAvailable -> {
                    vhrDetailHeaderItemActionLayout.visibility = View.GONE
                }
                else -> {
                    //Leave as is
                }
            }
        }
    }

    /**
     * Driving score header: unlike the other headers, its content titles depend on expansion and
     * are not always hidden.
     */
    private fun setupDrivingScoreHeader(holder: ParentViewHolder, item: VHRDetailItem) {
        val binding: VhrDetailHeaderItemBinding = parentDrivingScoreBinding ?: return
        with(binding) {
            vhrDetailHeaderItemUnitText.text =
                item.title.uppercase(context?.getLocale() ?: Locale.getDefault())

            val expandableIsSelect =
                mSelectedPosition > -1 && holder.adapterPosition == mSelectedPosition
            val isShow = (expandableIsSelect || item.isExpanded) && item.isExpanded
            vhrDetailHeaderItemActionText.setVisibility(View.GONE)
            vhrDetailHeaderItemActionText.setVisibility(View.GONE)


            itemList.layoutManager = LinearLayoutManager(context)
            if (item.status == VHRDetailItemSTATUS.LOADING) {
                vhrDetailHeaderItemProgressBar.setVisibility(View.VISIBLE)
                vhrDetailHeaderItemRightButton.setVisibility(View.GONE)
            } else {
                vhrDetailHeaderItemProgressBar.setVisibility(View.GONE)
                vhrDetailHeaderItemRightButton.setVisibility(View.VISIBLE)
            }

            // When collapsed, both titles are hidden; when expanded, the empty title shows if
            // there are no child items, and the value title shows otherwise.
            tvContentTitle.setText(R.string.VHRHeaderValueText)
            if (!isShow) {
                tvContentTitle.hide()
                tvEmptyContentTitle.hide()
            } else {
                if (item.items.isEmpty()) {
                    tvEmptyContentTitle.show()
                    tvContentTitle.hide()
                } else {
                    tvEmptyContentTitle.hide()
                    tvContentTitle.show()
                }
            }

            vhrDetailHeaderItemRightButton.background = ContextCompat.getDrawable(
                holder.containerView.context,
                if (isShow) R.drawable.bg_capsule_navi_v1 else R.drawable.bg_capsule_primarygray_fill
            )
        }
    }

    /**
     * Compares viewType against each VHRItemType.viewType and stores the binding in that type's
     * field so the matching setup method can reach it. Any other type gets a header that is not
     * stored, and onBindParentViewHolder does nothing for it.
     */
    override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        return when (viewType) {
            VHRItemType.ISSUE.viewType -> {
                parentIssueBinding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(parentIssueBinding!!.root)
            }
            VHRItemType.STATUS.viewType -> {
                parentStatusBinding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(parentStatusBinding!!.root)
            }
            VHRItemType.MILEAGETRACKER.viewType -> {
                parentTrackerBinding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(parentTrackerBinding!!.root)
            }
            VHRItemType.CHARGINGHISTORY.viewType -> {
                parentChangeHistoryBinding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(parentChangeHistoryBinding!!.root)
            }

            VHRItemType.DRIVING_SCORE.viewType -> {
                parentDrivingScoreBinding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(parentDrivingScoreBinding!!.root)
            }

            else -> {
                val binding = VhrDetailHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false
                )
                ParentViewHolder(binding.root)
            }

        }
    }

    /**
     * Sends each header to the setup method for its item type; types without a setup method are
     * left as inflated.
     */
    override fun onBindParentViewHolder(
        parentViewHolder: ParentViewHolder,
        expandableType: VHRDetailItem,
        position: Int
    ) {
        when (expandableType.type) {
            VHRItemType.ISSUE -> {
                setupIssueHeader(parentViewHolder, expandableType)
            }
            VHRItemType.STATUS -> {
                setupStatusHeader(parentViewHolder, expandableType)
            }
            VHRItemType.MILEAGETRACKER -> {
                setupTrackerHeader(parentViewHolder, expandableType)
            }
            VHRItemType.CHARGINGHISTORY -> {
                setupChargeHistoryHeader(parentViewHolder, expandableType)
            }
            VHRItemType.DRIVING_SCORE -> {
                setupDrivingScoreHeader(parentViewHolder, expandableType)
            }

            else -> {

            }
        }
    }

    /**
     * Records the clicked header as selected and clears any child selection; the header setup
     * methods read this position the next time they bind.
     */
    override fun onExpandableClick(
        expandableViewHolder: ParentViewHolder,
        expandableType: VHRDetailItem
    ) {
        mSelectedPosition = expandableViewHolder.getAdapterPosition()
        mChildSelectedPosition = -1
    }

    override fun onExpandedClick(
        expandableViewHolder: ParentViewHolder,
        expandedViewHolder: ExpandedViewHolder,
        expandedType: VehicleHealthProperty,
        expandableType: VHRDetailItem
    ) {
        // Records the clicked child's adapter position.
        mChildSelectedPosition = expandedViewHolder.getAdapterPosition()
    }

    /**
     * Opens PropertyDetailDialog with the builder's icon, title and a label that depends on
     * whether the vehicle is right-hand drive; the last argument hides the system UI through the
     * activity. The dialog is shown only when a fragment manager is available.
     */
    private fun showDetailProperty(property: VehicleHealthProperty) {
        property.run {
            val vehicle = this.vehicle()
            var isRightSideDriving = with(VehicleExt) { vehicle.isRightSideDriving() }
            val drawable = context?.let { dataBuilder.getIcon(it, property) }
            val title = dataBuilder.getTitle(property)
            val subtitle = ""
            val statement = dataBuilder.getLabel(property, isRightSideDriving)
            val dlg = PropertyDetailDialog.newInstance(drawable, title, subtitle, statement, false, -1, this,
                dataBuilder, { context?.hideSystemUi() })

            when {
                context?.supportFragmentManager != null ->
                    dlg.showDialog(context?.supportFragmentManager!!)
            }
        }
    }

    /**
     * Reopens the position the base adapter reports as expanded; positions outside the item list
     * are ignored, and a valid one also becomes the selected position so its header draws as open.
     */
    fun expandLastItemExpanded() {
        getExpandedPosition()?.let { position ->
            if (position in 0 until items.size) {
                mSelectedPosition = position
                openItemAt(position)
            }
        }
    }

    var lastExpandedPosition: Int = RecyclerView.NO_POSITION

    /**
     * One odometer sample for the tracker chart: the raw timestamp key, its parsed time, and the
     * distance reading.
     */
    class ChartValues {
        var odoDateTime: DateTime? = null
            /**
             * Setting odoDateTime also refreshes odoDate, so the two always match; the setter is
             * private and is called only through setOdoCompleteDateTime.
             */
            private set(value) {
                field = value
                setOdoDate()
            }

        var reading: Long = 0

        /**
         * Holds the raw map key, which is both the sort key and the lookup key for the reading.
         */
        var odoCompleteDateTime: String = "0"
            private set


        var odoDate: String = ""

        private fun setOdoDate() {
            this.odoDate = this.odoDateTime!!.toDate().toString()

        }

        var context: Context? = null

        /**
         * Keeps the raw key and parses it with the pattern yyyy-MM-dd HH:mm:ss in the zone from
         * TimezoneManager.currentTimezoneId, so the same key gives a different instant in a
         * different zone. A key in another format makes Joda's parseDateTime throw.
         */
        fun setOdoCompleteDateTime(context: Context?, odoCompleteDateTime: String) {
            this.context = context
            this.odoCompleteDateTime = odoCompleteDateTime

            val key = "yyyy-MM-dd HH:mm:ss"
            val getCurrentTimezoneId = TimezoneManager.currentTimezoneId
            var tz = TimeZone.getTimeZone(getCurrentTimezoneId)
            val fromTimeZone = DateTimeZone.forTimeZone(tz)

            val formatter = DateTimeFormat.forPattern(key).withZone(fromTimeZone)
            this.odoDateTime = formatter.parseDateTime(odoCompleteDateTime)
        }

        /**
         * Orders samples by parsed time, oldest first; equal instants compare as 0. Both times
         * must be non-null whenever they differ.
         */
        class CompareReading : Comparator<ChartValues> {
            override fun compare(first: ChartValues, second: ChartValues): Int {
                return if (first.odoDateTime == second.odoDateTime) {
                    0
                } else {
                    if (first.odoDateTime!!.isAfter(second.odoDateTime!!.millis))
                        1
                    else
                        -1
                }
            }
        }
    }

}
