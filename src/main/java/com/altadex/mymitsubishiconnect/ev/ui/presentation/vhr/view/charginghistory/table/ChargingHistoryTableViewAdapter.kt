/*
 * Binds each Detail to one row inflated from a shared item layout, reading the table type given at
 * construction. For a monthly table the value view shows the text Utility gives for the row's
 * 1-based position, and the day label is shown. For a yearly table it shows the item's month
 * label, and the day label is hidden. In both cases the title view shows the item's duration
 * converted by TimeUtils.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.table

import com.altadex.mymitsubishiconnect.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.vhr.Detail
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TableData
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ChargingHistoryTableViewAdapter(
    val context: Context,
    val items: List<Detail>,
    val tableViewType: TableViewType?,
    val onclickListener: (TableData) -> Unit
) :
    RecyclerView.Adapter<ChargingHistoryTableViewAdapter.ChargingHistoryViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChargingHistoryViewHolder, position: Int) {
        holder.initViewHolder(items[position], position)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChargingHistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_tab_layout_mileage_charging_history_table_view,
                    parent,
                    false
                )
        return ChargingHistoryViewHolder(view)
    }

    /**
     * Inner so each holder reads the adapter's context and tableViewType; its views are looked up
     * again on every bind.
     */
    inner class ChargingHistoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun initViewHolder(
            item: Detail,
            position: Int
        ) {
            val tvTitle = itemView.findViewById<MMCTextView>(R.id.tvTitle)

            val tvDrivingTime = itemView.findViewById<MMCTextView>(R.id.tvValue)
            val tvDay = itemView.findViewById<MMCTextView>(R.id.tvDay)

            tvTitle.setMediumFont()
            tvDrivingTime.setMediumFont()
            if (tableViewType == TableViewType.MONTHLY) {
                // Row numbering follows list order, not eventPeriod: the item at position 0 gets
                // index 1, and position 4 gets 5.
                val dayIndex = position + 1
                tvDrivingTime.text = Utility.getKeyMessageText(context,dayIndex)
                tvDay.visibility =View.VISIBLE
                tvDay.text = item.dayOfWeek
            } else {
                tvDrivingTime.text = item.monthOfYear
                tvDay.visibility =View.GONE
            }
            // Despite its name, tvDrivingTime holds the day or month label, while this duration
            // text goes into tvTitle.
            val duration = TimeUtils.calculateHoursFromMinutes(context, item.duration.toInt())
            tvTitle.text = duration
        }
    }
}
