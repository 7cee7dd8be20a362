/*
 * Shows garage doors as rows with a gateway name, a garage name and a selection marker, and passes
 * the tapped door's model to the constructor callback. updateItems swaps the whole list and
 * redraws. The adapter never changes which door is selected; it only displays each model's
 * isSelected flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel

class SelectGarageDoorAdapter(
        private val listener: (GarageDoorModel) -> Unit) : RecyclerView.Adapter<SelectGarageDoorAdapter.ViewHolder>() {


    private val garageDoors = mutableListOf<GarageDoorModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.select_garage_door_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(garageDoors[position], listener)
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * affect the rows until the next call.
     */
    fun updateItems(items: List<GarageDoorModel>) {
        garageDoors.clear()
        garageDoors.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = garageDoors.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val gatewayNameTextView: TextView = itemView.findViewById(R.id.gateway_name_text_view)
        private val garageNameTextView: TextView = itemView.findViewById(R.id.garage_name_text_view)
        private val selectedTextView: TextView = itemView.findViewById(R.id.selected_text_view)


        fun bind(model: GarageDoorModel, listener: (GarageDoorModel) -> Unit) {
            gatewayNameTextView.text = model.gatewayName
            garageNameTextView.text = model.garageName
            // GONE, rather than INVISIBLE, lets the row give up the marker's space when the door
            // is not selected.
            selectedTextView.visibility = if (model.isSelected) View.VISIBLE else View.GONE

            itemView.setOnClickListener { listener.invoke(model) }
        }


    }
}
