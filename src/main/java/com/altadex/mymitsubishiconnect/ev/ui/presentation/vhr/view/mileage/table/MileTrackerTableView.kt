/*
 * Shows mileage tracker rows in a RecyclerView table with distance and driving time header
 * columns. A caller passes a response to bindViewForMonthly or bindViewForYearly. That method
 * stores the response, labels each Detail with a weekday or month name and the response's units,
 * and rebuilds the adapter through bindView. It then hides the driving time column when the
 * selected vehicle reports no usable duration. The lateinit views are set only in onFinishInflate,
 * which therefore must run before any bind call.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.IBaseTableView
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.isNsOrEmptyDuration
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.extras.getDayOfWeek
import com.altadex.mymitsubishiconnect.extras.getMonthNameFromDate

/**
 * Mileage Tracker Table View
 *
 * @property recyclerView Recycler View variable for showing the list of days and driving time
 * */
class MileTrackerTableView :
  ConstraintLayout,
  IBaseTableView {
  private lateinit var recyclerView: RecyclerView
  private lateinit var tvDistance: TextView
  private lateinit var tvDivingTime: TextView
  /**
   * Holds the rows of the last bound response and stays empty until a bind call, so the first
   * adapter built in onFinishInflate has no rows.
   */
  private var data: List<Detail> = ArrayList()
  private var response: GetMileageTrackerOrChargingHistoryResponse =
    GetMileageTrackerOrChargingHistoryResponse()

  companion object {
    private const val TAG: String = "Compass_View_Kotlin"
  }

  constructor(context: Context) : super(context) {
    Log.d(TAG, "Kotlin init block called.")
    inflate(context, R.layout.custom_table_mileage_tracker_view, this)
  }

  constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
    Log.d(TAG, "Kotlin init block called.")
    inflate(context, R.layout.custom_table_mileage_tracker_view, this)
  }

  /**
   * Returns without change when no vehicle is selected. Otherwise, if the total duration is judged
   * empty, the driving time column is hidden and distance gets weight 2 so it fills the space of
   * both columns.
   */
  private fun hideDrivingViewIfNeeded() {
    val vehicle = AppData.getInstance().selectedVehicle ?: return
    if (vehicle.isNsOrEmptyDuration(response.totalDuration)) {
      tvDivingTime.hide()
      val params = tvDistance.layoutParams as LinearLayout.LayoutParams
      params.weight = 2f
      tvDistance.layoutParams = params
    }
  }

  private fun setFontStyleForTextView() {
    tvDivingTime.setMediumFont()
    tvDistance.setMediumFont()
  }

  /**
   * Bind view to recycler view view
   *
   * @param type - Table View Type
   * @return void
   * */
  fun bindView(type: TableViewType = TableViewType.MONTHLY) {
    // A new layout manager and adapter are made on each call, so the table reflects the current
    // data and response without notifying an old adapter.
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = MileageTrackerTableViewAdapter(
      recyclerView.context,
      data, response, type
    ) {}
    // Shows the driving time column again and resets distance to weight 1, undoing an earlier
    // hideDrivingViewIfNeeded; the bind calls run that check again afterwards.
    tvDivingTime.show()
    val params = tvDistance.layoutParams as LinearLayout.LayoutParams
    params.weight = 1f
    tvDistance.layoutParams = params
  }

  /**
   * Bind view for monthly table
   *
   * @param response - Response contains the list of total days and driving time
   * @return void
   * */
  @SuppressLint("NotifyDataSetChanged")
  override fun bindViewForMonthly(response: GetMileageTrackerOrChargingHistoryResponse) {
    this.response = response
    data = response.dataResponse

    // Each Detail is changed in place, so the response's own list also carries the labels and
    // units afterwards.
    data.forEach { details ->
      details.dayOfWeek =
        getDayOfWeek(
          context, details.eventPeriod, "yyyy-MM-dd"
        )
    }
    data.forEach { detail -> detail.distanceUnit = response.distanceUnit }
    data.forEach { detail -> detail.durationUnit = response.durationUnit }
    bindView(TableViewType.MONTHLY)
    hideDrivingViewIfNeeded()
  }

  /**
   * Bind view for yearly table
   *
   * @param response - Response contains the list of total months and driving time
   * @return void
   * */
  @SuppressLint("NotifyDataSetChanged")
  override fun bindViewForYearly(response: GetMileageTrackerOrChargingHistoryResponse) {
    this.response = response
    data = response.dataResponse
    // Event periods here hold only a year and month, parsed with yyyy-MM, and each row gets a
    // month name instead of a weekday.
    data.forEach { detail ->
      detail.monthOfYear = getMonthNameFromDate(context, detail.eventPeriod, "yyyy-MM", "M")
    }
    data.forEach { detail -> detail.distanceUnit = response.distanceUnit }
    data.forEach { detail -> detail.durationUnit = response.durationUnit }
    bindView(TableViewType.YEARLY)
    hideDrivingViewIfNeeded()
  }

  /**
   * Finds the child views and sets their fonts; bindView then installs an adapter over the empty
   * data so the list is usable before a bind call.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    recyclerView = findViewById(R.id.recyclerView)
    recyclerView.preserveFocusAfterLayout
    tvDivingTime = findViewById(R.id.tvDivingTime)
    tvDistance = findViewById(R.id.tvDistance)
    setFontStyleForTextView()
    bindView()
  }
}
