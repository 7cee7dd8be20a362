/*
 * List adapter that shows each string of dataSource as one row. It inflates a row only when no
 * recycled view is given, and it caches the row's label in a holder stored in the view's tag.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.media.R

/**
 * Assigning a new dataSource does not by itself tell the list view to refresh.
 */
class CustomWaypointDropDownAdapter(
    val context: Context,
    var dataSource: List<String>
) : BaseAdapter() {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * Positions double as IDs, so an item's ID changes whenever items before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: ItemHolder
        if (convertView == null) {
            // inflate the layout
            view = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.autocomplete_localities_item, parent, false)
            // well set up the ViewHolder
            holder = ItemHolder(view)
            // store the holder with the view.
            view.tag = holder
        } else {
            view = convertView
            // This cast relies on every view this adapter returns carrying an ItemHolder in its
            // tag, which the inflate branch above sets.
            holder = convertView.tag as ItemHolder
        }

        holder.label.text = dataSource[position]

        return view
    }

    private class ItemHolder(row: View?) {
        /**
         * The label is looked up with the text id from the imported androidx.media R class, so the
         * row layout must contain a TextView with that id.
         */
        val label: TextView = row?.findViewById<View>(R.id.text) as TextView

    }
}
