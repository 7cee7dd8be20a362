/*
 * Converts between SchedulePayload's seven weekday flags and a list of DayEnum values. map checks
 * the days Monday to Sunday, so its list always comes out in that order whatever the payload
 * holds. reverseMap sets each listed day's flag to 1 and every other day to 0, and fills the type
 * and both times with zeros that callers may overwrite.
 */
package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.altadex.mymitsubishiconnect.ev.data.model.payload.SchedulePayload
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper

class SchedulePayloadToDayEnum : Mapper<SchedulePayload, List<DayEnum>>() {
    /**
     * Only a flag equal to 1 counts as on, so Mon=1, Wed=1, Sun=2 gives [MON, WED].
     */
    override fun map(input: SchedulePayload): List<DayEnum> {
        val result = mutableListOf<DayEnum>()
        if (input.everyMonday == 1) {
            result.add(DayEnum.MON)
        }
        if (input.everyTuesday == 1) {
            result.add(DayEnum.TUE)
        }
        if (input.everyWednesday == 1) {
            result.add(DayEnum.WED)
        }
        if (input.everyThursday == 1) {
            result.add(DayEnum.THU)
        }
        if (input.everyFriday == 1) {
            result.add(DayEnum.FRI)
        }
        if (input.everySaturday == 1) {
            result.add(DayEnum.SAT)
        }
        if (input.everySunday == 1) {
            result.add(DayEnum.SUN)
        }

       return result
    }

    override fun reverseMap(input: List<DayEnum>): SchedulePayload {
        // Duplicates collapse, so [MON, MON] still yields everyMonday = 1; days missing from the
        // map fall back to 0 below.
        val resultMap = input.associateWith { 1 }
        return SchedulePayload(
            serviceScheduleType = 0,
            startTimeOfDay = 0L,
            endTimeOfDay = 0L,
            everyMonday = resultMap[DayEnum.MON] ?: 0,
            everyTuesday = resultMap[DayEnum.TUE] ?: 0,
            everyWednesday = resultMap[DayEnum.WED] ?: 0,
            everyThursday = resultMap[DayEnum.THU] ?: 0,
            everyFriday = resultMap[DayEnum.FRI] ?: 0,
            everySaturday = resultMap[DayEnum.SAT] ?: 0,
            everySunday = resultMap[DayEnum.SUN] ?: 0
        )
    }
}
