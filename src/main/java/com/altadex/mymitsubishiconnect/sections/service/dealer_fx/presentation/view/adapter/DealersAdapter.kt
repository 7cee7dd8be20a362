/*
 * Shows dealers as rows of the item_dealer layout and turns taps into callbacks. The adapter holds
 * the current list and creates one DealerViewHolder per row, passing in the two listeners.
 * onBindViewHolder hands each position's model to bind. bind fills the title, "city, state", the
 * distance and a filled or outlined favorite icon, then wires the row to rowListener and the icon
 * to favoriteListener. Nothing is shown until setItems is called, since the list starts empty.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Adapter for a list of dealers.
 */
internal class DealersAdapter(
    private val rowListener: (DealerFxViewModel) -> Unit,
    private val favoriteListener: (DealerFxViewModel) -> Unit
) : RecyclerView.Adapter<DealersAdapter.DealerViewHolder>() {

    private var items: List<DealerFxViewModel> = ArrayList()

    override fun onBindViewHolder(holder: DealerViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dealer, parent, false)
        return DealerViewHolder(view, rowListener, favoriteListener)
    }

    /**
     * Keeps the passed list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row. Later edits to that same list appear only after another notify.
     */
    fun setItems(items: List<DealerFxViewModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    internal class DealerViewHolder(
        itemView: View,
        private val rowListener: (DealerFxViewModel) -> Unit,
        private val favoriteListener: (DealerFxViewModel) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val titleView: MMCTextView = itemView.findViewById(R.id.dealer_title)
        private val cityView: MMCTextView = itemView.findViewById(R.id.item_description)
        private val favoriteIcon = itemView.findViewById<ImageView>(R.id.favorite_icon)
        private val distanceView = itemView.findViewById<TextView>(R.id.distance)

        private fun notifyRowClick(holder: DealerViewHolder, item: DealerFxViewModel, it: View) {
            holder.rowListener.invoke(item)
        }

        private fun notifyFavoriteClick(holder: DealerViewHolder, item: DealerFxViewModel, it: View) {
            holder.favoriteListener.invoke(item)
        }

        /**
         * A null or empty distance clears the text the view already shows.
         */
        private fun setDistance(distance: String?) {
            // Clearing first matters because holders are recycled. Without it, a row with no
            // distance would keep the previous row's distance text.
            distanceView.text = ""
            distance?.let {
                if (it.isNotEmpty())
                    distanceView.text = distance
            }

        }

        fun bind(item: DealerFxViewModel) {
            this.run {
                titleView.text = item.title
                // For city "Austin" and state "TX" this gives "Austin, TX".
                cityView.text = item.city.plus(", ").plus(item.state)
                setDistance(item.geolocation?.distanceDescription)
                val iconId = if (item.isFavorite) R.drawable.ic_favorite_24dp else R.drawable.ic_favorite_border_24dp
                favoriteIcon.visibility = View.VISIBLE
                favoriteIcon.setImageResource(iconId)
                favoriteIcon.contentDescription = iconId.toString()
                // Listeners are replaced on each bind, so a recycled holder reports the model it
                // shows now, not the one it was first bound to.
                itemView.setOnClickListener { notifyRowClick(this, item, it) }
                favoriteIcon.setOnClickListener { notifyFavoriteClick(this, item, it) }
            }
        }
    }
}
