/*
 * Holds one vehicle health report section for an expandable list, carrying its display fields and
 * the health properties shown when it opens.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandableGroup
import java.io.Serializable

data class VHRDetailItem constructor (
    val title: String,
    val items : List<VehicleHealthProperty>,
    val vsrData : List<VehicleHealthProperty>? = null,
    val type: VHRItemType,
    val status: VHRDetailItemSTATUS,
    val message: String,
    val trackerData: HashMap<String, Any?>? = null,
) : ExpandableGroup<VehicleHealthProperty>(), Serializable {

    /**
     * Only items become child rows; vsrData and trackerData are carried along but never expanded.
     */
    override fun getExpandingItems(): List<VehicleHealthProperty> {
        return items
    }
}
