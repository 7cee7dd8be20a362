/*
 * Lists upcoming dealer appointments in a RecyclerView, showing each one's dealer title and
 * formatted date, and passes a tapped row's AppointmentViewModel to the listener given to the
 * adapter. setItems replaces the whole list and redraws every row. onCreateViewHolder inflates a
 * cell and hands that same listener to each holder, and onBindViewHolder passes the item at a
 * position to the holder's bind.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.convertDateWithRegion
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.views.MMCTextView

class UpcomingAppointmentsAdapter(
    private val itemListener: (AppointmentViewModel) -> Unit
) : RecyclerView.Adapter<UpcomingAppointmentsAdapter.UpcomingAppointmentViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called; setItems stores the list
     * it receives as given.
     */
    private var items: List<AppointmentViewModel> = arrayListOf()

    override fun onBindViewHolder(holder: UpcomingAppointmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingAppointmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.mmc_cell_dealer_appointment, parent, false)
        return UpcomingAppointmentViewHolder(view, itemListener)
    }

    fun setItems(items: List<AppointmentViewModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class UpcomingAppointmentViewHolder(itemView: View,
                                        private val rowListener: (AppointmentViewModel) -> Unit
    ) : RecyclerView.ViewHolder(itemView){
        private val titleView : MMCTextView = itemView.findViewById(R.id.text_view_title)
        private val dateView : MMCTextView = itemView.findViewById(R.id.text_view_date)

        fun bind(item: AppointmentViewModel) {
            titleView.text = item.dealer?.title

            // Holders are recycled, so the date is cleared first; otherwise a row whose datetime
            // is null would keep the date from its previous item.
            dateView.text = ""
            item.datetime?.let {
                val format = itemView.context.getString(R.string.mmdata_dateformat_dayfirst)
                // The stored value is parsed with the ISO-like pattern and reformatted with the
                // day-first pattern from resources.
                dateView.text = convertDateWithRegion(it,format,"yyyy-MM-dd'T'HH:mm:ssZ")
            }

            // The listener is set again on every bind so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener { rowListener.invoke(item) }
        }
    }

}
