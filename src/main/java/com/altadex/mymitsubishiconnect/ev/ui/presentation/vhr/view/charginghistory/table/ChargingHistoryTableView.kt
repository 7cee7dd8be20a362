/*
 * Lists charging history per day or per month in a RecyclerView. Each bind method takes the
 * response's dataResponse list and writes onto every Detail in it a derived period label and the
 * response-wide durationUnit. It then builds a new adapter over that list with the matching
 * TableViewType. The header row is hidden once inflation finishes, and the views found there must
 * exist before any bind call.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.table

import com.altadex.mymitsubishiconnect.R
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.IBaseTableView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType
import com.altadex.mymitsubishiconnect.extras.getDayOfWeek
import com.altadex.mymitsubishiconnect.extras.getMonthNameFromDate
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont

class ChargingHistoryTableView : ConstraintLayout, IBaseTableView {
    private lateinit var  lnTitle: LinearLayout
    private lateinit var tvDistance: TextView
    private lateinit var tvDivingTime: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts empty and is replaced, not merged, by each bind call; the Detail items are changed in
     * place rather than copied here.
     */
    private var data: List<Detail> = mutableListOf()
    /**
     * A new layout manager and adapter are set on every call, so the rows show whatever list was
     * bound last; the click callback passed to the adapter does nothing.
     */
    private fun bindView(type: TableViewType = TableViewType.MONTHLY) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter =
            ChargingHistoryTableViewAdapter(recyclerView.context, data, type) { }
    }

    private fun setFontStyleForTextView() {
        tvDivingTime.setMediumFont()
        tvDistance.setMediumFont()
    }

    constructor(context: Context) : super(context) {
        Log.d(TAG, "ChargingHistoryTableView")
        inflate(context, R.layout.layout_mileage_charging_history_table_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        Log.d(TAG, "ChargingHistoryTableView")
        inflate(context, R.layout.layout_mileage_charging_history_table_view, this)
    }

    override fun bindViewForMonthly(response: GetMileageTrackerOrChargingHistoryResponse) {
        data = response.dataResponse
        data.map {
            // Monthly rows get a weekday label computed from eventPeriod read with the yyyy-MM-dd
            // pattern.
            it.dayOfWeek = getDayOfWeek(context, it.eventPeriod, "yyyy-MM-dd")
        }
        data.map{
                it.durationUnit = response.durationUnit
        }
        bindView(TableViewType.MONTHLY)
    }

    override fun bindViewForYearly(response: GetMileageTrackerOrChargingHistoryResponse) {
        data = response.dataResponse

        data.map {
              // Yearly rows get a month name computed from eventPeriod read with the yyyy-MM
              // pattern instead.
              it.monthOfYear = getMonthNameFromDate(context, it.eventPeriod, "yyyy-MM", "M")
          }
        data.map{
            it.durationUnit = response.durationUnit
        }
        bindView(TableViewType.YEARLY)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.recyclerView)
        tvDivingTime = findViewById(R.id.tvDrivingTime)
        tvDistance = findViewById(R.id.tvDistance)
        lnTitle = findViewById(R.id.lnTitle)
        // The header row is hidden in this view.
        lnTitle.visibility=View.GONE

        recyclerView.preserveFocusAfterLayout

        setFontStyleForTextView()
    }

    companion object {
        private const val TAG = "ChargingHistoryTableView"
    }
}
