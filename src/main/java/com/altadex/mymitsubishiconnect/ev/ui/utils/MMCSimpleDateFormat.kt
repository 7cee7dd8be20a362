package com.altadex.mymitsubishiconnect.ev.ui.utils

import android.content.Context
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object MMCSimpleDateFormat {
    @JvmStatic
    fun init(pattern: String, locale: Locale): SimpleDateFormat {
        // The match ignores case, so "HH:mm" also counts: it lowercases to "hh:mm", which contains
        // "h:mm".
        val formatLocale = if (pattern.lowercase(Locale.ROOT)
                .contains("h:mm") && locale.language.equals("ja", true)
        ) {
            // Japanese hour-and-minute patterns are formatted with the US locale
            Locale.US
        } else {
            locale
        }
        return SimpleDateFormat(pattern, formatLocale).apply {
            // The symbols getter returns a copy, so the edited symbols must be assigned back. The
            // markers become "AM"/"PM" for every locale.
            dateFormatSymbols = dateFormatSymbols.apply {
                amPmStrings = arrayOf("AM", "PM")
            }
        }
    }

    /**
     * Gets the English ordinal suffix for a day of the month.
     *
     * @param dayOfMonth The day of the month.
     * @return The date's day corresponding suffix based on its day, or an empty string when the day is out of range.
     */
    fun getDayOfMonthSuffix(dayOfMonth: Int): String {
        // For example, 1 gives "st", 22 gives "nd", 12 gives "th" through the 11..13 rule, and 0
        // or 32 give "".
        return when (dayOfMonth) {
            in 1..31 -> {
                when (dayOfMonth) {
                    in 11..13 -> "th"
                    else -> when {
                        dayOfMonth % 10 == 1 -> "st"
                        dayOfMonth % 10 == 2 -> "nd"
                        dayOfMonth % 10 == 3 -> "rd"
                        else -> "th"
                    }

                }
            }
            else -> ""
        }
    }

    fun getMonthDayFormat(locale: Locale): SimpleDateFormat {
        val basePattern =
            (DateFormat.getDateInstance(DateFormat.SHORT, locale) as SimpleDateFormat)
                .toLocalizedPattern()
        // Keeps the month and day letters and only the first separator after them
        val patternChars = ArrayList<Char>()
        // Letters before the first m/d are dropped. "M/d/yy" becomes "M/d", "dd.MM.yy" becomes
        // "dd.MM", and "yy/MM/dd" becomes "MM/dd".
        var separatorCount = 0
        for (c in basePattern) {
            if (c.equals('m', ignoreCase = true) || c.equals('d', ignoreCase = true)) {
                patternChars.add(c)
            } else if (separatorCount == 0 && patternChars.isNotEmpty()) {
                separatorCount++
                patternChars.add(c)
            }
        }
        val newPattern = String(patternChars.toCharArray())

        return SimpleDateFormat(newPattern, locale)

    }

    fun getTimeFormat(locale: Locale): SimpleDateFormat {
        // Falls back to "h:mm a" when the country, its config, the format or the pattern is null.
        val timeFormatPatternString = LanguageComponentProvider.getComponent()
            .getCountry()
            ?.getCountryConfig()
            ?.dateTimeFormat
            ?.timePattern ?: "h:mm a"

        return SimpleDateFormat(timeFormatPatternString, locale)
    }

    fun getMonthDayFormat(context: Context, locale: Locale): SimpleDateFormat {
        // Falls back to the TIME12 pattern when any step of the country chain is null.
        val timeFormatPatternString = LanguageComponentProvider.getComponent()
            .getCountry()
            ?.getCountryConfig()
            ?.dateTimeFormat
            ?.timePattern ?: ConstantsKt.TimeFormat.TIME12.pattern

        return SimpleDateFormat(timeFormatPatternString, locale)
    }

}
