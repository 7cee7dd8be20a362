/*
 * Renders regions as expandable parent rows whose children are that region's languages, using the
 * expandable RecyclerView base in vertical mode. Tapping a parent records its adapter position,
 * reports the region and position to onRegionClickedListener and clears the child selection.
 * Tapping a child reports the language with its region, records the child's adapter position and
 * refreshes all rows. Both bind methods compare each holder's adapterPosition with these stored
 * values to choose the highlight.
 */
package com.altadex.mymitsubishiconnect.sections.language.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.language.model.RegionModel
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableRecyclerViewAdapter
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableViewHolder
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandedViewHolder
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandingDirection

class RegionLanguageAdapter(
    regionList: ArrayList<RegionModel>,
    private val onRegionClickedListener: (Pair<String, Any>, Int) -> Unit,
    private val onLanguageClickedListener: (Pair<String, Any>, Pair<String, Any>) -> Unit
) : ExpandableRecyclerViewAdapter<Pair<String, Any>, RegionModel, RegionLanguageAdapter.ParentViewHolder, RegionLanguageAdapter.ChildViewHolder>(
    regionList,
    ExpandingDirection.VERTICAL_EXPANDING
) {

    /**
     * -1 means nothing is selected; both fields hold adapter positions of the displayed list, not
     * indexes into regionList or a region's language list.
     */
    private var selectedParentPosition = -1
    private var selectedChildPosition = -1
    override fun onBindChildViewHolder(
        childViewHolder: ChildViewHolder,
        expandedType: Pair<String, Any>,
        expandableType: RegionModel,
        position: Int
    ) {
        childViewHolder.apply {
            val title = expandedType.first
            val container = containerView.findViewById<MMCTextView>(R.id.txtExpand)
            // Selected child rows use the app's main color with white bold text; the else branch
            // resets all three attributes so recycled views carry no stale style.
            var isSelected = adapterPosition == selectedChildPosition
            container.text = title

            if (isSelected) {
                container.setBackgroundColor(ContextCompat.getColor(containerView.context, R.color.color_mainAppColor))
                container.setTextColor(Color.WHITE)
                container.setTypeface(null, Typeface.BOLD)
            } else {
                container.setBackgroundColor(Color.WHITE)
                container.setTextColor(Color.BLACK)
                container.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onBindParentViewHolder(
        parentViewHolder: ParentViewHolder,
        expandableType: RegionModel,
        position: Int
    ) {
        parentViewHolder.apply {
            val title = expandableType.region.first
            val container = containerView.findViewById<MMCTextView>(R.id.txtExpand)
            var isSelected = adapterPosition == selectedParentPosition
            container.text = title

            // A parent is highlighted only while it is both the last tapped region and expanded,
            // so a collapsed region draws as unselected even while its position is stored.
            if (isSelected && expandableType.isExpanded) {
                container.setBackgroundColor(Color.BLACK)
                container.setTextColor(Color.WHITE)
            } else {
                container.setBackgroundColor(Color.WHITE)
                container.setTextColor(Color.BLACK)
            }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.expand_item, parent, false)
        return ChildViewHolder(view)
    }

    override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.region_language_parent, parent, false)

        return ParentViewHolder(view)
    }

    override fun onExpandableClick(
        expandableViewHolder: ParentViewHolder,
        expandableType: RegionModel
    ) {
        // The position is read from the holder at tap time and passed to the listener together
        // with the region pair.
        selectedParentPosition = expandableViewHolder.adapterPosition
        onRegionClickedListener.invoke(expandableType.region, selectedParentPosition)
        // A region tap always forgets the chosen language, even when the same region is tapped
        // again.
        selectedChildPosition = -1 // Limpia seleccion
    }

    override fun onExpandedClick(
        expandableViewHolder: ParentViewHolder,
        expandedViewHolder: ChildViewHolder,
        expandedType: Pair<String, Any>,
        expandableType: RegionModel
    ) {
        // The listener gets the language pair first and its parent region's pair second; the
        // refresh afterwards rebinds every row so the previous child highlight clears.
        onLanguageClickedListener.invoke(expandedType, expandableType.region)
        selectedChildPosition = expandedViewHolder.adapterPosition
        notifyDataSetChanged()
    }

    class ChildViewHolder(view: View) : ExpandedViewHolder(view)

    class ParentViewHolder(view: View) : ExpandableViewHolder(view)
}
