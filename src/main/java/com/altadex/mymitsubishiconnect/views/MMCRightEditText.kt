package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R

/**
 * Wraps a label and an editable field from view_ledittext_right; both stay null if the layout
 * lacks those ids, hence the safe calls.
 */
class MMCRightEditText : LinearLayout {
    private var textView: MMCTextView? = null
    private var editText: MMCEditText? = null

    constructor(context: Context) : super(context) {
        applyAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(attrs, defStyle)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true so the inflated children sit inside this layout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_ledittext_right, this, true)
        textView = findViewById(R.id.textolt)
        editText = findViewById(R.id.textoedit)

        // Numeric indexes are positions within R.styleable.MMCRightEditText, so reordering that
        // styleable changes which attribute each index reads.
        context.obtainStyledAttributes(attrs, R.styleable.MMCRightEditText, defStyle, 0).apply {
            // Applying TextView attributes
            if (hasValue(2)) {
                // Any value other than these three leaves the typeface unchanged.
                when (getString(2)) {
                    "bold" -> textView?.setTypeface(textView?.typeface, Typeface.BOLD)
                    "normal" -> textView?.setTypeface(textView?.typeface, Typeface.NORMAL)
                    "italic" -> textView?.setTypeface(textView?.typeface, Typeface.ITALIC)
                }
            }

            if (hasValue(0)) {
                textView?.setTextColor(getColor(0, Color.TRANSPARENT))
            }

            if (hasValue(1)) {
                // The result is already in pixels, so the size is set with COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                val textSize = getDimensionPixelSize(1, 0)
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            if (hasValue(3)) {
                textView?.text = getText(3)
            }

            if (hasValue(7)) {
                val maxLength = getInt(7, -1)
                // The default -1 and any zero or negative value add no limit.
                if (maxLength > 0) {
                    // Appends to the existing filters rather than replacing them.
                    editText?.filters = editText?.filters?.plus(InputFilter.LengthFilter(maxLength)) ?: arrayOf(InputFilter.LengthFilter(maxLength))
                }
            }

            // Applying EditText attributes
            if (hasValue(4)) {
                editText?.setTextColor(getColor(4, Color.TRANSPARENT))
            }

            if (hasValue(8)) {
                val textSize = getDimensionPixelSize(8, 0)
                editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            if (hasValue(6)) {
                editText?.hint = getText(6)
            }

            if (hasValue(5)) {
                editText?.setHintTextColor(getColor(5, Color.TRANSPARENT))
            }

            // Must stay after the last read; reading a recycled TypedArray throws.
            recycle()  // Recycle the TypedArray
        }
    }

    fun getEditText(): EditText? = editText
}
