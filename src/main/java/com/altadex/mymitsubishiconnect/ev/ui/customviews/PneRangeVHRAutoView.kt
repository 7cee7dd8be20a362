package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import com.altadex.mymitsubishiconnect.databinding.ViewPneRangeVhrAutoBinding

/**
 * The PNE range on the car screen: the range without A/C and the one with it, each as value and unit
 * beside its icon.
 */
class PneRangeVHRAutoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PneRangeVHRBaseView(context, attrs) {
    private val binding = ViewPneRangeVhrAutoBinding.inflate(LayoutInflater.from(context), this, true)

    override fun showRanges(withoutAc: String, withAc: String) {
        val (valueOff, unitOff) = splitValueAndUnit(withoutAc)
        val (valueOn, unitOn) = splitValueAndUnit(withAc)
        binding.valueText1.text = valueOff
        binding.valueText2.text = unitOff
        binding.valueText3.text = valueOn
        binding.valueText4.text = unitOn
    }

    /** Gives the values and icons the title's colour, which follows the car screen's day or night mode. */
    fun setTextColorTint() {
        val color = binding.titleText.currentTextColor
        listOf(binding.valueText1, binding.valueText2, binding.valueText3, binding.valueText4).forEach { it.setTextColor(color) }
        binding.icon1.imageTintList = ColorStateList.valueOf(color)
        binding.icon2.imageTintList = ColorStateList.valueOf(color)
    }
}
