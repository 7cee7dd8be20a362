package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.databinding.ViewPneEvRangeBinding
import com.altadex.mymitsubishiconnect.extras.Utility

/**
 * The PNE charging screen's cruising range: the range with the A/C off and the one with it on, each
 * as a value followed by the distance unit.
 */
class PneEvRangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val binding = ViewPneEvRangeBinding.inflate(LayoutInflater.from(context), this, true)

    fun setDistanceUnit(distanceUnit: Units.DistanceUnit) {
        val unit = context.getString(Utility.getDistanceUnitShortStringRes(distanceUnit))
        binding.rangeLabel1.text = unit
        binding.rangeLabel2.text = unit
    }

    fun setACOffRange(range: String) {
        binding.valueText1.text = range
    }

    fun setACOnRange(range: String) {
        binding.valueText2.text = range
    }
}
