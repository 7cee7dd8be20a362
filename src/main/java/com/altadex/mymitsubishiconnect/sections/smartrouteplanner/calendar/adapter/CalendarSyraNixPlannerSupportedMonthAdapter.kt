/*
 * Lists supported months as tappable tiles, each a third of totalWidth wide, and shows the
 * selected ones with a red indicator. The first month is marked selected at construction. Each tap
 * clears every flag, selects the tapped month, reports its Calendar and position to the callback,
 * then rebinds all rows. The selected flag lives on the model objects themselves, so the caller's
 * list sees the same flags.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.getMonthNames
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model.CalendarSyraNixPlannerSupportedMonth
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Calendar

class CalendarSyraNixPlannerSupportedMonthAdapter(
    private val context: Context,
    private val supportedMonths: List<CalendarSyraNixPlannerSupportedMonth>,
    private val totalWidth: Int,
    private val onSupportedMonthClick: (calendar: Calendar, position: Int) -> Unit,
) :
    RecyclerView.Adapter<CalendarSyraNixPlannerSupportedMonthAdapter.MonthItemHolder>() {

    /**
     * An empty list leaves nothing selected, and flags already set on other months are not cleared
     * here.
     */
    init {
        supportedMonths.firstOrNull()?.selected = true
    }

    private fun onMonthClicked(
        position: Int,
        supportedMonth: CalendarSyraNixPlannerSupportedMonth,
        view: View
    ) {
        // map is used only to clear every flag, so afterwards just the tapped month is selected.
        supportedMonths.map { it.selected = false }
        supportedMonths[position].selected = true
        // The callback runs after the flags are updated but before the redraw, so it already sees
        // the new selection.
        onSupportedMonthClick.invoke(supportedMonth.calendar, position)
        // Every row is rebound because the previously selected row can be anywhere in the list and
        // must lose its highlight.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MonthItemHolder, position: Int) {
        supportedMonths[position].let { supportedMonth ->
            holder.monthLayout.visibility = View.VISIBLE
            // Calendar.MONTH is zero-based, so a calendar set in March gives index 2 into
            // getMonthNames.
            holder.monthNameView.text = getMonthNames(context)[supportedMonth.calendar[Calendar.MONTH]]
            holder.yearView.text = supportedMonth.calendar[Calendar.YEAR].toString()

            holder.monthLayout.setOnClickListener {
                onMonthClicked(position, supportedMonth, it)
            }

            // Selected tiles use a mmc_red indicator with mmc_grey_2 text, and the others use
            // calendar_date_grid_item_background_color for both.
            if (supportedMonth.selected) {
                holder.indicatorView.setBackgroundColor(context.getColor(R.color.mmc_red))
            } else {
                holder.indicatorView.setBackgroundColor(context.getColor(R.color.calendar_date_grid_item_background_color))
            }

            if (supportedMonth.selected) {
                holder.monthNameView.setTextColor(context.getColor(R.color.mmc_grey_2))
            } else {
                holder.monthNameView.setTextColor(context.getColor(R.color.calendar_date_grid_item_background_color))
            }

            if (supportedMonth.selected) {
                holder.yearView.setTextColor(context.getColor(R.color.mmc_grey_2))
            } else {
                holder.yearView.setTextColor(context.getColor(R.color.calendar_date_grid_item_background_color))
            }
            val params = holder.monthLayout.layoutParams
            // Integer division, so a totalWidth of 1000 gives tiles 333 px wide and three fit
            // across.
            params.width = totalWidth / 3
            holder.monthLayout.layoutParams = params

            // The year text is set above but hidden here, so only the month name shows.
            holder.yearView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.smart_route_planner_calendar_supported_month_item, parent, false
        )
        return MonthItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return supportedMonths.size
    }

    inner class MonthItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val yearView: MMCTextView = itemView.findViewById(R.id.tv_year)
        val monthNameView: MMCTextView = itemView.findViewById(R.id.tv_month_name)
        val monthLayout: LinearLayout = itemView.findViewById(R.id.ll_month)
        val indicatorView: View = itemView.findViewById(R.id.v_indicator)
    }
}
