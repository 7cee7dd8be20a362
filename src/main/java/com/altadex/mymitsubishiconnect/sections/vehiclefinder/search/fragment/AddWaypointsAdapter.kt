package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ItemAddWatpointsBinding
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData

/**
 * The rows of a route: the stopping points in driving order, then the destination (the last row).
 * Tapping a stopping point replaces it, its remove icon removes it; tapping the destination sets
 * it anew, and the destination row offers a stopping point before it once it has coordinates.
 */
class AddWaypointsAdapter(
    private val onRemove: (SelectLocationExtraData) -> Unit,
    private val onReplace: (Int) -> Unit,
    private val onAddStoppingPoint: (Int) -> Unit,
    private val onSetDestination: (Int) -> Unit
) : RecyclerView.Adapter<AddWaypointsAdapter.MoviesViewHolder>() {

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<SelectLocationExtraData>() {
        override fun areItemsTheSame(oldItem: SelectLocationExtraData, newItem: SelectLocationExtraData) = oldItem === newItem
        override fun areContentsTheSame(oldItem: SelectLocationExtraData, newItem: SelectLocationExtraData) = oldItem == newItem
    }).apply {
        // A row shows its position (stop number, destination), so rows an unchanged item moved to are bound anew.
        addListListener { _, current -> notifyItemRangeChanged(0, current.size) }
    }

    private fun stopIcon(index: Int) = when (index) {
        0 -> R.drawable.ic_waypoint1
        1 -> R.drawable.ic_waypoint2
        2 -> R.drawable.ic_waypoint3
        else -> R.drawable.ic_waypoint_other
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MoviesViewHolder(ItemAddWatpointsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MoviesViewHolder, position: Int) {
        val item = differ.currentList[position]
        val isDestination = position == itemCount - 1
        with(holder.binding) {
            tvDistance.text = item.name?.takeIf { it.isNotEmpty() } ?: item.address
            tvMiles.text = item.address
            ivPin.setImageResource(if (isDestination) R.drawable.ic_marker_start else stopIcon(position))
            ivLocationIcon.visibility = if (isDestination) View.GONE else View.VISIBLE
            ivArrow.visibility = if (isDestination) View.GONE else View.VISIBLE
            viewDevider.visibility = if (isDestination) View.GONE else View.VISIBLE
            rlSearchLocation.visibility = if (isDestination && item.latitude.isNotEmpty()) View.VISIBLE else View.GONE
            rlRouteRow.setOnClickListener {
                val at = holder.adapterPosition
                if (at == itemCount - 1) onSetDestination(at) else onReplace(at)
            }
            ivLocationIcon.setOnClickListener { onRemove(differ.currentList[holder.adapterPosition]) }
            rlSearchLocation.setOnClickListener { onAddStoppingPoint(holder.adapterPosition) }
        }
    }

    override fun getItemCount() = differ.currentList.size

    class MoviesViewHolder(val binding: ItemAddWatpointsBinding) : RecyclerView.ViewHolder(binding.root)
}
