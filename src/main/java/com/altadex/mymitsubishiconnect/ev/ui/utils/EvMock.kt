/*
 * Holds two fixed schedule lists in a singleton, one for charging and one for climate, each with
 * two entries. Both are var, so code can replace them while the app runs. Their ids are random
 * UUIDs made once, when the object is first initialized.
 */
package com.altadex.mymitsubishiconnect.ev.ui.utils

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import java.util.UUID

object EvMock {
    /**
     * The first entry starts at time 0 and lasts 65000 seconds on four days. The second starts at
     * 3600, lasts 1200 seconds, is switched off and runs only on Sunday.
     */
    var chargeScheduleListMock: List<EvSchedulerListItem> = EvSchedulerListItem(
        id = UUID.randomUUID().toString(),
        time = 0,
        durationSeconds = 65000,
        day = listOf(
            DayEnum.MON,
            DayEnum.TUE,
            DayEnum.SAT,
            DayEnum.SUN
        )
    ).let { first ->
        listOf(
            first, EvSchedulerListItem(
                id = UUID.randomUUID().toString(),
                time = 3600,
                durationSeconds = 1200,
                isOn = false,
                day = listOf(
                    DayEnum.SUN,
                )
            )
        )
    }

    /**
     * The climate entries leave time null and use durations of 0 and 1500 seconds. The second is
     * switched off and set for Sunday only.
     */
    var climateScheduleListMock: List<EvSchedulerListItem> = EvSchedulerListItem(
        id = UUID.randomUUID().toString(),
        time = null,
        durationSeconds = 0,
        day = listOf(
            DayEnum.MON,
            DayEnum.TUE,
            DayEnum.SAT,
            DayEnum.SUN
        )
    ).let { first ->
        listOf(
            first, EvSchedulerListItem(
                id = UUID.randomUUID().toString(),
                time = null,
                durationSeconds = 1500,
                isOn = false,
                day = listOf(
                    DayEnum.SUN,
                )
            )
        )
    }

}
