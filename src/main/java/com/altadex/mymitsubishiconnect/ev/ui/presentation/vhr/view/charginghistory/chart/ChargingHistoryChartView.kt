/*
 * Draws charging history as a bar chart, with one bar per Detail, labelled in hours. It supplies
 * the unit label and the warning text resource to the base chart. It also decides when a response
 * counts as having no data.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.chart

import android.content.Context
import android.nfc.FormatException
import android.util.AttributeSet
import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.github.mikephil.charting.data.BarEntry
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.BaseChartView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils

class ChargingHistoryChartView : BaseChartView {

    /**
     * This wraps the localized hours string in brackets for the axis label. It reads context while
     * the property initializes.
     */
    override var chartUnit: String = with(context) { "[${getString(R.string.hours)}]" }
    override var graphWarning: Int = R.string.warning_graph_history

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getDataForGraph(data: List<Detail>): ArrayList<BarEntry> {
        val arrayList = ArrayList<BarEntry>()
        for (i in data.indices) {
            // The x value is the list position and the y value is the duration passed through
            // convertMinutesToHours. For example, three details give bars at x = 0, 1 and 2.
            arrayList.add(BarEntry(i.toFloat(), TimeUtils.convertMinutesToHours(data[i].duration)))
        }
        return arrayList
    }

    override fun graphHasNoData(graphData: GetMileageTrackerOrChargingHistoryResponse): Boolean {
        // This is true only for a non-empty total that parses to zero. "0" or "0.00" gives true,
        // and "" gives false.
        return try {
            // an empty total duration is not treated as "no data"
            graphData.totalDuration.isEmpty().not() && graphData.totalDuration.toDouble() == 0.0
        } catch (exception: NumberFormatException) {
            // A total that cannot be parsed, such as "abc", is treated like a non-zero total.
            false
        }
    }
}
