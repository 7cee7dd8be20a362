package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import android.util.MonthDisplayHelper
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.tools.DLog
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.DataFormatException

/**
 * Treats the receiver as epoch milliseconds and returns whole minutes until that moment, negative
 * once it has passed. The text round trip drops the seconds. formatTimestamp's formatter writes
 * the text in the default time zone, and it is read back in that zone.
 */
fun Long.minutesFromNow(context: Context): Long {
    return try {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm",
            context.getLocale()
        )
        val parsedDate = simpleDateFormat.parse(formatTimestamp(context, "$this", "yyyy-MM-dd HH:mm"))

        // A missing parse result counts as zero minutes.
        if (parsedDate == null) return 0L
        val futureTime: Date = parsedDate
        val currentTime = Date()

        val differenceInMillis = futureTime.time - currentTime.time
        // Integer division truncates toward zero: 119999 ms gives 1 and -59999 ms gives 0.
        val minutes = (differenceInMillis / (1000 * 60))

        DLog.logDebug("CompareCalendarMinutes", " Mins = $minutes")
        return minutes
    } catch (e: ParseException) {
        0L
    }
}

/**
 * Compares instants, not text, so "10:00:00+0000" and "12:00:00+0200" on the same day are equal.
 * Both strings need an RFC 822 offset such as +0200 to match Z.
 */
fun isSameDateTime(hour1: String, hour2: String): Boolean {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    return Date(format.parse(hour1).time) == Date(format.parse(hour2).time)
}

fun toTwelveHourTime(date: String): String? {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US) // EEE will give day of the week
        // The offset in the input decides the instant, and the device time zone decides the
        // wall-clock time that is printed.
        format.timeZone = Calendar.getInstance().timeZone

        val value = format.parse(date)
        // The formatter keeps its US locale and zone, so 14:05 prints as "2:05 PM".
        format.applyLocalizedPattern("h:mm a")
        format.format(value)
    } catch (e: ParseException) {
        null
    }
}

/**
 * Sunday comes first so that Calendar.DAY_OF_WEEK - 1 indexes this list, as getDayOfWeek relies
 * on.
 */
fun getShortDayNames(context: Context) = ArrayList<String>().apply {
    add(context.getString(R.string.sun_short))
    add(context.getString(R.string.mon_short))
    add(context.getString(R.string.tue_short))
    add(context.getString(R.string.wed_short))
    add(context.getString(R.string.thu_short))
    add(context.getString(R.string.fri_short))
    add(context.getString(R.string.sat_short))
}

/**
 * January is at index 0, so month number n is at index n - 1.
 */
fun getMonthNames(context: Context): ArrayList<String> {
    val monthNames = ArrayList<String>()

    monthNames.add(context.getString(R.string.January))
    monthNames.add(context.getString(R.string.February))
    monthNames.add(context.getString(R.string.March))
    monthNames.add(context.getString(R.string.April))
    monthNames.add(context.getString(R.string.May))
    monthNames.add(context.getString(R.string.June))
    monthNames.add(context.getString(R.string.July))
    monthNames.add(context.getString(R.string.August))
    monthNames.add(context.getString(R.string.September))
    monthNames.add(context.getString(R.string.October))
    monthNames.add(context.getString(R.string.November))
    monthNames.add(context.getString(R.string.December))

    return monthNames
}

/**
 * The input is epoch milliseconds as decimal text and is printed in UTC, not device time. Null or
 * empty input gives "".
 */
fun formatTimestamp(context: Context, time: String?, format: String): String {

    if (time == null || time.isEmpty()) {
        return ""
    }

    try {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("UTC")
        cal.timeInMillis = time.toLong()

        val simpleFormat = SimpleDateFormat(format, context.getLocale())
        return simpleFormat.format(cal.time)
    } catch (e: ParseException) {
        return ""
    }
}

/**
 * Printed in the zone that TimezoneManager reports, using a pattern taken from the vehicle's
 * country config.
 */
fun Long.formatForVehicle(dateTimeFormat: DateTimeFormat) : String {
    try {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone(TimezoneManager.currentTimezoneId)
        cal.timeInMillis = this

        return getVehicleDateFormat(dateTimeFormat).format(cal.time)
    } catch (e: ParseException) {
        return ""
    }
}

fun parseShortDate(date: String): Date
{
    // The locale is fixed to US, so month abbreviations must be English whatever the app language.
    val df = SimpleDateFormat("MMM d, yyyy", Locale.US)
    return df.parse(date)
}

/**
 * The vehicle's country picks the pattern, while the app's localization context picks the locale
 * used for month and day names.
 */
private fun getVehicleDateFormat(format: DateTimeFormat): SimpleDateFormat {
    val formats = AppData.getInstance().selectedVehicle.getCountryEnum().countryConfig.dateTimeFormat
    return when (format) {
        DateTimeFormat.DATE -> {
            MMCSimpleDateFormat.init(formats.dateFormatLong, ResourcesLocalization.getInstance().context.getLocale())
        }
        DateTimeFormat.DATETIME -> {
            MMCSimpleDateFormat.init(formats.dateTimeFormat, ResourcesLocalization.getInstance().context.getLocale())
        }
        DateTimeFormat.TIME -> {
            MMCSimpleDateFormat.init(formats.timePattern, ResourcesLocalization.getInstance().context.getLocale())
        }
    }

}

fun reformatDate(
    date: String,
    dateFormat: String,
    currentFormat: String
): String? {
    return try {
        // Month and day names in both input and output are English because the locale stays
        // Locale.US.
        val format = SimpleDateFormat(currentFormat, Locale.US) // EEE will give day of the week
        val value = format.parse(date)
        format.timeZone = Calendar.getInstance().timeZone
        format.applyLocalizedPattern(dateFormat)
        format.format(value)
    } catch (e: ParseException) {
        null
    }
}

/**
 * Expects Calendar.SUNDAY (1) through Calendar.SATURDAY (7). Any other value gives "".
 */
fun getWeekdayName(dayOfWeek: Int, context: Context): String {
    return when (dayOfWeek) {
        1 -> context.getString(R.string.sun_short)
        2 -> context.getString(R.string.mon_short)
        3 -> context.getString(R.string.tue_short)
        4 -> context.getString(R.string.wed_short)
        5 -> context.getString(R.string.thu_short)
        6 -> context.getString(R.string.fri_short)
        7 -> context.getString(R.string.sat_short)
        else -> ""
    }
}

fun getDayOfWeek(context: Context, date: String, currentFormat: String): String {
    try {
        val sdfDate: DateFormat = SimpleDateFormat(currentFormat, context.getLocale())
        val c = Calendar.getInstance()
        c.time = sdfDate.parse(date)
        val dayOfWeek: Int = c.get(Calendar.DAY_OF_WEEK)

        // DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) picks index 3.
        return getShortDayNames(context)[c[Calendar.DAY_OF_WEEK] - 1]
    } catch (exception: ParseException) {
        return ""
    }
}

/**
 * Takes a 1-based month, while MonthDisplayHelper takes a 0-based one. Month 2 of a leap year
 * gives 29.
 */
fun getDaysInMonth(currentMonth: Int, currentYear: Int): Int {
    try {
        val helper = MonthDisplayHelper(currentYear, currentMonth - 1)
        return helper.numberOfDaysInMonth
    } catch (exception: ParseException) {
        return 0
    }
}



/**
 * Parses text in the app language and region, and writes it with Locale.US. This is the reverse of
 * convertDateWithRegion.
 */
fun convertDateLocalized(
    date: String,
    dateFormat: String,
    currentFormat: String
): String? {

    return try {

        val languageCode = LanguageComponentProvider.getComponent().getLanguage().getLanguageCode()
        // With no country selected the code is empty, which yields a language-only locale.
        val countryCode = LanguageComponentProvider.getComponent().getCountry()?.code.orEmpty()
        val locale = Locale(languageCode, countryCode)

        val sdfIn = SimpleDateFormat(currentFormat, locale)
        val value = sdfIn.parse(date)
        val localeLogic = Locale.US

        val calendar = Calendar.getInstance(localeLogic)
        SimpleDateFormat(dateFormat, localeLogic).apply {
            timeZone = calendar.timeZone
        }.format(value)
    } catch (e: ParseException) {
        null
    }
}



/**
 * inFormat must yield a numeric month such as "MM" or "M", because the result is parsed as an
 * integer. For example "03" becomes 3, which picks index 2, March.
 */
fun getMonthNameFromDate(
    context: Context,
    date: String,
    currentFormat: String,
    inFormat: String
): String {

    return try {
        val simpleDateFormat = SimpleDateFormat(currentFormat, context.getLocale())
        val mydate = simpleDateFormat.parse(date)
        val monthNumber = android.text.format.DateFormat.format(inFormat, mydate)
        val monthNames = getMonthNames(context)
        // android.text.format.DateFormat.format returns a CharSequence, hence the cast before
        // parsing.
        val monthNumberInt = Integer.parseInt(monthNumber as String)
        monthNames.get(monthNumberInt - 1)
    } catch (exception: ParseException) {
        ""
    }
}

/**
 * tries to get the new date by adding one year to the current date
 * returns null if its not possible
 **/
fun getNextYearTimestamp(): Long? {
    try {
        val cal = Calendar.getInstance()
        // Calendar.add clamps the day of month, so a Feb 29 start lands on Feb 28 when the next
        // year is not a leap year.
        cal.add(Calendar.YEAR, 1)

        val nextYearDate: Date = cal.time

        return nextYearDate.time
    } catch (e: ParseException) {
        return null
    }
}

/**
 * Any exception from building or using the formatter gives null. The zone defaults to UTC, not
 * device time.
 */
fun Date?.formatDate(defaultPattern: String, timeZoneId: String = "UTC", locale: Locale = Locale.getDefault()): String?{
    return try {
        val dateFormat = MMCSimpleDateFormat.init(defaultPattern, locale)
        dateFormat.timeZone = TimeZone.getTimeZone(timeZoneId)
        dateFormat.format(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Treats the text as epoch milliseconds and returns the seconds since UTC midnight, in the range
 * 0..86399. For example "3723000" is 01:02:03, which gives "3723". Null or empty input gives "".
 */
fun String?.secondsOfDay(): String {
    if (this == null || isEmpty()) {
        return ""
    }

    try {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("UTC")
        cal.timeInMillis = this.toLong()


        val hours = cal.get(Calendar.HOUR_OF_DAY)
        val minutes = cal.get(Calendar.MINUTE)
        val sec = (hours * 3600) + (minutes * 60) + cal.get(Calendar.SECOND)

        return sec.toString()
    } catch (e: ParseException) {
        return ""
    }
}


/**
 * tries to get the new date by adding one day to the current date
 * returns null if its not possible
 **/
fun getTomorrowFormatted(dateFormat : String): String? {
    return try {
        val tomorrow = Calendar.getInstance()
        // Adding to DAY_OF_YEAR carries over month and year ends.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)
        val tomorrowDate: Date = tomorrow.time
        SimpleDateFormat(dateFormat, Locale.US).format(tomorrowDate)
    } catch (e: ParseException) {
        null
    }
}



/**
 * The function `convertDateWithRegion` takes a date string, the desired date format and the current date format, and returns
 * the date string in the desired format. The input date is parsed with [Locale.US] and formatted with the locale
 * of the selected language and country.
 *
 * @param date The `date` parameter is the string representation of the date that needs to be converted to
 * a different format.
 * @param dateFormat The `dateFormat` parameter refers to the desired output format of the date string after
 * conversion, for example "dd-MM-yyyy".
 * @param currentFormat The `currentFormat` parameter in the `convertDateWithRegion` function refers to the
 * format in which the input date is currently represented. This format is used to parse the input date
 * string and convert it to a `Date` object before formatting it in the desired output format
 * specified by the `dateFormat` parameter.
 * @return The function `convertDateWithRegion` returns the date string formatted with `dateFormat`.
 */
fun convertDateWithRegion(
    date: String,
    dateFormat: String,
    currentFormat: String
): String? {

    return try {

        val languageCode = LanguageComponentProvider.getComponent().getLanguage().getLanguageCode()
        val countryCode = LanguageComponentProvider.getComponent().getCountry()?.code.orEmpty()
        val localeLogic = Locale.US

        val sdfIn = SimpleDateFormat(currentFormat, localeLogic)
        val value = sdfIn.parse(date)

        // The locale only affects names here, because Calendar.getInstance(Locale) still uses the
        // device time zone.
        val calendar = Calendar.getInstance(Locale(languageCode,countryCode))

        SimpleDateFormat(dateFormat, Locale(languageCode,countryCode)).apply {
            timeZone = calendar.timeZone
        }.format(value)
    } catch (e: ParseException) {
        null
    }
}

/**
 * Matches are substrings and ignore case. Only the first day found, checked Monday through Sunday,
 * is replaced, so other day names in the same text stay in English.
 */
fun translateBusinessDays(context: Context, businessHoursText: String): String {
    return when {
        businessHoursText.contains("MONDAY", ignoreCase = true) -> {
            val mondayFormatted = context.getString(R.string.monday)
            businessHoursText.replace("MONDAY", mondayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("TUESDAY", ignoreCase = true) -> {
            val tuesdayFormatted = context.getString(R.string.tuesday)
            businessHoursText.replace("TUESDAY", tuesdayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("WEDNESDAY", ignoreCase = true) -> {
            val wednesdayFormatted = context.getString(R.string.wednesday)
            businessHoursText.replace("WEDNESDAY", wednesdayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("THURSDAY", ignoreCase = true) -> {
            val thursdayFormatted = context.getString(R.string.thursday)
            businessHoursText.replace("THURSDAY", thursdayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("FRIDAY", ignoreCase = true) -> {
            val fridayFormatted = context.getString(R.string.friday)
            businessHoursText.replace("FRIDAY", fridayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("SATURDAY", ignoreCase = true) -> {
            val saturdayFormatted = context.getString(R.string.saturday)
            businessHoursText.replace("SATURDAY", saturdayFormatted, ignoreCase = true)
        }
        businessHoursText.contains("SUNDAY", ignoreCase = true) -> {
            val sundayFormatted = context.getString(R.string.sunday)
            businessHoursText.replace("SUNDAY", sundayFormatted, ignoreCase = true)
        }
        else -> {
            businessHoursText
        }
    }
}

/**
 * The `localizeBusinessHours` function takes a string of business hours in English and
 * localizes it by replacing the whole words "AM", "PM" and "CLOSED" (ignoring case) with the localized
 * representations from the string resources.
 *
 * @param context Used to resolve the localized strings.
 * @param businessHoursText The business hours text in English.
 * @return The function `localizeBusinessHours` returns `businessHoursText` with "AM", "PM", and
 * "CLOSED" replaced with their corresponding localized versions if the text contains these
 * words. If the text does not contain any of these words, it returns the text as is.
 */
fun localizeBusinessHours(context: Context, businessHoursText: String): String {
    val amPattern = Regex("\\bAM\\b", RegexOption.IGNORE_CASE)
    val pmPattern = Regex("\\bPM\\b", RegexOption.IGNORE_CASE)
    val closedPattern = Regex("\\bCLOSED\\b", RegexOption.IGNORE_CASE)

    var localizedInput = businessHoursText

    if (amPattern.containsMatchIn(localizedInput)) {
        val amLocalized = context.getString(R.string.am)
        localizedInput = amPattern.replace(localizedInput, amLocalized)
    }

    if (pmPattern.containsMatchIn(localizedInput)) {
        val pmLocalized = context.getString(R.string.pmshort)
        localizedInput = pmPattern.replace(localizedInput, pmLocalized)
    }

    if (closedPattern.containsMatchIn(localizedInput)) {
        val closedLocalized = context.getString(R.string.closed)
        localizedInput = closedPattern.replace(localizedInput, closedLocalized)
    }

    return localizedInput
}
