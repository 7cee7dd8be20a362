/*
 * Shows a list of strings as equal-width cells in a RecyclerView and tracks a single selected
 * index. Each cell's width is fixed when it is created, so three cells fill the width that was
 * passed in. Binding first resets a cell to normal styling, then applies the selected colour and
 * background only when its position equals selectedPosition. A click moves selectedPosition,
 * rebinds the old and new cells, and then reports the index through itemClickListener. The owner
 * sets the colour and drawable fields after construction; they start at 0.
 */
package com.altadex.mymitsubishiconnect.views.wheelViewPager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCTextView

class WheelAdapter(
    private val containerWidth: Int,
    val items: List<String>,
    val itemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<WheelAdapter.ItemViewHolder>() {

    private val visibleCount = 3
    var selectedTextColor = 0
    var normalTextColor = 0
    var selectedBackgroundDrawable = 0

    /**
     * Starts at 0, so the first item is drawn as selected until a click changes it.
     */
    var selectedPosition = 0

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wheel, parent, false)
        // Integer division sets the width, so a containerWidth of 900 gives 300 px cells and 1000
        // gives 333 px cells.
        itemView.layoutParams.width = containerWidth / visibleCount
        return ItemViewHolder(itemView)
    }

    override fun getItemCount() = items.size

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: String, position: Int) {
            itemView.run {
                val text = findViewById<MMCTextView>(R.id.wheel_item_text)
                val background = findViewById<ConstraintLayout>(R.id.wheel_item_background)

                text.text = item
                // Recycled holders keep their last styling, so normal colours are restored on
                // every bind before the selected case is applied.
                text.setTextColor(normalTextColor)
                background.background = null

                // Set selected background for the item
                if (selectedPosition == position) {
                    background.background = context.getDrawable(selectedBackgroundDrawable)
                    background.contentDescription = selectedBackgroundDrawable.toString()
                    text.setTextColor(selectedTextColor)
                }

                // selectItem runs before the callback, so the adapter's selection already matches
                // the clicked index when the listener runs.
                itemView.setOnClickListener {
                    selectItem(position)
                    itemClickListener.invoke(position)
                }
            }
        }

        /**
         * Notifying only the old and new positions rebinds just those two cells. Clicking the
         * already selected item sends both notifications to the same position.
         */
        private fun selectItem(position: Int) {
            val previousItem = selectedPosition
            selectedPosition = position

            // Refresh previous position item
            notifyItemChanged(previousItem)

            // Refresh currently selected item
            notifyItemChanged(position)
        }
    }
}
