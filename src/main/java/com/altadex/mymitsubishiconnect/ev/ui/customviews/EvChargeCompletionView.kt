/*
 * Shows the charging status panel: an icon, a status text, a blinking second icon and an
 * hours-and-minutes line, all driven by setState. Both constructors inflate the layout and apply
 * the initial NO_CHARGER state, which leaves the view invisible. They also register a one-shot
 * pre-draw listener. Each setState call first stops any blink, then sets the icon, text, colour
 * and section visibility for the new state. Only CHARGE starts the blink and resets the time line.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.BuildConfig
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ViewPhevChargeCompletionBinding
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState

class EvChargeCompletionView : LinearLayout, ViewTreeObserver.OnPreDrawListener {

    companion object {
        private const val INITAL_HOUR = 0
        private const val INITAL_MIN = 0
        private val INITAL_STATE = EvChargingState.NO_CHARGER
    }

    private val binding: ViewPhevChargeCompletionBinding

    private var currentState: EvChargingState = INITAL_STATE

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewPhevChargeCompletionBinding.inflate(LayoutInflater.from(context), this, true)
        setState(currentState)
        viewTreeObserver.addOnPreDrawListener(this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewPhevChargeCompletionBinding.inflate(LayoutInflater.from(context), this, true)
        setState(currentState)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    private fun startBlinkAnimation() {
        // When the build flag disables blinking, the second icon stays at the alpha 0 set by
        // stopBlinkAnimation, so it is hidden rather than shown steadily.
        if (BuildConfig.blinkDisabled.get()) return

        // Fades from 0 to 1 over 2 s and back again without end, so one full blink takes 4 s. The
        // view alpha is set to 1 so the animation can be seen.
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 2000
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        binding.secondIcon.alpha = 1F
        binding.secondIcon.startAnimation(blinkAnimation)
    }

    private fun stopBlinkAnimation() {
        binding.secondIcon.clearAnimation()
        binding.secondIcon.alpha = 0F
    }

    override fun onPreDraw(): Boolean {
        // Removes itself on the first pre-draw and returns true so that frame still draws. It does
        // no other work.
        viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    fun setState(state: EvChargingState) {
        // Stopping first means a blink left over from CHARGE never carries into another state.
        stopBlinkAnimation()
        currentState = state
        when (state) {
            EvChargingState.CHARGE -> {
                visibility = VISIBLE
                with(binding) {
                    firstIcon.setImageResource(R.drawable.phev_bt_ico_charge)
                    valueText.text = valueText.context.getText(R.string.lbl_charge_state_charging)
                    valueText.setTextColor(ContextCompat.getColor(valueText.context, R.color.onSurface))
                    contentSection.visibility = VISIBLE
                    startBlinkAnimation()
                    // Entering CHARGE resets the time line to 0 hours 0 minutes until the caller
                    // supplies real values.
                    updateBottomText(0,0)
                }
            }
            EvChargingState.WAITING, EvChargingState.WAITING_POWER_OFF -> {
                visibility = VISIBLE
                with(binding) {
                    firstIcon.setImageResource(R.drawable.phev_bt_ico_alert)
                    valueText.text = valueText.context.getText(R.string.lbl_stand_by_policy)
                    valueText.setTextColor(ContextCompat.getColor(valueText.context, R.color.onSurface))
                    contentSection.visibility = GONE
                }
            }
            EvChargingState.ERROR -> {
                visibility = VISIBLE
                with(binding) {
                    firstIcon.setImageResource(R.drawable.phev_bt_ico_alert)
                    valueText.text = valueText.context.getText(R.string.msg_smart_change_error)
                    valueText.setTextColor(ContextCompat.getColor(valueText.context, R.color.error))
                    contentSection.visibility = GONE
                }
            }
            // NO_CHARGER only hides the view while it keeps its layout space. NIL falls through
            // the empty else, so apart from the stopped blink the previous visibility and texts
            // stay.
            EvChargingState.NO_CHARGER -> visibility = INVISIBLE

            else -> {
            }
        }
    }
    fun updateBottomText(hour: Int, min: Int){
        val unitHour = context.getString(R.string.lbl_hour)
        val unitMin = context.getString(R.string.lbl_min)
        
        // Example: hour 2 and min 30 give "2" and "30" at twice the text size, each followed by
        // its unit string, with a space between the two parts.
        val hourText = SpannableString(hour.toString())
        hourText.setSpan(RelativeSizeSpan(2f), 0, hourText.length, 0) // set size
        val minuteText = SpannableString(min.toString())
        minuteText.setSpan(RelativeSizeSpan(2f), 0, minuteText.length, 0) // set size
        binding.titleText.text = TextUtils.concat(hourText,unitHour," ",minuteText,unitMin)
    }
}
