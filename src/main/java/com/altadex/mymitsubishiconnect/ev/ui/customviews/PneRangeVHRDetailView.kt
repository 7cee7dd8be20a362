package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.altadex.mymitsubishiconnect.databinding.ViewPneRangeVhrDetailBinding

/**
 * The PNE range in the health report's list and detail pop-up: the range without A/C as value and
 * unit, the range with A/C below it.
 */
class PneRangeVHRDetailView(context: Context, attrs: AttributeSet?) : PneRangeVHRBaseView(context, attrs) {
    private val binding = ViewPneRangeVhrDetailBinding.inflate(LayoutInflater.from(context), this, true)

    override fun showRanges(withoutAc: String, withAc: String) {
        val (value, unit) = splitValueAndUnit(withoutAc)
        binding.valueText.text = value
        binding.unitText.text = unit
        binding.detailText.text = withAc
    }
}
