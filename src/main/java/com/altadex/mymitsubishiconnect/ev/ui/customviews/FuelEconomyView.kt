/*
 * Wraps an inflated fuel-economy layout and forwards two settings to it: a dark-mode flag that
 * colours the economy text white or black and is passed on to the rating child, and an integer
 * rating handed straight to that child.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.altadex.mymitsubishiconnect.databinding.VhrFuelEconomyViewBinding

class FuelEconomyView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    /**
     * Inflated and attached to this layout only on first access, so the view has no children until
     * setDarkMode or updateRating is first called.
     */
    private val binding by lazy { VhrFuelEconomyViewBinding.inflate(LayoutInflater.from(context), this, true) }

    fun setDarkMode(darkMode: Boolean) {
        if (darkMode) {
            binding.economyText.setTextColor(Color.WHITE)
            binding.ratingView.setDarkMode(true)
        } else {
            binding.economyText.setTextColor(Color.BLACK)
            binding.ratingView.setDarkMode(false)
        }
    }

    fun updateRating(fuelRating: Int) {
        binding.ratingView.rating = fuelRating
    }

}
