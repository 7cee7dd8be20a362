/*
 * Supplies the mileage tracker's bar chart by overriding hooks of BaseChartView. It provides the
 * unit label, the test for an empty graph, and the conversion of Detail records into bar entries.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.chart

import android.content.Context
import android.util.AttributeSet

import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.github.mikephil.charting.data.BarEntry
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.BaseChartView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.extras.Utility

class MileageTrackerChartView : BaseChartView {

    /**
     * Evaluated once when the view is built, after the super constructor, so context is usable; a
     * later change of distance unit does not update an existing view.
     */
    override var chartUnit: String = if (Utility.isDistanceUnitMiles())
            "[" + context.getString(R.string.miles_1) +"]"
        else
            "[" + context.getString(R.string.km_1) +"]"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun graphHasNoData(graphData: GetMileageTrackerOrChargingHistoryResponse): Boolean {
        // Only a total of exactly 0.0 counts as empty; any nonzero total, however small, is
        // treated as having data.
        return graphData.totalDistance == 0.0f
    }

    /**
     * Makes one bar per Detail, with the list index as x, so three details give x = 0, 1 and 2 in
     * list order. The y value is the distance converted from that record's own unit, and an empty
     * list yields no entries.
     */
    override fun getDataForGraph(data: List<Detail>): ArrayList<BarEntry> {
        val entries = ArrayList<BarEntry>()
        for (i in data.indices) {
            entries.add(
                (BarEntry(
                    i.toFloat(),
                    TimeUtils.calculateDistance(data[i].distance, data[i].distanceUnit).toFloat()
                ))
            )

        }
        return entries
    }
}
