package com.altadex.mymitsubishiconnect.sections.chargingstation

import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.FilterChargingStationModel
import com.google.gson.Gson
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The rules the charging-station screens rest on: the filter the search list applies, and the
 * opening hours the station's details show, given in UTC by the server and shown in the device's
 * zone.
 */
class ChargingStationRulesTest {

    private fun station(name: String, currentType: String, free: Int, allDay: Boolean = false,
                        highway: Boolean = false, hours: String = "null"): ChargingStation = Gson().fromJson(
        """{"id":"$name","name":"$name","address":"1 Road","distance":"1.0","distanceUnit":"km",
           "position":{"lat":35.0,"lon":139.0},"businessHours":$hours,
           "chargingPoints":[{"type":"T","currentType":"$currentType","ratedPower":6,"totalCharger":2,"availableCharger":$free}],
           "isAvailable24hEveryday":$allDay,"isAlongHighway":$highway}""",
        ChargingStation::class.java
    )

    @Test
    fun filterKeepsTheStationsWithEveryChosenFeature() {
        val fastFree = station("fastFree", "DC Fast Charger", 1, allDay = true)
        val fastFull = station("fastFull", "DC Fast Charger", 0, highway = true)
        val standard = station("standard", "Standard Charger", 2, highway = true)
        val all = listOf(fastFree, fastFull, standard)
        fun names(model: FilterChargingStationModel) =
            FilterChargingStationManager.filterStations(all, model).map { it.name }

        assertEquals(listOf("fastFree", "fastFull", "standard"), names(FilterChargingStationModel()))
        assertEquals(listOf("fastFree", "fastFull"), names(FilterChargingStationModel(isFastCharger = true)))
        assertEquals(listOf("standard"), names(FilterChargingStationModel(isStandardCharger = true)))
        // Both charger types chosen: either type passes
        assertEquals(listOf("fastFree", "fastFull", "standard"),
            names(FilterChargingStationModel(isFastCharger = true, isStandardCharger = true)))
        // A free spot needs a free charger (a station without hours counts as open)
        assertEquals(listOf("fastFree", "standard"), names(FilterChargingStationModel(isAvailableSpot = true)))
        assertEquals(listOf("fastFree"), names(FilterChargingStationModel(is24Hours = true)))
        assertEquals(listOf("fastFull"), names(FilterChargingStationModel(isFastCharger = true, isAlongHighway = true)))
    }

    @Test
    fun openingHoursAreShownInTheDeviceZoneFromOpeningToClosing() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        try {
            // A week of 08:00-20:00 UTC, one range a day, as the server gives them
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val day = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val ranges = (0 until 7).joinToString(",") {
                val date = format.format(day.time)
                day.add(Calendar.DAY_OF_MONTH, 1)
                """{"startTime":{"date":"$date","hour":8,"minute":0},"endTime":{"date":"$date","hour":20,"minute":0}}"""
            }
            val station = station("s", "Standard Charger", 1, hours = """{"mode":"weekly","timeRanges":[$ranges]}""")

            val groups = station.getBusinessHoursGroups()
            assertEquals(1, groups.size)
            val week = groups[0]
            assertEquals(7, week.size)
            assertEquals(Calendar.MONDAY, week.first().calendar.get(Calendar.DAY_OF_WEEK))
            assertEquals(Calendar.SUNDAY, week.last().calendar.get(Calendar.DAY_OF_WEEK))
            assertEquals(listOf(10, 0, 22, 0), week[0].let {
                listOf(it.openTime.hour, it.openTime.minute, it.endTime.hour, it.endTime.minute)
            })
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun aWeekWithoutSundayStartsOnMonday() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Monday to Saturday 08:00-20:00 UTC, closed on Sunday
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val day = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val dates = (0 until 7).map { format.format(day.time).also { day.add(Calendar.DAY_OF_MONTH, 1) } }
                .filter { format.parse(it)!!.let { d -> Calendar.getInstance().apply { time = d }.get(Calendar.DAY_OF_WEEK) } != Calendar.SUNDAY }
            val ranges = dates.joinToString(",") { date ->
                """{"startTime":{"date":"$date","hour":8,"minute":0},"endTime":{"date":"$date","hour":20,"minute":0}}"""
            }
            val station = station("s", "Standard Charger", 1, hours = """{"mode":"weekly","timeRanges":[$ranges]}""")

            val week = station.getBusinessHoursGroups().flatten()
            assertEquals(6, week.size)
            assertEquals(Calendar.MONDAY, week.first().calendar.get(Calendar.DAY_OF_WEEK))
            assertEquals(Calendar.SATURDAY, week.last().calendar.get(Calendar.DAY_OF_WEEK))
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
