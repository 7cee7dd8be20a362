/*
 * Builds an input row by inflating a layout into this LinearLayout, finding a label view and an
 * edit view in it, and styling each one from MMCRightEditText XML attributes. Every constructor
 * goes through applyAttributes, so the children are bound and styled before getEditText can return
 * one. An attribute changes a child only when the TypedArray has a value for it, so absent
 * attributes leave the layout's own values in place.
 */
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
        // attachToRoot is true, so the inflated children are added directly under this view, where
        // the findViewById lookups below search for them.
        inflater.inflate(R.layout.view_ledittext_right, this, true)
        textView = findViewById(R.id.textolt)
        editText = findViewById(R.id.textoedit)

        context.obtainStyledAttributes(attrs, R.styleable.MMCRightEditText, defStyle, 0).apply {
            // Applying TextView attributes
            if (hasValue(R.styleable.MMCRightEditText_rightTextStyle)) {
                // Only the strings bold, normal and italic are matched, and any other value leaves
                // the typeface as it is. Passing the current typeface keeps its family while
                // changing the style.
                when (getString(R.styleable.MMCRightEditText_rightTextStyle)) {
                    "bold" -> textView?.setTypeface(textView?.typeface, Typeface.BOLD)
                    "normal" -> textView?.setTypeface(textView?.typeface, Typeface.NORMAL)
                    "italic" -> textView?.setTypeface(textView?.typeface, Typeface.ITALIC)
                }
            }

            if (hasValue(R.styleable.MMCRightEditText_rightTextColor)) {
                textView?.setTextColor(getColor(R.styleable.MMCRightEditText_rightTextColor, Color.TRANSPARENT))
            }

            if (hasValue(R.styleable.MMCRightEditText_rightTextSize)) {
                // getDimensionPixelSize has already converted the dimension to whole pixels, so
                // the size is applied in PX units. Applying it as SP would scale it twice: for
                // example, 16sp at a scaled density of 2 becomes 32px and would render at 64.
                val textSize = getDimensionPixelSize(R.styleable.MMCRightEditText_rightTextSize, 0)
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            if (hasValue(R.styleable.MMCRightEditText_rightText)) {
                textView?.text = getText(R.styleable.MMCRightEditText_rightText)
            }

            if (hasValue(R.styleable.MMCRightEditText_rightEditMaxLength)) {
                val maxLength = getInt(R.styleable.MMCRightEditText_rightEditMaxLength, -1)
                // Zero, negative or unreadable values (the default is -1) add no limit.
                if (maxLength > 0) {
                    // The length filter is added to the filters already on the field rather than
                    // replacing them. With maxLength 10, typed or pasted text beyond 10 characters
                    // is cut off.
                    editText?.filters = editText?.filters?.plus(InputFilter.LengthFilter(maxLength)) ?: arrayOf(InputFilter.LengthFilter(maxLength))
                }
            }

            // Applying EditText attributes
            if (hasValue(R.styleable.MMCRightEditText_rightEditTextColor)) {
                editText?.setTextColor(getColor(R.styleable.MMCRightEditText_rightEditTextColor, Color.TRANSPARENT))
            }

            if (hasValue(R.styleable.MMCRightEditText_rightEditTextSize)) {
                val textSize = getDimensionPixelSize(R.styleable.MMCRightEditText_rightEditTextSize, 0)
                editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            if (hasValue(R.styleable.MMCRightEditText_rightEditHint)) {
                editText?.hint = getText(R.styleable.MMCRightEditText_rightEditHint)
            }

            if (hasValue(R.styleable.MMCRightEditText_rightEditHintColor)) {
                editText?.setHintTextColor(getColor(R.styleable.MMCRightEditText_rightEditHintColor, Color.TRANSPARENT))
            }

            recycle()  // Recycle the TypedArray
        }
    }

    /**
     * Exposes the inner field typed as the platform EditText. It is null only if the lookup found
     * no view with that id.
     */
    fun getEditText(): EditText? = editText
}
