/*
 * Builds a button-style LinearLayout by inflating an icon and a text label from a layout. It gives
 * itself a background drawable, a minimum height and centred gravity, then applies any XML
 * attributes for text, colour, size, style, icon, minimum width and icon margin. Enabling or
 * disabling recolours both the label and the icon, using the remembered text colour or
 * disabledColor. setTextColor updates the remembered colour that the enabled state uses.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.dpToPx
import com.altadex.mymitsubishiconnect.extras.Utility

class MMCIconCenteredButton : LinearLayout {

    /**
     * Colour shown while enabled: black unless the buttonTextColor attribute or setTextColor sets
     * one.
     */
    private var textColor = Color.BLACK
    private var disabledColor: Int = ContextCompat.getColor(context, R.color.font8C8C90)

    constructor(context: Context?) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    /**
     * Every constructor calls this. Inflation and both findViewById lookups must come first,
     * because the attribute handlers below write to titleLabel and iconIv, which are lateinit.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        inflate(context, R.layout.button_mmc_icon_centered, this)
        titleLabel = findViewById(R.id.mmcTv)
        iconIv = findViewById(R.id.mmcImageView)


        applyDefaultStyle()

        // Each attribute is applied only when present, so the fallback values passed to the
        // getters are never used.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MMCIconCenteredButton, defStyleAttr, 0)
        // Missing attributes keep the layout's values.
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonText)) {
            titleLabel.text = typedArray.getText(R.styleable.MMCIconCenteredButton_buttonText)
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonTextColor)) {
            textColor = typedArray.getColor(R.styleable.MMCIconCenteredButton_buttonTextColor,
                Color.BLACK)
            titleLabel.setTextColor(textColor)
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonTextSize)) {
            // The dimension comes back already in pixels, so it is set with COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            val textSize = typedArray.getDimensionPixelSize(R.styleable.MMCIconCenteredButton_buttonTextSize, 15)
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonTextStyle)) {
            // The integer is passed as a Typeface style constant such as NORMAL or BOLD.
            val typeFace = typedArray.getInt(R.styleable.MMCIconCenteredButton_buttonTextStyle,
                Typeface.NORMAL)
            titleLabel.setTypeface(null, typeFace)
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonIcon)) {
            val icon = typedArray.getResourceId(R.styleable.MMCIconCenteredButton_buttonIcon, 0)
            iconIv.setImageResource(icon)
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonMinWidth)) {
            val min = typedArray.getDimensionPixelSize(R.styleable.MMCIconCenteredButton_buttonMinWidth, 0)
            minimumWidth = min
        }
        if (typedArray.hasValue(R.styleable.MMCIconCenteredButton_buttonIconMargin)) {
            val margin = typedArray.getDimensionPixelSize(R.styleable.MMCIconCenteredButton_buttonIconMargin, Utility.dpToPx(5).toInt())
            drawableMargin = margin
        }

        // The TypedArray must not be read after it is recycled.
        typedArray.recycle()
    }

    private fun applyDefaultStyle() {
        background = ContextCompat.getDrawable(context, R.drawable.background_mmc_button)
        minimumHeight = context.dpToPx(resources.getDimension(R.dimen.mmc_default_component_height)).toInt()
        gravity = Gravity.CENTER
    }

    lateinit var iconIv: ImageView
    /**
     * The getter reads the icon's end margin, or 0 when its params carry no margins. The setter
     * writes the end margin through LinearLayout params.
     */
    var drawableMargin: Int
        get() {
            val layoutParams = iconIv.layoutParams
            if (layoutParams is MarginLayoutParams) {
                return layoutParams.marginEnd
            }

            return 0
        }
        set(margin) {
            iconIv.apply {
                val layoutParams = this.layoutParams as? LayoutParams
                layoutParams?.marginEnd = margin
                this.layoutParams = layoutParams
            }
        }

    lateinit var titleLabel: MMCTextView

    /**
     * Reads and writes go straight to titleLabel.
     */
    var text: CharSequence
        set(value) {
            titleLabel.text = value
        }
        get() {
            return titleLabel.text
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Tints the icon with SRC_ATOP in the label's colour, so a disabled button shows disabledColor
     * on both parts, whatever colours the drawable has.
     */
    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)

        val titleColor = if (this.isEnabled) textColor else disabledColor
        iconIv.isEnabled = isEnabled
        titleLabel.isEnabled = isEnabled
        titleLabel.setTextColor(titleColor)
        iconIv.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Takes a colour resource id, not a colour value. The colour applies at once only while the
     * label is enabled; otherwise it appears on the next setEnabled(true). The icon's tint is not
     * changed here.
     */
    fun setTextColor(@ColorRes colorRes: Int) {
        textColor = ContextCompat.getColor(context, colorRes)
        if (titleLabel.isEnabled) {
            titleLabel.setTextColor(textColor)
        }
    }
}
