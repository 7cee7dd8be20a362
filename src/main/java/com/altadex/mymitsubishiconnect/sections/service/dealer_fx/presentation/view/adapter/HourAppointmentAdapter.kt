/*
 * Lets the user pick one appointment hour from a list of SelectableItem rows. The adapter keeps
 * the list and selectedPosition, and its inner holders read and write both. A tap on the row or on
 * its radio button runs select, which clears the old item's flag, records the new position, marks
 * the item and reports it to itemListener. bind also reports any item whose flag is already set,
 * so a preselected hour reaches the listener as soon as its row is shown.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.toTwelveHourTime
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem

import zendesk.commonui.R as CommonUiR

/**
 * Adapter for select hours for appointment.
 */
internal class HourAppointmentAdapter(
    private val itemListener: (SelectableItem) -> Unit
) : RecyclerView.Adapter<HourAppointmentAdapter.HourAppointmentViewHolder>() {

    private var items: List<SelectableItem> = ArrayList()
    /**
     * -1 means no hour is chosen. setItems resets it so a new list never inherits an old index.
     */
    private var selectedPosition: Int = -1

    override fun onBindViewHolder(holder: HourAppointmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourAppointmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
        return HourAppointmentViewHolder(view, itemListener)
    }

    fun setItems(items: List<SelectableItem>) {
        selectedPosition = -1
        // toMutableList builds a new list, but the SelectableItem objects are shared with the
        // caller, so flag changes made here are seen on the caller's items.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    internal inner class HourAppointmentViewHolder(
        itemView: View,
        private val itemListener: (SelectableItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.item_name)

        private val checkBox: RadioButton = itemView.findViewById(CommonUiR.id.checkbox)

        private fun notifyItemClick(holder: HourAppointmentViewHolder, item: SelectableItem, it: View) {
            holder.select(item)
        }

        private fun notifyCheckClick(holder: HourAppointmentViewHolder, item: SelectableItem, it: View) {
            holder.select(item)
        }

        private fun select(item: SelectableItem) {
            // With row 0 selected and row 3 tapped, row 0's flag becomes false and row 0 is
            // rebound unchecked.
            if (selectedPosition != -1) {
                // Deselect the selected
                items[selectedPosition].isItemSelected = false
                notifyItemChanged(selectedPosition)
            } else {
                // No selected, current is selected one.
                notifyItemChanged(adapterPosition)
            }

            checkBox.isChecked = true
            selectedPosition = adapterPosition

            // Notify selected.
            item.isItemSelected = true
            itemListener.invoke(item)
            // The rebind of this row finds isItemSelected true and calls itemListener again, so
            // one tap can report the same item more than once.
            notifyItemChanged(adapterPosition)
        }

        fun bind(item: SelectableItem) {
            this.run {

                nameView.text = toTwelveHourTime(item.itemName)
                // If several items arrive flagged, each bind moves selectedPosition to its own row
                // and none of the others are cleared. The last flagged row bound is the one shown
                // checked.
                if (item.isItemSelected) {
                    selectedPosition = adapterPosition
                    itemListener.invoke(item)
                }

                // Checked state comes from selectedPosition, not item.isItemSelected, so a recycled
                // holder stays unchecked unless it is the selected row.
                checkBox.isChecked = selectedPosition == adapterPosition

                itemView.setOnClickListener {
                    notifyItemClick(this, item, it)
                }

                checkBox.setOnClickListener {
                    notifyCheckClick(this, item, it)
                }
            }
        }
    }
}
