/*
 * Shows the estimated electric range as a battery icon, a fixed label, and a value with its unit
 * whose leading part is enlarged. initUI shows the placeholder by passing a negative value; later
 * callers pass the range and its distance unit. A pre-draw listener removes itself at the first
 * frame.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ViewPhevChargeCompletionBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum

class EvRangeView : LinearLayout, ViewTreeObserver.OnPreDrawListener {

    private var binding: ViewPhevChargeCompletionBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewPhevChargeCompletionBinding.inflate(LayoutInflater.from(context), this, true)
        initUI()
        viewTreeObserver.addOnPreDrawListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewPhevChargeCompletionBinding.inflate(LayoutInflater.from(context), this, true)
        initUI()
        viewTreeObserver.addOnPreDrawListener(this)
    }

    fun initUI() {
        binding.firstIcon.setImageResource(R.drawable.ic_outline_battery_charging_full_24px)
        binding.valueText.text = context.getString(R.string.phev_estimated_electric_mile_range)
        // -1 is below zero, so updateBottomText shows the placeholder with no unit.
        updateBottomText(INITAL_MIL, null)
    }

    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    fun updateBottomText(value: Int, evCarMileUnit: Units.DistanceUnit?) {
        // Any negative value, not only -1, maps to the placeholder.
        val value = if (value < 0) INITAL_VALUE else value.toString()
        // When no vehicle is selected, this returns early and leaves the title text unchanged,
        // including at construction.
        val from = AppData.getInstance().getSelectedVehicle() ?: return
        // A null unit gives an empty suffix, so the text is just the number.
        val unit =
            if (evCarMileUnit == null) "" else context.getString(Utility.getDistanceUnitStringRes(evCarMileUnit))
                ?: ""
        val text = SpannableString("$value$unit")
        // Enlarges all but the last two characters 2x: "120km" enlarges "120". The lone
        // placeholder "--" has length 2, so it gets no span.
        if (text.length >= 3) text.setSpan(
            RelativeSizeSpan(2.0f),
            0,
            text.length - 2,
            0
        )
        binding.titleText.text = text
    }

    /**
     * INITAL_MIL is the negative value that triggers INITAL_VALUE in updateBottomText.
     */
    companion object {
        private const val INITAL_VALUE = "--"
        private const val INITAL_MIL = -1
    }
}
