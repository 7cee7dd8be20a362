/*
 * Shows a flat list of titled items in a RecyclerView and tracks one selected entry. Each row
 * inflates region_language_item, and its txtExpand view shows the pair's first value, with the
 * selected row drawn in reversed colors (white text on black). Selection changes either from a row
 * tap or from selectItem. Both paths store the position, pass the item to onclickListener and
 * redraw every row so the old highlight clears.
 */
package com.altadex.mymitsubishiconnect.sections.language.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCTextView

class LanguageAdapter(
    private val context: Context,
    private val items: List<Pair<String, Any>>,
    val onclickListener: (Pair<String, Any>) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    /**
     * -1 means no row is selected; only this class can change it, through selectItem or a row tap.
     */
    var selectedPosition = -1
        private set

    override fun onBindViewHolder(holder: LanguageViewHolder, pos: Int) {
        val item = items[pos]
        holder.bind(item, pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.region_language_item, parent, false)
        return LanguageViewHolder(view)
    }
    fun selectItem(position: Int) {
        // An out-of-range position, such as -1 or items.size, clears the selection without calling
        // the listener.
        if (position !in items.indices) {
            // Limpia seleccion si la posición no es válida
            selectedPosition = -1
            notifyDataSetChanged()
            return
        }

        // Actualiza la posición seleccionada
        selectedPosition = position
        val item = items[position]

        // Invoca el listener con el ítem seleccionado
        onclickListener.invoke(item)

        // Refresca la lista para reflejar el nuevo estado
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Pair<String, Any>, pos: Int) {
            val title = item.first
            val container = itemView.findViewById<MMCTextView>(R.id.txtExpand)
            var isSelected = pos == selectedPosition

            // Reset to the unselected colors first, because a recycled view may still carry the
            // highlight of the row it showed before.
            container.setBackgroundColor(Color.WHITE)
            container.setTextColor(Color.BLACK)
            container.text = title

            if (isSelected) {
                container.setBackgroundColor(Color.BLACK)
                container.setTextColor(Color.WHITE)
            }

            // The tap uses the pos captured at bind time; the listener runs before the full
            // refresh, so it fires even when the same row is tapped again.
            container.setOnClickListener {
                selectedPosition = pos
                onclickListener.invoke(item)
                notifyDataSetChanged()
            }
        }
    }
}
