/*
 * Lists favorite dealers in the same item_dealer rows used for the full dealer list. The adapter
 * keeps the current list and creates inner FavoriteDealersHolder instances, which read the
 * adapter's two click listeners directly instead of receiving them. On each bind the holder looks
 * up its views again and fills the title, "city, state" and distance. It shows the filled icon
 * only for favorites, and routes row taps to itemClickListener and icon taps to
 * favoriteClickListener.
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
 * Adapter for display a list of favorite dealers.
 */
internal class FavoriteDealerAdapter(
    private val itemClickListener: (DealerFxViewModel) -> Unit,
    private val favoriteClickListener: (DealerFxViewModel) -> Unit
) : RecyclerView.Adapter<FavoriteDealerAdapter.FavoriteDealersHolder>() {

    private var items: List<DealerFxViewModel> = ArrayList()

    inner class FavoriteDealersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private fun notifyItemClick(holder: FavoriteDealersHolder, item: DealerFxViewModel, it: View) {
            itemClickListener.invoke(item)
        }

        private fun notifyFavoriteClick(holder: FavoriteDealersHolder, item: DealerFxViewModel, it: View) {
            favoriteClickListener.invoke(item)
        }

        // Null or empty text clears the view's current text.
        private fun bindText(view: TextView, text: String?) {
            view.text = ""
            text?.let {
                if (it.isNotEmpty())
                    view.text = text
            }
        }

        // When isFavorite is false nothing is changed, so the icon keeps whatever visibility and
        // image the layout or an earlier bind left on this recycled view.
        private fun setFavoriteIcon(view: ImageView, isFavorite: Boolean) {
            if (isFavorite) {
                view.visibility = View.VISIBLE
                view.setImageResource(R.drawable.ic_favorite_24dp)
            }
        }

        fun bind(item: DealerFxViewModel) {
            this.run {
                // findViewById runs on every bind here, whereas DealersAdapter resolves the same
                // ids once per holder.
                val title: MMCTextView = itemView.findViewById(R.id.dealer_title)
                val cityView: MMCTextView = itemView.findViewById(R.id.item_description)
                val favoriteIcon = itemView.findViewById<ImageView>(R.id.favorite_icon)
                val distanceView = itemView.findViewById<TextView>(R.id.distance)

                title.text = item.title
                cityView.text = item.city.plus(", ").plus(item.state)
                bindText(distanceView, item.geolocation?.distanceDescription)
                setFavoriteIcon(favoriteIcon, item.isFavorite)
                // Both listeners are set again on each bind so they capture the model currently
                // shown. The favorite listener is attached whether or not the icon was made
                // visible.
                itemView.setOnClickListener { notifyItemClick(this, item, it) }
                favoriteIcon.setOnClickListener { notifyFavoriteClick(this, item, it) }
            }
        }
    }

    override fun onBindViewHolder(holder: FavoriteDealersHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteDealersHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dealer, parent, false)
        return FavoriteDealersHolder(view)
    }

    /**
     * Stores the given list without copying it and rebinds all rows through notifyDataSetChanged.
     */
    fun setItems(items: List<DealerFxViewModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
