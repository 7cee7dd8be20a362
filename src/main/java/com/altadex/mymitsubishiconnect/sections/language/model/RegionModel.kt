package com.altadex.mymitsubishiconnect.sections.language.model

import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableGroup
import oa.l_2

/**
 * Expanding a region shows countryList as its child rows.
 */
data class RegionModel(val region: l_2<String, String>,
                       private var countryList: List<l_2<String, String>>
) : ExpandableGroup<l_2<String, String>>() {
    override fun getExpandingItems() = countryList
}
