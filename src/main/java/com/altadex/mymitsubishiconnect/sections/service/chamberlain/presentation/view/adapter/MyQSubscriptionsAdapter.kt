/*
 * Lists MyQ subscription offers, each with a title, description, price, picture and radio button.
 * The chosen offer is tracked through each model's ischecked flag and the adapter-wide
 * selectedPosition. Tapping a row or its radio button runs selectItem, which clears the flags,
 * marks the tapped model, records its position, calls the callback and redraws the affected rows.
 * Binding also calls the callback for any model that arrives already checked.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQSubscriptionModel
import com.altadex.mymitsubishiconnect.tools.DownloadAndSetImageFromURLTask

class MyQSubscriptionsAdapter(private val context: Context?,
                              private val itemListener: (MyQSubscriptionModel) -> Unit) :
        RecyclerView.Adapter<MyQSubscriptionsAdapter.ViewHolder>() {

    private var items: MutableList<MyQSubscriptionModel> = mutableListOf()
    /**
     * NO_POSITION means nothing is chosen yet. updateItems resets it because positions from an old
     * list do not apply to a new one.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder =
            ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.myq_subscription_item_view, parent, false),
                    itemListener)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return holder.bind(items[position])
    }

    fun updateItems(newItems: List<MyQSubscriptionModel>) {
        selectedPosition = RecyclerView.NO_POSITION
        // toMutableList copies the list, but the models are still the caller's objects, so
        // ischecked changes made here show up on them.
        items = newItems.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(
            itemView: View,
            private val itemListener: (MyQSubscriptionModel) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView: TextView = itemView.findViewById(R.id.subscription_title_text_view)
        private val descriptionTextView: TextView = itemView.findViewById(R.id.subscription_description_text_view)
        private val priceTextView: TextView = itemView.findViewById(R.id.subscription_price_text_view)
        private val pictureImageView: ImageView = itemView.findViewById(R.id.subscription_image_view)
        private val radioButton: RadioButton = itemView.findViewById(R.id.subscription_radio_button)

        /**
         * Clearing every flag first stops the old choice from rebinding as checked. The notify
         * calls then redraw the prior row, or the tapped row if nothing was chosen, and finally
         * the tapped row, whose bind reads the new selectedPosition.
         */
        private fun selectItem(model: MyQSubscriptionModel) {
            items.forEach { it.ischecked = false }
            if (selectedPosition != RecyclerView.NO_POSITION) {
                items[selectedPosition].ischecked = false
                notifyItemChanged(selectedPosition)
            } else {
                notifyItemChanged(adapterPosition)
            }
            radioButton.isChecked = true
            selectedPosition = adapterPosition
            model.ischecked = true
            itemListener.invoke(model)
            notifyItemChanged(adapterPosition)
        }

        fun bind(item: MyQSubscriptionModel) {

            titleTextView.text = item.title
            descriptionTextView.text = item.description
            priceTextView.text = item.price

            // A checked model claims selectedPosition during bind and fires the callback. Every
            // rebind of that row, including the one right after a tap, reports it again.
            if (item.ischecked) {
                selectedPosition = adapterPosition
                itemListener.invoke(item)
            }
            radioButton.isChecked = selectedPosition == adapterPosition


            when {
                // A null or empty URL shows the bundled logo, which needs a non-null context
                // because the !! throws otherwise. Any other URL goes to the download task for
                // this image view.
                item.pictureURL.isNullOrEmpty() -> pictureImageView.setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.chamberlain_logo))

                item.pictureURL.isNullOrEmpty().not() -> DownloadAndSetImageFromURLTask(pictureImageView).execute(item.pictureURL)
            }

            itemView.setOnClickListener {
                selectItem(item)
            }
            radioButton.setOnClickListener {
                selectItem(item)
            }
        }
    }

    companion object
}
