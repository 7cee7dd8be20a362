/*
 * Shows one of two drawables in a single ImageView, depending on an on/off flag. Both drawable ids
 * and the starting flag can come from XML attributes. Each setter stores its value and then
 * redraws through updateImage, so changes made in any order take effect at once.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.altadex.mymitsubishiconnect.R

class ToggleImageView: LinearLayout {
    lateinit var imageView: ImageView

    private var on: Boolean = false

    /**
     * Stays 0 until either the attribute or a setter supplies a drawable for this state.
     */
    var imgSrcOn: Int = 0
        private set
    var imgSrcOff: Int = 0
        private set

    constructor(context: Context) : super(context) {
        setupView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView(attrs, defStyleAttr)
    }

    private fun setupView(attrs: AttributeSet?, defStyleAttr: Int) {
        View.inflate(context, R.layout.view_toggle_image, this)
        imageView = findViewById(R.id.img)

        with(context.obtainStyledAttributes(attrs, R.styleable.ToggleImageView, defStyleAttr, 0)) {
            if (hasValue(R.styleable.ToggleImageView_imgSrcOn)) {
                imgSrcOn = getResourceId(R.styleable.ToggleImageView_imgSrcOn, 0)
            }
            if (hasValue(R.styleable.ToggleImageView_imgSrcOff)) {
                imgSrcOff = getResourceId(R.styleable.ToggleImageView_imgSrcOff, 0)
            }
            // The ids are read before this branch, so the single draw during construction uses
            // them. Each path draws exactly once.
            if (hasValue(R.styleable.ToggleImageView_isOn)) {
                setOn(getBoolean(R.styleable.ToggleImageView_isOn, false))
            } else {
                updateImage()
            }
            recycle()
        }
    }

    /**
     * Reads the flag and the ids at call time, so the image shows the most recent values set.
     */
    private fun updateImage() {
        imageView.setImageResource(
            if (on) {
                imgSrcOn
            } else {
                imgSrcOff
            }
        )
    }

    fun setOffImageResource(@DrawableRes resId: Int) {
        imgSrcOff = resId
        updateImage()
    }

    fun setOn(on: Boolean) {
        this.on = on
        updateImage()
    }

    fun setOnImageResource(@DrawableRes resId: Int) {
        imgSrcOn = resId
        updateImage()
    }

}
