/*
 * Holds one charging station as read from JSON through Gson's SerializedName keys, and works out
 * from its business hours whether it is open now and how its week splits into runs of equal hours.
 * Both isChargingStationOpenNow and getBusinessHoursGroups start from getListBusinessHours, which
 * expands the date ranges in businessHours into one entry per day, keeps at most seven and orders
 * them Monday to Sunday. The open check compares the current time with both today's and
 * yesterday's hours, so a range that runs past midnight still counts. The charger checks look only
 * at chargingPoints.
 */
package com.valrira.atsp.service.model.ev.charging

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import com.google.gson.annotations.SerializedName

data class ChargingStation(
    @SerializedName("address")
    val address: String,
    @SerializedName("businessHours")
    val businessHours: BusinessHours?,
    @SerializedName("chargingPoints")
    val chargingPoints: List<ChargingPoint>,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("position")
    val position: Position,
    @SerializedName("distance")
    val distance: String,
    @SerializedName("additionalInformation")
    val additionalInformation: String?,
    @SerializedName("otherInformation")
    val otherInformation: String?,
    @SerializedName("closedNotes")
    val closedNotes: String?,
    @SerializedName("pricingNotes")
    val pricingNotes: String?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("isMitsubishiDealer")
    val isMitsubishiDealer: Boolean = false,
    @SerializedName("isAvailable24hEveryday")
    val isAvailable24hEveryday: Boolean = false,
    @SerializedName("isAlongHighway")
    val isAlongHighway: Boolean = false,
    @SerializedName("distanceUnit")
    val distanceUnit: String
) : Serializable {

    /**
     * Treats the station as open whenever hours are missing or today's or yesterday's weekday has
     * no entry; otherwise now must fall inside today's or yesterday's range.
     */
    fun isChargingStationOpenNow(): Boolean {
        val businessHoursList = getListBusinessHours()

        if (businessHoursList.isEmpty()) return true

        val calendar: Calendar = Calendar.getInstance()

        // Days are matched by weekday only, not by full date.
        val currentDateDay: BusinessHoursCustom = businessHoursList.firstOrNull {
            it.calendar.get(Calendar.DAY_OF_WEEK) == calendar.get(Calendar.DAY_OF_WEEK)
        } ?: return true

        // Yesterday's hours are needed because a range that starts yesterday evening may still be
        // running now.
        val yesterdayCalendar: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        val yesterdayDateDay: BusinessHoursCustom = businessHoursList.firstOrNull {
            it.calendar.get(Calendar.DAY_OF_WEEK) == yesterdayCalendar.get(Calendar.DAY_OF_WEEK)
        } ?: return true

        // Todays's Business Hours
        val openTimeCalendar: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, currentDateDay.openTime.hour)
            set(Calendar.MINUTE, currentDateDay.openTime.minute)
        }
        // Yesterdays's Business Hours
        val openTimeCalendarYesterday: Calendar = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -1)
            set(Calendar.HOUR_OF_DAY, yesterdayDateDay.openTime.hour)
            set(Calendar.MINUTE, yesterdayDateDay.openTime.minute)
        }
        // Today
        val endTimeCalendar: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, currentDateDay.endTime.hour)
            set(Calendar.MINUTE, currentDateDay.endTime.minute)
        }
        // Yesterdays
        val endTimeCalendarYesterday: Calendar = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -1)
            set(Calendar.HOUR_OF_DAY, yesterdayDateDay.endTime.hour)
            set(Calendar.MINUTE, yesterdayDateDay.endTime.minute)
        }

        // A closing time before the opening time falls on the following day
        if (endTimeCalendar.timeInMillis < openTimeCalendar.timeInMillis) {
            // For example, open 22:00 and end 02:00 moves the end to 02:00 tomorrow.
            endTimeCalendar.add(Calendar.DATE, 1)
        }
        if (endTimeCalendarYesterday.timeInMillis < openTimeCalendarYesterday.timeInMillis) {
            // For example, yesterday 22:00 to 02:00 becomes a range ending at 02:00 today, so
            // 01:00 now counts as open.
            endTimeCalendarYesterday.add(Calendar.DATE, 1)
        }

        // Equal open and end hour and minute, such as 00:00 to 00:00, means open all day; adding a
        // day above leaves hour and minute unchanged.
        if (openTimeCalendar.get(Calendar.HOUR_OF_DAY) == endTimeCalendar.get(Calendar.HOUR_OF_DAY) &&
            openTimeCalendar.get(Calendar.MINUTE) == endTimeCalendar.get(Calendar.MINUTE)) {
            return true
        }

        // The bounds are strict, so the exact opening or closing instant counts as closed.
        if (calendar.timeInMillis > openTimeCalendar.timeInMillis
            && calendar.timeInMillis < endTimeCalendar.timeInMillis
            || calendar.timeInMillis > openTimeCalendarYesterday.timeInMillis
            && calendar.timeInMillis < endTimeCalendarYesterday.timeInMillis) {
            return true
        }
        return false
    }

    /**
     * Returns an empty list when there are no hours; otherwise returns one entry per day, which
     * both public hour methods rely on.
     */
    private fun getListBusinessHours(): List<BusinessHoursCustom> {
        val listBusinessTime = businessHours?.getListTimeRangeLocalTime()
        if (listBusinessTime == null || listBusinessTime.isEmpty()) {
            return emptyList()
        }

        val businessHoursList: MutableList<BusinessHoursCustom> = mutableListOf()

        listBusinessTime.forEachIndexed { index, timeRangeLocalTime ->

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")

            // Text that cannot be parsed throws ParseException; the current date is used only if
            // parse returns null.
            val sDate: Date = dateFormat.parse(timeRangeLocalTime.startTime.date) ?: Date()
            val eDate: Date = dateFormat.parse(timeRangeLocalTime.endTime.date) ?: Date()

            var nextStartDate: Date? = null
            // The last range has no next range, so it runs to its own end date.
            if (index != listBusinessTime.size - 1) {
                nextStartDate = dateFormat.parse(listBusinessTime[index + 1].startTime.date)
            }

            val startDate: Calendar = Calendar.getInstance().apply { time = sDate }
            val endDate: Calendar = Calendar.getInstance().apply { time = eDate }
            val nextStartCalendar: Calendar? = if (nextStartDate != null) Calendar.getInstance().apply { time = nextStartDate } else null

            // One entry per day, up to the end date or the day the next range starts
            while (startDate <= endDate) {
                // A range stops on the day the next range starts, so that day comes from the next
                // range. The match is on the full date.
                if ((nextStartCalendar != null) && (startDate.get(Calendar.YEAR) == nextStartCalendar.get(Calendar.YEAR)) && (startDate.get(Calendar.DAY_OF_YEAR) == nextStartCalendar.get(Calendar.DAY_OF_YEAR))) {
                    // For example, if range A covers Monday to Sunday and the next range starts on
                    // Wednesday, A adds only Monday and Tuesday.
                    break
                } else {
                    val calendar: Calendar = Calendar.getInstance().apply { time = startDate.time }
                    // A copy is made because startDate keeps being advanced; every day of the
                    // range shares the same start and end times.
                    businessHoursList.add(BusinessHoursCustom(calendar!!, timeRangeLocalTime.startTime, timeRangeLocalTime.endTime))
                }
                startDate.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // take(7) runs before sorting, so only the first seven days in range order are kept.
        // Calendar weekdays run from Sunday (1) to Saturday (7), and the stable sort keeps the
        // order of equal days.
        return businessHoursList.take(7).sortedBy { it.calendar.get(Calendar.DAY_OF_WEEK) }.toMutableList().apply {
            if (this.size > 0 && this[0].calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Moves the first entry, a Sunday, to the end so the week reads Monday to Sunday.
                this.add(this.size, this[0])
                this.removeAt(0)
            }
        }
    }

    /**
     * Splits the ordered days into runs of neighbours with the same times: Mon–Fri equal, then Sat
     * and Sun each different, gives [Mon..Fri], [Sat], [Sun]. No hours gives no groups.
     */
    fun getBusinessHoursGroups(): List<List<BusinessHoursCustom>> {
        val businessHoursList = getListBusinessHours()

        val businessHoursGroups: MutableList<MutableList<BusinessHoursCustom>> = mutableListOf()

        // Index of the group that is currently being filled.
        var listInGroup = 0
        businessHoursList.forEachIndexed { index, businessHoursCustom ->
            if (index == 0) {
                businessHoursGroups.add(0, mutableListOf())
                businessHoursGroups[listInGroup].add(businessHoursCustom)
            } else if (index == businessHoursList.size - 1) {
                // The last day follows the same rule as the middle days.
                if (businessHoursList[index].isSameStartEndTime(businessHoursList[index - 1])) {
                    businessHoursGroups[listInGroup].add(businessHoursCustom)
                } else {
                    listInGroup++
                    businessHoursGroups.add(listInGroup, mutableListOf())
                    businessHoursGroups[listInGroup].add(businessHoursCustom)
                }
            } else {
                if (businessHoursList[index].isSameStartEndTime(businessHoursList[index - 1])) {
                    businessHoursGroups[listInGroup].add(businessHoursCustom)
                } else {
                    listInGroup++
                    businessHoursGroups.add(listInGroup, mutableListOf())
                    businessHoursGroups[listInGroup].add(businessHoursCustom)
                }
            }
        }

        return businessHoursGroups
    }

    // Charging point checks
    fun isFastCharger(): Boolean = this.chargingPoints.any { it.currentType == "DC Fast Charger" }
    fun isStandardCharger(): Boolean = this.chargingPoints.any { it.currentType == "Standard Charger" }
    /**
     * True if at least one point reports a free charger.
     */
    fun isAvailableSpot(): Boolean = this.chargingPoints.any { it.availableCharger > 0 }
    /**
     * True if any single point reports zero available and zero total, even when other points have
     * data.
     */
    fun isNoAvailableSpotInformation(): Boolean = this.chargingPoints.any { it.availableCharger == 0 && it.totalCharger == 0 }
}
