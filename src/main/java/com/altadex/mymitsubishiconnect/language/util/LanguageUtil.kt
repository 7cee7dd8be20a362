/*
 * Trims and joins locale codes, converts text between halfwidth and fullwidth forms through ICU
 * transliterators, and tests whether every character of a string lies in a Japanese Unicode block.
 */
package com.altadex.mymitsubishiconnect.language.util

import com.ibm.icu.text.Transliterator

/**
 * Keeps the first two characters, so "en-US" gives "en"; shorter input comes back whole.
 */
fun takeLanguageCode(language: String): String = language.take(2)

fun joinLanguageCountry(language: String, country: String): String = "${language}_$country"

fun String.toFullwidth(): String {
    return Transliterator.getInstance("Halfwidth-Fullwidth").transliterate(this)
}

fun String.toHalfwidth(): String {
    return Transliterator.getInstance("Fullwidth-Halfwidth").transliterate(this)
}

/**
 * An empty string passes; halfwidth katakana lies outside the KATAKANA block, which is why
 * isHalfwidthKatakana widens the text first.
 */
fun String.isKatakana(): Boolean {
    for (char in this) {
        if (Character.UnicodeBlock.of(char) != Character.UnicodeBlock.KATAKANA) {
            return false
        }
    }
    return true
}

fun String.isHalfwidthKatakana(): Boolean {
    // Convert the text to fullwidth, and then check if the text is Katakana
    return toFullwidth().isKatakana()
}

fun String.isHiragana(): Boolean {
    for (char in this) {
        if (Character.UnicodeBlock.of(char) != Character.UnicodeBlock.HIRAGANA) {
            return false
        }
    }
    return true
}

fun String.isKanji(): Boolean {
    for (char in this) {
        if (Character.UnicodeBlock.of(char) != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            return false
        }
    }
    return true
}

/**
 * Tests one character at a time and also accepts '々', which none of the three block checks admits;
 * empty input passes.
 */
fun String.isJapaneseText(): Boolean {
    for (char in this) {
        if (!char.toString().isKatakana() && !char.toString().isKanji() && !char.toString().isHiragana() && char != '々') {
            return false
        }
    }
    return true
}
