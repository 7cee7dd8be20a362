/*
 * Shows a list of month and year entries in a RecyclerView, binding each row from the shared
 * mutable items list. Each bind looks up the row's views, sets text, visibility and colours from
 * the entry, and sends a click on the date container to the callback with that row's position.
 * Selection state lives in each entry's isSelected flag, so the caller must change those flags and
 * notify the adapter before the highlight moves.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.views.MMCTextView

class MonthlySelectionAdapter(
    val context: Context,
    val items: MutableList<MonthYearObj>,
    val onclickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<MonthlySelectionAdapter.MileageTrackerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MileageTrackerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.li_mileage_tracker_date_layout, parent, false)
        return MileageTrackerViewHolder(view)
    }

    override fun onBindViewHolder(holder: MileageTrackerViewHolder, position: Int) {
        // The position given here is captured by the click listener, so it stays as bound until
        // this row is bound again.
        holder.initViewHolder(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class MileageTrackerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @SuppressLint("NotifyDataSetChanged")
        fun initViewHolder(item: MonthYearObj, position: Int){
            val ll_date = itemView.findViewById<LinearLayout>(R.id.ll_date_of_mileage)
            val tv_day = itemView.findViewById<MMCTextView>(R.id.tv_day)
            val v_highlight_date = itemView.findViewById<View>(R.id.v_highlight_date)
            val tv_month = itemView.findViewById<MMCTextView>(R.id.tv_month)

            // Only an exact empty string hides the labels; a null month is not equal to "" and
            // leaves them visible.
            if(item.month != ""){
                tv_day.visibility = View.VISIBLE
                tv_month.visibility = View.VISIBLE
            }else{
                tv_day.visibility = View.INVISIBLE
                tv_month.visibility = View.INVISIBLE
            }

                // A null month is passed on as an empty string, and the mapper's result goes to
                // getString, so it must be a string resource id.
                tv_day.text = context.getString(TimeUtils.mapMonthIntToString(item.month ?: ""))
            tv_month.text = item.year
            tv_month.setMediumFont()
            tv_day.setMediumFont()

            // This block runs after the emptiness check, so an unselected row hides the year even
            // when the month is set, and a selected row shows the year even when the month is
            // empty.
            if (item.isSelected) {
                tv_day.setTextColor(context.getColor(R.color.white))
                tv_month.setTextColor(context.getColor(R.color.white))
                v_highlight_date.setBackgroundColor(context.getColor(R.color.selected_date_color))
                v_highlight_date.visibility = View.VISIBLE
                tv_month.visibility = View.VISIBLE

            } else {
                tv_day.setTextColor(context.getColor(R.color.date_selection_color))
                tv_month.setTextColor(context.getColor(R.color.date_selection_color))
                v_highlight_date.setBackgroundColor(context.getColor(R.color.date_selection_color))
                v_highlight_date.visibility = View.INVISIBLE
                tv_month.visibility = View.INVISIBLE
            }

            // The current and last month always show their year
            if((tv_day.text == context.getString(R.string.current_month_text)) || (tv_day.text == context.getString(R.string.last_month_text))) {
                tv_month.visibility = View.VISIBLE
            }

            // The callback gets the position from bind time, not the adapter's current position.
            ll_date.setOnClickListener {
                onclickListener(position)
            }
        }
    }
}
