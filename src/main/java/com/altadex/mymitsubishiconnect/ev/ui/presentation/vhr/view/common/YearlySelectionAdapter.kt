/*
 * Shows the padded MonthYearObj list as a row of year labels. The entry marked selected gets white
 * text and a red underline. A tap on a non-blank row reports its adapter position to
 * onclickListener. The adapter never changes isSelected itself, so the caller must update the
 * items and refresh the list to move the highlight.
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

class YearlySelectionAdapter(
    val context: Context,
    val items: List<MonthYearObj>,
    val onclickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<YearlySelectionAdapter.MileageTrackerViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MileageTrackerViewHolder, position: Int) {
        // The position is passed in at bind time and captured by the click handler. It stays in
        // that closure until the row is bound again.
        holder.initViewHolder(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MileageTrackerViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.selection_month_view_layout, parent, false)
        return MileageTrackerViewHolder(view)
    }

    inner class MileageTrackerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("NotifyDataSetChanged")
        fun initViewHolder(
            item: MonthYearObj,
            position: Int
        ) {
            val layout: LinearLayout = itemView.findViewById(R.id.layout)
            val viewLineBelow: View = itemView.findViewById(R.id.viewLineBelow)
            val tv_year: MMCTextView = itemView.findViewById(R.id.tv_year)
            // INVISIBLE rather than GONE keeps the blank padding rows' layout space.
            if (item.year != "") {
                tv_year.visibility = View.VISIBLE
            } else {
                tv_year.visibility = View.INVISIBLE
            }
            tv_year.text = item.year
            tv_year.setMediumFont()
            // Both branches set the colour and the underline visibility, because recycled holders
            // would otherwise keep the previous row's highlight.
            if (item.isSelected) {
                tv_year.setTextColor(context.getColor(R.color.white))
                viewLineBelow.setBackgroundColor(context.getColor(R.color.mmc_red))
                viewLineBelow.visibility = View.VISIBLE
            } else {
                tv_year.setTextColor(context.getColor(R.color.black))
                viewLineBelow.setBackgroundColor(context.getColor(R.color.black))
                viewLineBelow.visibility = View.INVISIBLE
            }
            layout.setOnClickListener {
                // Blank padding rows swallow the click without calling the listener.
                if (item.year != "") onclickListener.invoke(position)
            }
        }
    }
}
