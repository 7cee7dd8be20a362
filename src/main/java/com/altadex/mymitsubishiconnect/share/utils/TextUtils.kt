/*
 * Formats numbers with the app's locale and attaches Android text spans to the first occurrence of
 * a substring in a SpannableString. The two formatters build a DecimalFormat from the locale
 * reported by ResourcesLocalization, apply the caller's pattern, and return an empty string when
 * formatting or parsing throws. Each span helper finds its substring with indexOf, sets spans
 * exclusive at both ends, and returns the same SpannableString it mutated, so calls can be
 * chained.
 */
package com.altadex.mymitsubishiconnect.share.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan
import java.text.DecimalFormat
import java.text.NumberFormat

object TextUtils {
    fun formatDouble(value: Double, pattern: String): String {
        val formatter = NumberFormat.getNumberInstance(ResourcesLocalization.getInstance().context.getLocale()) as DecimalFormat
        formatter.applyPattern(pattern)
        var formattedValue = ""
        try {
            formattedValue = formatter.format(value)
        } catch (_: Exception) {
        }
        return formattedValue
    }

    fun formatNumericString(numberToFormat: String, pattern: String): String {
        val formatter = NumberFormat.getNumberInstance(ResourcesLocalization.getInstance().context.getLocale()) as DecimalFormat
        formatter.applyPattern(pattern)
        var formattedValue = ""

        try {
            formattedValue = formatter.format(numberToFormat.toDouble())
        } catch (_: Exception) {
        }
        return formattedValue
    }

    fun applyTypefaceSpan(
        spannableString: SpannableString, textToApply: String, typefaceSpan: CustomTypefaceSpan
    ): SpannableString {
        // Precondition: textToApply must occur in spannableString, otherwise startPos is -1 and
        // setSpan throws IndexOutOfBoundsException; the same holds for every helper below.
        val startPos = spannableString.indexOf(textToApply)
        spannableString.setSpan(
            typefaceSpan, startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun applyBulletSpan(
        spannableString: SpannableString,
        textToApply: String,
        color: Int,
        boldText: String?,
        typefaceSpan: CustomTypefaceSpan
    ): SpannableString {
        val startPos = spannableString.indexOf(textToApply)
        spannableString.setSpan(
            BulletSpan(20, color), startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only runs when boldText is non-null, and it is searched in the whole string, not just
        // the bullet range.
        boldText?.let { applyTypefaceSpan(spannableString, it, typefaceSpan) }
        return spannableString
    }

    fun applyColorSpan(
        spannableString: SpannableString, color: Int, textToApply: String, typefaceSpan: CustomTypefaceSpan
    ): SpannableString {
        val startPos = spannableString.indexOf(textToApply)
        spannableString.setSpan(
            typefaceSpan, startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(color), startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun applyClickableSpan(
        spannableString: SpannableString, link: String, clickableSpan: ClickableSpan
    ): SpannableString {
        val startPos = spannableString.indexOf(link)
        spannableString.setSpan(
            clickableSpan, startPos, startPos + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun applySizeSpan(
        spannableString: SpannableString, size: Int, textToApply: String, typefaceSpan: CustomTypefaceSpan
    ): SpannableString {
        val startPos = spannableString.indexOf(textToApply)
        spannableString.setSpan(
            typefaceSpan, startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The single-argument AbsoluteSizeSpan treats size as pixels, not dp.
        spannableString.setSpan(
            AbsoluteSizeSpan(size), startPos, startPos + textToApply.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

}
