/*
 * Builds readable language names, from a string resource when Utility returns a non-negative id
 * and otherwise from Java's Locale, and sorts language lists by those names.
 */
@file:JvmName("LanguageExtKt")

package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import com.altadex.mymitsubishiconnect.models.Language
import java.util.Locale

fun Language.getDisplayName(context: Context?): String {
    val languageStringResId = Utility.getLanguageStringResId(this.code)
    val displayName: String = if (languageStringResId < 0) {
        getLanguageDisplayName(this.code)
    } else {
        MMCTextUtils.capitalizeFirst(context?.getString(languageStringResId) ?: this.code)
    }
    return displayName
}

fun getLanguageDisplayName(languageCode: String): String {
    // Java Locale.forLanguageTag() expects a '-' between language and region,
    // while the language codes use '_'.
    val locale: Locale = Locale.forLanguageTag(languageCode.replace('_', '-'))
    // The name is given in the device's default locale, so "fr_CA" gives "French" when that locale
    // is English.
    return MMCTextUtils.capitalizeFirst(locale.getDisplayLanguage(Locale.getDefault()))
}



fun List<Language>.sortByDisplayName(context: Context?): ArrayList<Language> {
    // Names are compared with String.compareTo, which is case-sensitive, and are recomputed at
    // each comparison; the result is a new list.
    return this.sortedWith { o1, o2 ->
        o1.getDisplayName(context).compareTo(o2.getDisplayName(context))
    }.toCollection(ArrayList())
}
