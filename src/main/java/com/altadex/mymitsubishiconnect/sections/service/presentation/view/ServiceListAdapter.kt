/*
 * Shows a fixed list of ServiceListModelItem entries in a RecyclerView and reports taps to a
 * callback supplied by the caller. onCreateViewHolder inflates item_service for each new row.
 * onBindViewHolder passes the holder the item at that position together with the one shared
 * listener. The holder then writes the title and description text and installs the click handler.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ServiceListAdapter(
    private val serviceList: List<ServiceListModelItem>,
    private val listener: (ServiceListModelItem) -> Unit
) : RecyclerView.Adapter<ServiceListAdapter.ServiceListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ServiceListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceListViewHolder, position: Int) {
        holder.bind(serviceList[position], listener)
    }

    override fun getItemCount(): Int = serviceList.size

    inner class ServiceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ServiceListModelItem, listener: (ServiceListModelItem) -> Unit) {
            val title = itemView.findViewById<MMCTextView>(R.id.service_title)
            val description = itemView.findViewById<MMCTextView>(R.id.service_description)
            title.text = item.title
            description.text = item.description

            // The click handler is replaced on every bind, so a recycled row reports the item it
            // currently shows rather than one it showed earlier.
            itemView.setOnClickListener { listener.invoke(item) }
        }
    }
}
