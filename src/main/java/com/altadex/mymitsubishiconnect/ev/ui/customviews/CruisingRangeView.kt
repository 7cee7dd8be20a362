/*
 * Compound view that shows a cruising-range value, its unit and a progress bar, with setters that
 * write straight into the inflated layout.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.databinding.VhrCruisingRangeViewBinding

class CruisingRangeView : LinearLayout {

    /**
     * Inflated and attached to this view on first access, so the layout's children exist only once
     * a setter has run.
     */
    private val binding by lazy { 
        VhrCruisingRangeViewBinding
            .inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    fun setDarkMode(enable: Boolean) {
        if (enable) {
            binding.rangeValueText.setTextColor(Color.WHITE)
            binding.rangeUnitText.setTextColor(Color.WHITE)
        } else {
            binding.rangeValueText.setTextColor(Color.BLACK)
            binding.rangeUnitText.setTextColor(Color.BLACK)
        }
    }

    fun setDistance(distanceDisplay: String) {
        binding.rangeValueText.text = distanceDisplay
    }
    /**
     * The value goes to the progress bar unchanged, so its meaning depends on the bar's maximum.
     */
    fun setProcess(process: Int) {
        binding.progressBar.progress = process
    }
}
