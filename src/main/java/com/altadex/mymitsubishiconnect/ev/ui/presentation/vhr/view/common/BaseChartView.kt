/*
 * Draws a vehicle history bar chart in one of two modes, daily bars for a single month or monthly
 * bars for a year, inside an inflated layout that holds both charts, a unit label, an error text
 * and a progress bar. Subclasses turn the response details into bar entries through
 * getDataForGraph and can flag an empty result through graphHasNoData. bindViewForMonthly or
 * bindViewForYearly pads those entries, then either draws the chart or shows a warning, and leaves
 * only the matching chart visible. The view references are lateinit and are assigned in
 * onFinishInflate, so binding must happen after that.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.extras.getDaysInMonth
import com.altadex.mymitsubishiconnect.extras.getMonthNames
import java.util.Calendar

open class BaseChartView : LinearLayout {

    /**
     * The yearly chart asks for this many x labels, and the monthly label loop runs to
     * CHART_COLUMN+16, which is 31 days.
     */
    protected val  CHART_COLUMN = 15;
    private lateinit var barYearlyChart: BarChart
    private lateinit var barMonthlyChart: BarChart
    var mMonthlyData: MutableList<BarEntry> = mutableListOf()
    var mYearlyData: MutableList<BarEntry> = mutableListOf()
    private lateinit var errorMsg: TextView
    private lateinit var tvKm:TextView
    private lateinit var progress: ProgressBar
    val title=""
    /**
     * String resource used as the chart's no-data text when graphHasNoData returns true;
     * subclasses can replace it.
     */
    open var graphWarning: Int = R.string.not_enough_data_for_this_graph
    /**
     * Written into the unit label in onFinishInflate, so a subclass override must already have its
     * value by then.
     */
    open val chartUnit:String=""
    protected var formatter: IAxisValueFormatter?=null

    /**
     * Captured once when the view is built and never refreshed afterwards.
     */
    private var currentYear:Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based (January is 0), which is why the monthly bind adds one before
     * comparing.
     */
    private var currentMonth:Int = Calendar.getInstance().get(Calendar.MONTH)
    private var expandableType: VHRDetailItem? = null


    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_scrollable_chart_view, this)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_scrollable_chart_view, this)
    }

    /**
     * Runs again on every monthly bind, so the axis labels follow the month being shown and the Y
     * animation replays each time.
     */
    private fun addMonthlyChartConfiguration(
        chart: BarChart,
        year: String,
        month: String
    ) {
        chart.setTouchEnabled(false)
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(32)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        val daysNames = mutableListOf<String?>()

        val daysInMonth = getDaysInMonth(month.toIntOrZero(), year.toIntOrZero())

        // Only days 10, 20 and the month's end (30 in long months) get a label
        for (i in 1..(CHART_COLUMN+16)) {
            // daysNames index i-1 holds day i's label. In a 31-day month the labels land on days
            // 10, 20 and 30 (indices 9, 19, 29); in a 28-day month they land on 10, 20 and 28.
            if(daysInMonth>=30){
                if(i==10 || i==20 || i==30){
                    daysNames.add(Utility.getKeyMessageText(this.context,i))
                }else{
                    daysNames.add("")
                }
            }else {
                if(i==10 || i==20 || i==daysInMonth){
                    daysNames.add(Utility.getKeyMessageText(this.context,i))
                }else{
                    daysNames.add("")
                }
            }
        }

        val xLabels = chart.xAxis

        xLabels.setAxisLineWidth(1f)

        xLabels.setAxisLineColor(Color.BLACK)
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM)
        xLabels.setGranularity(1f)
        xLabels.setDrawLabels(true)
        xLabels.setDrawAxisLine(true)
        // Starting the axis slightly below zero leaves room to the left of the bar centred at x =
        // 0.
        xLabels.setAxisMinimum(-0.6f)

        xLabels.setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Bold.ttf"))
        xLabels.setDrawGridLines(false)

        chart.axisLeft.axisMinimum = 0f
        xLabels.setLabelCount(32)
        xLabels.textColor = Color.BLACK
        // Bar x is the zero-based day index, so x = 9 reads daysNames[9], the label for day 10.
        // Any x at or past the 31 slots gets an empty label.
        xLabels.setValueFormatter(IAxisValueFormatter { value, yAxis -> if(value.toInt()<daysNames.size) daysNames[value.toInt()]  else""})

        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.axisLineColor = Color.BLACK
        chart.axisLeft.textColor = Color.BLACK
        chart.axisLeft.setLabelCount(5)
        chart.axisLeft.setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Bold.ttf"))
        chart.animateY(800)
        chart.legend.isEnabled = false
        chart.axisLeft.axisLineWidth = 1f

        chart.axisRight.setDrawGridLines(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.axisRight.setDrawLabels(false);
    }

    /**
     * Same styling as the monthly chart, except that the x labels come from the month-name list
     * and CHART_COLUMN label slots are requested.
     */
    private fun addYearlyChartConfiguration(
        chart: BarChart,
    ) {
        chart.setTouchEnabled(false)
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(32)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        val daysNames = getMonthNames(this.context)

        val xLabels = chart.xAxis;

        xLabels.setAxisLineWidth(1f)

        xLabels.setAxisLineColor(Color.BLACK)
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM)
        xLabels.setGranularity(1f)
        xLabels.setDrawLabels(true)
        xLabels.setDrawAxisLine(true)
        xLabels.setAxisMinimum(-0.6f)

        xLabels.setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Bold.ttf"))
        xLabels.setDrawGridLines(false)

        chart.axisLeft.axisMinimum = 0f
        xLabels.setLabelCount(CHART_COLUMN)
        xLabels.textColor = Color.BLACK
        // x = 0 maps to the first month name. getOrNull returns an empty label past the end of the
        // list instead of throwing.
        xLabels.setValueFormatter(IAxisValueFormatter { value, yAxis -> daysNames.getOrNull(value.toInt()) ?: ""})

        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.axisLineColor = Color.BLACK
        chart.axisLeft.textColor = Color.BLACK
        chart.axisLeft.setLabelCount(5)
        chart.axisLeft.setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Bold.ttf"))
        chart.animateY(800)
        chart.legend.isEnabled = false
        chart.axisLeft.axisLineWidth = 1f

        chart.axisRight.setDrawGridLines(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.axisRight.setDrawLabels(false);
    }

    /**
     * Yearly mode: only the yearly chart stays visible.
     */
    private fun hideMonthAndTodayInfo() {
        barMonthlyChart.visibility = View.GONE
        barYearlyChart.visibility = View.VISIBLE
    }

    /**
     * Monthly mode: only the monthly chart stays visible.
     */
    private fun hideYearInfo() {
        barMonthlyChart.visibility = View.VISIBLE
        barYearlyChart.visibility = View.GONE
    }

    fun setupChartView(){
        setDataForMonthlyChart()
        setDataForYearlyChart()
    }

    /**
     * If the chart already holds a data set, the first set receives the new entries and the chart
     * is told to recompute. Otherwise a fresh set is built. In both cases invalidate triggers the
     * redraw.
     */
    private fun setupMonthlyChart(data: List<BarEntry>, year: String, month: String) {

            addMonthlyChartConfiguration(barMonthlyChart,year,month)

            if (barMonthlyChart.data != null && barMonthlyChart.data.dataSetCount > 0) {
                // The only set ever added in this method is a BarDataSet, so the cast holds for
                // data this class created.
                val dataSet = barMonthlyChart.data.getDataSetByIndex(0) as BarDataSet
                dataSet.values = data
                barMonthlyChart.data.notifyDataChanged()
                barMonthlyChart.notifyDataSetChanged()
            } else {
                val set = BarDataSet(data, "Data Set")
                set.setColors(*ColorTemplate.MATERIAL_COLORS)
                set.setDrawValues(false)
                val dataSets =
                    ArrayList<IBarDataSet>()
                dataSets.add(set)
                val data = BarData(dataSets)
                barMonthlyChart.setData(data)
                // Fitting is applied only when the data is first created; later binds reuse that
                // data object.
                barMonthlyChart.setFitBars(true)
            }
            barMonthlyChart.invalidate()
    }

    private fun setupYearlyChart(data: List<BarEntry>) {
            addYearlyChartConfiguration(barYearlyChart)

            if (barYearlyChart.data != null && barYearlyChart.data.dataSetCount > 0) {
                val dataSet = barYearlyChart.data.getDataSetByIndex(0) as BarDataSet
                dataSet.values = data
                barYearlyChart.data.notifyDataChanged()
                barYearlyChart.notifyDataSetChanged()
            } else {
                val set = BarDataSet(data, "Data Set")
                set.setColors(*ColorTemplate.MATERIAL_COLORS)
                set.setDrawValues(false)
                val dataSets =
                    ArrayList<IBarDataSet>()
                dataSets.add(set)
                val barData = BarData(dataSets)
                // Yearly bars are half a slot wide; the monthly chart keeps the library's default
                // width.
                barData.barWidth = 0.5f
                barYearlyChart.setData(barData);
                barYearlyChart.setFitBars(true)
            }
            barYearlyChart.invalidate()
    }


    /**
     * The lateinit views are assigned only here, so both bind methods depend on this having run
     * first.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        barMonthlyChart = findViewById(R.id.barMonthlyChart)
        barYearlyChart = findViewById(R.id.barYearlyChart)
        barMonthlyChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        barYearlyChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        // With empty no-data text, a blank chart shows nothing until a no-data branch sets the
        // warning string.
        barMonthlyChart.setNoDataText("")
        barYearlyChart.setNoDataText("")
        errorMsg = findViewById(R.id.errorMsg)
        progress = findViewById(R.id.progress)

        tvKm = findViewById<TextView>(R.id.tvKm).apply {
            text=chartUnit
            setMediumFont()
        }


        // title is a constant empty string, so this leaves the error text blank.
        errorMsg.text = title

    }

    fun bindViewForMonthly(graphData: GetMileageTrackerOrChargingHistoryResponse) {
      val data=  graphData.dataResponse

        val chartData: MutableList<BarEntry> =getDataForGraph(data)

        val daysInMonth = getDaysInMonth(graphData.currentMonth.toIntOrZero(), graphData.currentYear.toIntOrZero())

        // Appends one zero-height entry per day at x = 0 to daysInMonth-1 after the subclass
        // entries; a 30-day month adds 30.
        for (index in 0 until  daysInMonth){
            chartData.add(BarEntry(index.toFloat(), 0f))
        }


        val isThisCurrentYear = graphData.currentYear==currentYear.toString()



        // Adding one lines up the zero-based Calendar month with the response's month string:
        // March is 2 here and "3" there. The current month is always drawn, even when
        // graphHasNoData would return true.
        if (isThisCurrentYear && graphData.currentMonth == (currentMonth+1).toString()) {
            tvKm.visibility= VISIBLE
            setupMonthlyChart(chartData, graphData.currentYear, graphData.currentMonth)
        } else if((graphHasNoData(graphData))) {
            // Only other months with no data get the warning. clear drops the old entries so the
            // no-data text can show.
            tvKm.visibility= GONE
            barMonthlyChart.clear()
            barMonthlyChart.setNoDataText(this.context.getString(graphWarning));
        }else{
            tvKm.visibility= VISIBLE
            setupMonthlyChart(chartData, graphData.currentYear, graphData.currentMonth)
        }
        hideYearInfo()
    }

    /**
     * Returns false by default, so the base class always draws a chart.
     */
    open fun graphHasNoData(graphData: GetMileageTrackerOrChargingHistoryResponse)=false

    /**
     * Subclasses map response details to bar entries. The returned list must be mutable because
     * the bind methods append padding to it.
     */
    open fun getDataForGraph(data: List<Detail>):MutableList<BarEntry>{
        return mutableListOf()
    }
    fun bindViewForYearly(graphData: GetMileageTrackerOrChargingHistoryResponse) {
        val data = graphData.dataResponse
        val chartData =getDataForGraph(data)
        // Pad the year up to twelve months with empty bars
        val dummyData =  12-data.size
        // Padding x positions continue from data.size, so with 8 details the padding lands at x =
        // 8, 9, 10 and 11. With 12 or more details nothing is added.
        if(dummyData>0){
            (0 until  dummyData).forEach{
                val value = (Math.random() * 0).toFloat()
                chartData.add(BarEntry(it.toFloat()+data.size, value))
            }
        }
        val isThisCurrentYear = graphData.currentYear == currentYear.toString()
        // Unlike the monthly path, only the year is compared here, and the current year is drawn
        // even if graphHasNoData is true.
        if (isThisCurrentYear) {
            tvKm.visibility= VISIBLE
            setupYearlyChart(chartData)
        } else if(graphHasNoData(graphData)) {
            tvKm.visibility=GONE
            barYearlyChart.clear()
            barYearlyChart.setNoDataText(this.context.getString(graphWarning))
        }else{
            tvKm.visibility=VISIBLE
            setupYearlyChart(chartData)
        }
        hideMonthAndTodayInfo()
    }

    private fun setDataForMonthlyChart() {

    }

    private fun setDataForYearlyChart() {

    }



}
