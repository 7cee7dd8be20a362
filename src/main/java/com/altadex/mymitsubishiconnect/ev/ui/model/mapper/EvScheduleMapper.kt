/*
 * Converts schedule list items in both directions; because input and output types match, each
 * direction builds a new item that copies all six fields unchanged.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.mapper

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper

class EvScheduleMapper : Mapper<EvSchedulerListItem, EvSchedulerListItem>() {
    override fun map(input: EvSchedulerListItem): EvSchedulerListItem {
        return EvSchedulerListItem(id=input.id,
            name=input.name,
            startTime=input.startTime,
            endTime=input.endTime,
            days=input.days,
            isActive=input.isActive
        )
    }

    /**
     * This is identical to map, so a round trip yields an item with the same field values as the
     * original.
     */
    override fun reverseMap(input: EvSchedulerListItem): EvSchedulerListItem {
        return EvSchedulerListItem(id=input.id,
            name=input.name,
            startTime=input.startTime,
            endTime=input.endTime,
            days=input.days,
            isActive=input.isActive
        )
    }
}
