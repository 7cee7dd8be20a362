package com.altadex.mymitsubishiconnect.ev.ui.model

import android.content.Context

import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * It is used to display the time by selecting the
 * time formats say 12HR or 24HR and having the proper UI
 */
data class MMCTimeModel(
    val hour: Int,
    val min: Int,
) {
    /**
     * The hour is on the 0-23 scale, so 12 through 23 count as PM and 12 means noon.
     */
    val isPm: Boolean
        get() = hour >= 12

    /**
     * Seconds since midnight, e.g. 7:30 gives 7*3600 + 30*60 = 27000.
     */
    fun time(): Long = (hour * 60 * 60 + min * 60).toLong()

    // parses the internal HH:mm representation before it is formatted for the user
    private val originDateTimeFormatter = SimpleDateFormat(INTERNAL_TIME_FORMAT, Locale.US)

    fun toHourMinString(): String {
        // Zero-pads both fields so the text matches the HH:mm parse pattern, e.g. hour 7, min 5
        // gives "07:05".
        val decimalFormat = DecimalFormat("00")
        return decimalFormat.format(hour) + ":" + decimalFormat.format(min)
    }

    fun getHourMinLocalized(
        is12HourFormat: Boolean,
        context: Context,
    ): String {
        val localizedFormat = if (is12HourFormat) "h:mm" else "HH:mm"
        val sf = MMCSimpleDateFormat.init(localizedFormat, context.getLocale())
        // Round-trips through a Date: the padded text is parsed with the US-locale HH:mm
        // formatter, then formatted in the user's locale. Only the time-of-day fields matter.
        val d = originDateTimeFormatter.parse(toHourMinString()) ?: throw Exception("Can't format time String.")
        return sf.format(d)
    }

    /** Creates String [MMCTimeModel] which is localized according to user's location
     *
     * @param context to get user's location
     * @return localized [MMCTimeModel] as String
     */
    fun toTimeStringLocalized(context: Context): String {
        val country =
            LanguageComponentProvider.getComponent().country
        val localizedFormat =
            country?.countryConfig?.dateTimeFormat?.timePattern ?: ConstantsKt.TimeFormat.TIME12.pattern
        val sf = MMCSimpleDateFormat.init(localizedFormat, context.getLocale())
        val hourMinStr = toHourMinString()
        val d = originDateTimeFormatter.parse(hourMinStr) ?: throw Exception("Can't format time String.")
        return sf.format(d)
    }

    /** Creates String [MMCTimeModel] as small letter formatting with proper localized time format key
     * @param context to get user's location
     * @return String display [MMCTimeModel]
     */
    fun toTimeStringSmall(context: Context) = toTimeStringLocalized(context).lowercase(context.getLocale())

    companion object {
        private const val INTERNAL_TIME_FORMAT = "HH:mm" // hour of day in 00-23 mode, minutes of hour
    }
}
