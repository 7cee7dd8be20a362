/*
 * Lets the user choose exactly one item, with its name capitalized by MMCTextUtils.
 * selectedPosition is shared by the adapter and its inner holders; it holds the chosen row or
 * NO_POSITION, and setItems resets it. Row and radio taps both run select. select clears the
 * previous item's flag and rebinds that row, then checks this row, records its position, sets its
 * flag and reports the item to itemListener. bind lets only the first flagged row it meets take
 * the selection and clears the flag on later flagged rows.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem

import com.altadex.mymitsubishiconnect.extras.MMCTextUtils

import zendesk.commonui.R as CommonUiR

/**
 * Adapter for select a single item.
 */
class SingleSelectableItemsAdapter(private val itemListener: (SelectableItem) -> Unit) :
    RecyclerView.Adapter<SingleSelectableItemsAdapter.SelectableSingleItemViewHolder>() {

    private var items: List<SelectableItem> = ArrayList()
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: SelectableSingleItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableSingleItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radio_button, parent, false)
        return SelectableSingleItemViewHolder(view, itemListener)
    }

    fun setItems(items: List<SelectableItem>) {
        selectedPosition = RecyclerView.NO_POSITION
        // The items are shared with the caller, so flag changes made here reach the caller's
        // objects.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    inner class SelectableSingleItemViewHolder(itemView: View, private val itemListener: (SelectableItem) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.item_name)

        private val radioButton: RadioButton = itemView.findViewById(CommonUiR.id.checkbox)

        private fun notifyItemClick(holder: SelectableSingleItemViewHolder, item: SelectableItem, it: View) {
            holder.select(item)
        }

        private fun notifyRadioClick(holder: SelectableSingleItemViewHolder, item: SelectableItem, it: View) {
            holder.select(item)
        }

        private fun select(item: SelectableItem) {
            // Nothing to deselect while no item is selected yet
            if (selectedPosition != RecyclerView.NO_POSITION) {
                // With row 1 selected and row 4 tapped, row 1 is cleared and rebound unchecked,
                // while row 4 is checked directly without a rebind of its own.
                items[selectedPosition].isItemSelected = false
                notifyItemChanged(selectedPosition)
            }

            radioButton.isChecked = true
            selectedPosition = adapterPosition

            // Is selected?
            item.isItemSelected = radioButton.isChecked
            itemListener.invoke(item)
        }

        fun bind(item: SelectableItem) {
            this.run {
                nameView.text = MMCTextUtils.capitalizeFirst(item.itemName)
                // A preselected item takes selectedPosition and is reported to itemListener on
                // every bind, not only on taps, unless another row is already selected.
                if (item.isItemSelected) {
                    // If rows 1 and 3 both arrive flagged and row 1 binds first, row 1 takes
                    // selectedPosition and row 3's flag is cleared when it binds.
                    if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition == adapterPosition) {
                        selectedPosition = adapterPosition
                        itemListener.invoke(item)
                    } else {
                        item.isItemSelected = false
                    }
                }

                // Every other row, recycled ones included, shows unchecked.
                radioButton.isChecked = selectedPosition == adapterPosition

                itemView.setOnClickListener {
                    notifyItemClick(this, item, it)
                }

                radioButton.setOnClickListener {
                    notifyRadioClick(this, item, it)
                }
            }
        }
    }

    companion object
}
