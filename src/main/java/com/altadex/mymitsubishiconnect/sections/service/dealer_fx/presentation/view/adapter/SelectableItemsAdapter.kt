/*
 * Shows items that can each be checked on or off independently, with an optional price. Each row
 * keeps its state in the item's isItemSelected flag; there is no shared selection index. A tap on
 * the row or on its radio button goes through notifySelection. notifySelection copies the button's
 * checked state into the flag and passes the item to itemListener, so the listener gets one call
 * per tap with the flag already updated.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem

import zendesk.commonui.R as CommonUiR

/**
 * Adapter for display selectable items.
 */
class SelectableItemsAdapter(private val context: Context?, private val itemListener: (SelectableItem) -> Unit) :
        RecyclerView.Adapter<SelectableItemsAdapter.SelectableItemViewHolder>() {

    private var items: List<SelectableItem> = ArrayList()

    override fun onBindViewHolder(holder: SelectableItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multiline, parent, false)
        return SelectableItemViewHolder(view, itemListener)
    }

    fun setItems(items: List<SelectableItem>) {
        // The list is copied but its items are not, so the flags written by notifySelection change
        // the caller's SelectableItem objects.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    inner class SelectableItemViewHolder(itemView: View, private val itemListener: (SelectableItem) -> Unit) :
            RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.item_name)

        private val checkBox: RadioButton = itemView.findViewById(CommonUiR.id.checkbox)

        private val priceView: TextView = itemView.findViewById(R.id.price)

        /**
         * A row tap flips the checkbox itself before reporting; a tap on the radio button checks
         * it but never unchecks it, so notifyCheckClick unchecks a selected row before reporting.
         */
        private fun notifyRowClick(holder: SelectableItemViewHolder, item: SelectableItem, it: View) {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            holder.notifySelection(item)
        }

        private fun notifyCheckClick(holder: SelectableItemViewHolder, item: SelectableItem, it: View) {
            if (item.isItemSelected) holder.checkBox.isChecked = false
            holder.notifySelection(item)
        }

        private fun notifySelection(item: SelectableItem) {
            // It is selected?
            item.isItemSelected = checkBox.isChecked
            itemListener.invoke(item)
        }

        fun bind(item: SelectableItem) {
            this.run {
                // A recycled holder takes its checked state from the item on each bind, not from
                // the row it showed before.
                checkBox.isChecked = item.isItemSelected
                nameView.text = item.itemName

                // Hidden first so a recycled row without a price does not show the previous row's
                // price. A null or empty price keeps it hidden.
                priceView.visibility = View.GONE
                item.price?.let {
                    if (it.isNotEmpty()) {
                        priceView.visibility = View.VISIBLE
                        // The price is formatted through appointment_format_price_label. With a
                        // null context the text becomes null, but the view stays visible.
                        priceView.text = context?.getString(R.string.appointment_format_price_label, item.price)
                    }
                }


                // Set again on each bind so the lambdas capture the item currently shown.
                itemView.setOnClickListener {
                    notifyRowClick(this, item, it)
                }

                checkBox.setOnClickListener {
                    notifyCheckClick(this, item, it)
                }
            }
        }
    }
}
