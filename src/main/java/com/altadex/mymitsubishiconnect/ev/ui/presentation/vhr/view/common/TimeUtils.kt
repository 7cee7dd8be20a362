/*
 * Stateless helpers for the screens in this package, which do three jobs: turning minute counts
 * into localized hour/minute text, mapping month numbers to string resources, and building the
 * lists of MonthYearObj that year and month pickers show. Both list builders work the same way:
 * entries run oldest first, the newest entry is marked selected, and a blank entry is added at
 * each end. The distance helpers read the user's unit choice from Utility and convert when the
 * source unit differs. calculateDistanceWithUnit also formats the number using the selected
 * vehicle's country config from AppData.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import android.content.Context
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.UnitConversion
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.share.utils.TextUtils

object TimeUtils {
    fun convertMinutesToHours(
        minutes: Float
    ): Float {
        // Float division keeps the fraction, e.g. 90f becomes 1.5f.
        var hours: Float = minutes / 60
        return hours
    }

    fun convertMinutesToHours(
        context: Context,
        minutes: Int
    ): String {
        // Integer division and remainder split the total, e.g. 135 gives 2 and 15. The result is
        // "2" + hours text + " 15 " + mins text, with no space before the hours text. For 45 the
        // hours part is dropped and only "45 " + mins text is returned.
        val hours = minutes / 60
        val min = minutes % 60
        return if (hours > 0) "${hours}" + context.getString(R.string.hours) + " ${min} " + context.getString(R.string.mins) else
            "${min} " + context.getString(R.string.mins)
    }

    fun calculateHoursFromMinutes(
        context: Context,
        minutes: Int
    ): String {
        // Produces exactly the same text as the Int overload of convertMinutesToHours.
        val hours = minutes / 60
        val min = minutes % 60
        return if (hours > 0) "${hours}" + context.getString(R.string.hours) + " ${min} " + context.getString(R.string.mins) else
            "${min} " + context.getString(R.string.mins)

    }

    fun mapMonthIntToString(
        month: String
    ): Int {
        // Matching is on the exact string, so "1", "01", "02" and "" all fall through to the else
        // branch and map to January.
        return when (month) {
            "2" -> {
                R.string.feb
            }

            "3" -> {
                R.string.mar
            }

            "4" -> {
                R.string.apr
            }

            "5" -> {
                R.string.may
            }

            "6" -> {
                R.string.jun
            }

            "7" -> {
                R.string.jul
            }

            "8" -> {
                R.string.aug
            }

            "9" -> {
                R.string.sep
            }

            "10" -> {
                R.string.oct
            }

            "11" -> {
                R.string.nov
            }

            "12" -> {
                R.string.dec
            }

            else -> {
                R.string.jan
            }
        }
    }

    fun getYearsFromStartYear(year: Int, startYear: Int): List<MonthYearObj> {
        // Returning here keeps the later last() call from running on an empty list.
        if (startYear > year) return arrayListOf()
        val monthYearList = ArrayList<MonthYearObj>()
        val yearCount = year - startYear
        var easeResponseYear = startYear
        // Inclusive range, e.g. startYear 2021 and year 2023 give 2021, 2022, 2023. After padding
        // the list is ["", 2021, 2022, 2023*, ""], where * marks the selected entry.
        for (i in 0..yearCount) {
            if (i == 0) {
                monthYearList.add(MonthYearObj(month = null, year = startYear.toString(), isSelected = false))
            } else {
                easeResponseYear++
                monthYearList.add(MonthYearObj(month = null, year = easeResponseYear.toString(), isSelected = false))
            }
        }
        monthYearList.last().isSelected = true
        // The padding entries use an empty month and year, unlike the year entries whose month is
        // null. The adapter hides these blank rows and ignores clicks on them.
        monthYearList.add(monthYearList.size, MonthYearObj(month = "", year = ""))
        monthYearList.add(0, MonthYearObj(month = "", year = ""))
        return monthYearList

    }

    fun getMonthsYearsFromStartYearAndStartMonth(
        year: Int,
        month: Int,
        startYear: Int,
        startMonth: Int
    ): List<MonthYearObj> {
        val monthYearList = ArrayList<MonthYearObj>()
        if (startYear == year) {
            // The same-year range ends at month + 1, e.g. startMonth 3 and month 4 give months 3,
            // 4 and 5.
            if (startMonth <= month + 1) {
                for (i in startMonth..month + 1) {
                    monthYearList.add(MonthYearObj(i.toString(), year = year.toString(), isSelected = false))
                }
            }
        } else {
            //Add start month/year to monthly list
            val monthCount = 12 - startMonth
            var easeResponseMonth = startMonth
            // An inclusive range of 12 - startMonth steps covers startMonth through 12, e.g.
            // startMonth 10 gives 10, 11 and 12.
            for (i in 0..monthCount) {
                if (i == 0) {
                    monthYearList.add(
                        MonthYearObj(
                            month = startMonth.toString(),
                            year = startYear.toString(),
                            isSelected = false
                        )
                    )
                } else {
                    easeResponseMonth++
                    monthYearList.add(
                        MonthYearObj(
                            month = easeResponseMonth.toString(),
                            year = startYear.toString(),
                            isSelected = false
                        )
                    )
                }
            }
            //Add years months between start and current years
            val yearCount = year - startYear - 1
            var easeResponseYear = startYear
            // When year is startYear + 1, yearCount is 0, so 1..0 is empty and no full years are
            // added.
            for (i in 1..yearCount) {
                easeResponseYear++
                for (j in 1..12) {
                    monthYearList.add(
                        MonthYearObj(
                            month = j.toString(),
                            year = easeResponseYear.toString(),
                            isSelected = false
                        )
                    )
                }
            }
            //Adding current year months
            for (i in 1..month + 1) {
                // Example: startYear 2022, startMonth 11, year 2024 and month 1 give 11/2022,
                // 12/2022, all twelve months of 2023, then 1/2024 and 2/2024. 2/2024 becomes the
                // selected entry.
                monthYearList.add(MonthYearObj(i.toString(), year = year.toString(), isSelected = false))
            }
        }
        monthYearList.last().isSelected = true
        monthYearList.add(monthYearList.size, MonthYearObj(month = "", year = ""))
        monthYearList.add(0, MonthYearObj(month = "", year = ""))
        return monthYearList
    }

    private fun formatDistance(value: Double): String {
        // The pattern match only hits a second decimal of 0. "12.50" loses its final zero and
        // becomes "12.5", while "12.34" is left as is. A value like 12.001 formats to "12.00"; the
        // leftmost match of the pattern is the last zero, so the result is "12.0".
        val formatted = String.format("%.2f", value)
        return if (formatted.matches(Regex("\\d+\\.\\d0$"))) {
            formatted.replace(Regex("\\.?0$"), "")
        } else {
            formatted
        }
    }

    fun calculateDistanceWithUnit(
        context: Context,
        distance: Float,
        distanceUnit: String,
    ): String {
        val distanceUnits:String
        // Any source unit other than exactly "MI" or "KM" is treated as the opposite unit and
        // converted on the Double value.
        val convertedDistance = if (Utility.isDistanceUnitMiles()) {
            distanceUnits = context.getString(R.string.mile)
            if (distanceUnit != "MI") UnitConversion().kilometresToMiles(distance.toDouble()) else distance.toDouble()
        } else {
            distanceUnits = context.getString(R.string.km)
            if (distanceUnit != "KM") UnitConversion().milesToKilometres(distance.toDouble()) else distance.toDouble()
        }

        val selectedVehicle = AppData.getInstance().selectedVehicle
        val countryEnum = selectedVehicle?.getCountryEnum()
        val config = countryEnum?.getCountryConfig()

        // The null checks are needed because the vehicle, its country enum and that country's
        // config can each be absent; if any is null, the fallback branch below is used. Comparing
        // to true treats a null isPhoneNumberLocal as false. Whole numbers are formatted with
        // grouping, e.g. 1234.0 becomes "1,234.0".
        val formattedDistance: String = if (selectedVehicle != null && countryEnum != null && config != null) {
            if (config.isPhoneNumberLocal == true) {
                // Country-specific decimal pattern
                val pattern = config.decimalPattern ?: "0.##"
                TextUtils.formatDouble(convertedDistance, pattern)
            } else if (convertedDistance % 1 == 0.0) {
                // Whole numbers: grouped, one decimal place
                String.format("%,.1f", convertedDistance)
            } else {
                // Fractional numbers: trailing zero trimmed
                formatDistance(convertedDistance)
            }
        } else {
            // Default logic if config not found
            if (convertedDistance % 1 == 0.0) {
                String.format("%,.1f", convertedDistance)
            } else {
                formatDistance(convertedDistance)
            }
        }
        // Example result: "12.5 " followed by the localized unit string.
        return "$formattedDistance $distanceUnits"
    }

    fun calculateDistance(distance: Float, distanceUnit: String): Float {
        return if (Utility.isDistanceUnitMiles()) {
            // Unlike calculateDistanceWithUnit, toLong() drops the fraction before converting, so
            // 12.9 is converted as 12. A value already in the preferred unit is returned
            // unchanged, fraction included.
            if (distanceUnit != "MI") Utility.kmToMiles(distance.toLong()).toFloat() else distance
        } else {
            if (distanceUnit != "KM") Utility.milesToKm(distance.toLong()).toFloat() else distance
        }
    }
}
