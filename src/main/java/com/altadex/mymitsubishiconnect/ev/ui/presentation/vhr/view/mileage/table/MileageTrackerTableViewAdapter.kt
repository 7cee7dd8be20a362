/*
 * Shows one table row per Detail in a RecyclerView, with each row's duration and distance, and
 * labels rows by day in monthly mode or by month otherwise. onCreateViewHolder inflates the cell
 * layout, and onBindViewHolder hands the item, the shared response and the position to the holder,
 * which looks up its views again on every bind. The response's totalDuration is checked against
 * the vehicle selected in AppData. When that check passes, the driving column is swapped out and
 * the distance text is widened.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TableData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.isNsOrEmptyDuration
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.views.MMCTextView

class MileageTrackerTableViewAdapter(
    val context: Context,
    val items: List<Detail>,
    val response: GetMileageTrackerOrChargingHistoryResponse,
    val tableViewType: TableViewType?,
    val onclickListener: (TableData) -> Unit
) : RecyclerView.Adapter<MileageTrackerTableViewAdapter.MileageTrackerViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MileageTrackerViewHolder, position: Int) {
        holder.initViewHolder(items[position], response, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MileageTrackerViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_mileage_tracker_table_layout, parent, false)
        return MileageTrackerViewHolder(itemView)
    }

    inner class MileageTrackerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private fun hideDrivingViewIfNeeded(
            response: GetMileageTrackerOrChargingHistoryResponse,
            drivingLayout: RelativeLayout,
            drivingView: View,
            distanceText: MMCTextView
        ) {
            // With no selected vehicle, nothing runs and the row keeps its inflated layout.
            AppData.getInstance().selectedVehicle?.let { vehicle ->
                val totalDuration = response.totalDuration

                // The check depends only on the response and the vehicle, so every row of the
                // table gets the same result.
                if (vehicle.isNsOrEmptyDuration(totalDuration)) {
                    drivingLayout.hide()
                    drivingView.show()

                    // The cast assumes the distance text sits in a LinearLayout and throws
                    // otherwise. The params are assigned back so the new weight of 2 takes effect
                    // and fills the room left by the hidden layout.
                    val layoutParams = distanceText.layoutParams as LinearLayout.LayoutParams
                    layoutParams.weight = 2f
                    distanceText.layoutParams = layoutParams
                }
            }
        }

        fun initViewHolder(
            item: Detail,
            response: GetMileageTrackerOrChargingHistoryResponse,
            position: Int
        ) {
            val txtHours: TextView = itemView.findViewById<MMCTextView>(R.id.txtHours)
            val txtDay: TextView = itemView.findViewById<MMCTextView>(R.id.txtDay)
            val txtFT: MMCTextView = itemView.findViewById(R.id.txtFT)
            val txtDayOfWeek: MMCTextView = itemView.findViewById(R.id.txtDayOfWeek)
            val drivingLayout: RelativeLayout = itemView.findViewById(R.id.drivingLayout)
            val drivingView: View = itemView.findViewById(R.id.drivingView)

            txtHours.setMediumFont()
            txtFT.setMediumFont()
            txtDay.setMediumFont()

            // Position is zero-based but the label is one-based, so the row at position 0 asks for
            // the key message of 1.
            val currentPosition = position + 1
            // A null tableViewType, or any type other than MONTHLY, takes the else branch and
            // shows the month name.
            if (tableViewType == TableViewType.MONTHLY) {
                txtDay.text = Utility.getKeyMessageText(context, currentPosition)
                txtDayOfWeek.visibility = View.VISIBLE
                txtDayOfWeek.text = item.dayOfWeek
            } else {
                txtDay.text = item.monthOfYear
                // GONE rather than INVISIBLE, so the day-of-week text takes no space in month
                // rows.
                txtDayOfWeek.visibility = View.GONE
            }
            // The duration is passed on as an Int count of minutes, and TimeUtils turns it into
            // the hours text.
            txtHours.text = TimeUtils.calculateHoursFromMinutes(context, item.duration.toInt())
            txtFT.text =
                TimeUtils.calculateDistanceWithUnit(context, item.distance, item.distanceUnit)

            // This runs after the texts are set, so it can override the default visibility of the
            // driving views for this row.
            hideDrivingViewIfNeeded(response, drivingLayout, drivingView, txtFT)
        }
    }
}
