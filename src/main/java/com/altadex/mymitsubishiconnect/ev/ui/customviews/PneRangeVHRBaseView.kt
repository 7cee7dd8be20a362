package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A PNE cruising-range row of the health report. Its text is the report's range text,
 * "with A/C$$without A/C" (each "value unit"); a text without "$$" is the range without A/C alone.
 */
abstract class PneRangeVHRBaseView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    @set:JvmName("setRangeText")
    var text: String = ""
        set(value) {
            field = value
            val parts = value.split(RANGE_SEPARATOR)
            if (parts.size > 1) showRanges(parts[1].trim(), parts[0].trim())
            else showRanges(value.trim(), NO_VALUE)
        }

    fun setText(value: String) {
        text = value
    }

    /** Shows the range without the A/C running and the one with it. */
    protected abstract fun showRanges(withoutAc: String, withAc: String)

    /** "120 km" as the number and the unit; a text without a space is all number. */
    protected fun splitValueAndUnit(range: String): Pair<String, String> =
        range.substringBefore(' ') to range.substringAfter(' ', "")

    companion object {
        const val RANGE_SEPARATOR = "$$"
        const val NO_VALUE = "--"
    }
}
