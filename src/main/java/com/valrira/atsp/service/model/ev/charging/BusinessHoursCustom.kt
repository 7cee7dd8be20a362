package com.valrira.atsp.service.model.ev.charging

import java.util.Calendar

data class BusinessHoursCustom(
    val calendar: Calendar,
    val openTime: StartEndTime,
    val endTime: StartEndTime
) {
    /**
     * Only the hour and minute of both ends are compared. The calendar and dates are ignored.
     */
    fun isSameStartEndTime(businessHoursCustom2: BusinessHoursCustom): Boolean {
        return openTime.hour == businessHoursCustom2.openTime.hour && openTime.minute ==
          businessHoursCustom2.openTime.minute && endTime.hour == businessHoursCustom2.endTime.hour && endTime.minute ==
            businessHoursCustom2.endTime.minute
    }
}
