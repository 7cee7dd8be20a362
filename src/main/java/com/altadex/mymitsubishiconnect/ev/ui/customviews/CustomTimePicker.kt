/*
 * Time picker whose minute spinner shows the labels from CustomTimePickerKt.listValue instead of 0
 * to 59, applied once at construction.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TimePicker
import androidx.core.view.children

class CustomTimePicker@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.timePickerStyle,
    defStyleRes: Int = 0
) : TimePicker(context, attrs, defStyleAttr, defStyleRes) {
    init {
        datePickerCustomInterval()
    }

    // The minute spinner is the NumberPicker whose range ends at 59
    private fun findMinutePicker(): NumberPicker? {
        // Reaches two layout levels into the spinner-mode hierarchy. If the structure differs,
        // null comes back and the interval change silently does nothing.
        return ((getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ViewGroup)?.children?.firstNotNullOfOrNull { view ->
            (view as? NumberPicker)?.takeIf { it.maxValue == 59 }
        }
    }

    fun datePickerCustomInterval() {
        val minutePicker = findMinutePicker()
        // Labels are cleared before the range changes and set again afterwards, so the old labels
        // never conflict with the new range.
        minutePicker?.displayedValues = null
        minutePicker?.maxValue = CustomTimePickerKt.listValue.size - 1
        minutePicker?.minValue = 0
        minutePicker?.displayedValues = CustomTimePickerKt.listValue
    }
}
