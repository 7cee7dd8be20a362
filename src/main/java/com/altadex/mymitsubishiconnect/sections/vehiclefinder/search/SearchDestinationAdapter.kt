package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.vehicle.Location
import com.altadex.mymitsubishiconnect.R

/**
 * Rows of the favourite or history destinations: name and address; a tap hands the location on.
 * The list is the one the screen keeps, so a swiped-away row leaves both at once.
 */
class SearchDestinationAdapter(
    locations: List<Location>,
    private val onClick: (Location) -> Unit
) : RecyclerView.Adapter<SearchDestinationAdapter.LocationHolder>() {

    private val locations: MutableList<Location> = locations as? MutableList<Location> ?: locations.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationHolder =
        LocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_destination, parent, false))

    override fun onBindViewHolder(holder: LocationHolder, position: Int) {
        val location = locations[position]
        holder.nameView.text = location.name.ifEmpty { location.address }
        holder.addressView.text = location.address
        holder.itemView.setOnClickListener { onClick(location) }
    }

    override fun getItemCount(): Int = locations.size

    fun removeAt(position: Int) {
        locations.removeAt(position)
        notifyItemRemoved(position)
    }

    class LocationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.itemHeadingText)
        val addressView: TextView = view.findViewById(R.id.itemSubHeadingText)
    }
}
