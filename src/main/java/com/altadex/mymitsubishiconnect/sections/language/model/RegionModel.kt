/*
 * Groups a region pair with its list of pairs, which the expandable adapter shows as that region's
 * child rows.
 */
package com.altadex.mymitsubishiconnect.sections.language.model

import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableGroup

data class RegionModel(val region: Pair<String, Any>,
                       private var countryList: List<Pair<String, Any>>
) : ExpandableGroup<Pair<String, Any>>() {
    override fun getExpandingItems() = countryList
}
