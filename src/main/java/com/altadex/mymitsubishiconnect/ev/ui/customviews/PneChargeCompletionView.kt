/*
 * Shows a charging-status strip: a start icon and status text chosen by the EvChargingState passed
 * to setState, a container with hour and minute values, and an end icon that blinks while
 * charging. Both constructors inflate the layout and apply the medium font. For Japanese they also
 * apply a replacement font and extra padding, then apply the NO_CHARGER state. setState resets the
 * time to no-data through setTime and stops blinking before switching on the new state; setTime is
 * ignored while the current state is NO_CHARGER.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.altadex.mymitsubishiconnect.BuildConfig
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ViewPneChargeCompletionBinding
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.language.LanguagesEnum
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider

class PneChargeCompletionView : LinearLayout {
    private val binding: ViewPneChargeCompletionBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewPneChargeCompletionBinding.inflate(LayoutInflater.from(getContext()), this, true)
        binding.labelOne.typeface = mediumTypeface
        binding.valueTwo.typeface = mediumTypeface

        setJPFont()
        setState(INITAL_STATE)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewPneChargeCompletionBinding.inflate(LayoutInflater.from(getContext()), this, true)
        binding.labelOne.typeface = mediumTypeface
        binding.valueTwo.typeface = mediumTypeface
        setJPFont()
        setState(INITAL_STATE)
    }

    /**
     * Assigned before either constructor body runs, so the initial setState call sees NO_CHARGER
     * and its time reset is skipped.
     */
    private var currentState: EvChargingState = INITAL_STATE
    private fun setHour(hour: Int) {
        // Posted to the view's message queue, so the text changes after the current call returns;
        // a negative hour shows the no-data string.
        this.post {
            this.binding.labelOne.text = if (hour < 0) context.getString(R.string.no_data) else hour.toString()
        }
    }

    private val mediumTypeface: Typeface
        /**
         * Loads through FontCache on every access rather than being stored in the view.
         */
        private get() = FontCache.loadTypeface(context, "fonts/MMCOFFICE-Medium.ttf")

    private fun setJPFont() {
        val language = LanguageComponentProvider.getComponent().getLanguage()
        // Only for Japanese: three views get the override font, and the two numeric views get a
        // bottom padding of 14 sp converted to pixels.
        if (language != null && language == LanguagesEnum.JAPANESE) {
            val typeFace = FontCache.loadTypeface(
                context,
                "fonts/tazugane_info_stdn_medium" + ".ttf"
            )
            binding.valueOne.setTypeFaceOverride(typeFace)
            binding.labelTwo.setTypeFaceOverride(typeFace)
            binding.valueThree.setTypeFaceOverride(typeFace)
            binding.labelOne.setPadding(
                binding.labelOne.paddingLeft,
                binding.labelOne.paddingTop,
                binding.labelOne.paddingRight,
                Utility.spToPx(14).toInt()
            )
            binding.valueTwo.setPadding(
                binding.valueTwo.paddingLeft,
                binding.valueTwo.paddingTop,
                binding.valueTwo.paddingRight,
                Utility.spToPx(14).toInt()
            )
        }
    }

    private fun setMin(minute: Int) {
        this.post {
            this.binding.valueTwo.text = if (minute < 0) context.getString(R.string.no_data) else minute.toString()
        }
    }

    private fun startBlinkAnimation() {
        // With the build flag set, the end icon is not animated and keeps the zero alpha left by
        // stopBlinkAnimation.
        if (BuildConfig.blinkDisabled.get()) return

        // Fades from transparent to opaque over 2 s and back, repeating until cleared.
        val anim: Animation = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 2000
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        this.binding.iconEnd.alpha = 1f
        this.binding.iconEnd.startAnimation(anim)
    }

    private fun stopBlinkAnimation() {
        this.binding.iconEnd.clearAnimation()
        // Hides the icon outright, so it is only visible while the blink runs.
        this.binding.iconEnd.alpha = 0.0f
    }

    fun setState(state: EvChargingState) {
        // Runs before currentState changes, so the time reset is skipped when leaving NO_CHARGER
        // and applied when leaving any other state.
        setTime(INITAL_HOUR, INITAL_MIN)
        stopBlinkAnimation()
        currentState = state
        // States without a branch only get the reset and blink stop above; visibility, icon and
        // text keep their previous values.
        when (state) {
            EvChargingState.NO_CHARGER -> {
                this.visibility = VISIBLE
                this.binding.iconStart.setImageResource(R.drawable.ic_ev_charge_cable_connector)
                binding.valueOne.text = binding.valueOne.context.getText(R.string.charging_standby)
                binding.valueOne.setTextColor(
                    ContextCompat.getColor(
                        binding.valueOne.context,
                        R.color.pure_black_95
                    )
                )
                binding.container.visibility = VISIBLE
            }

            // Same as NO_CHARGER except that the time container is hidden.
            EvChargingState.WAITING,
            EvChargingState.WAITING_POWER_OFF -> {
                this.visibility = VISIBLE
                this.binding.iconStart.setImageResource(R.drawable.ic_ev_charge_cable_connector)
                binding.valueOne.text = binding.valueOne.context.getText(R.string.charging_standby)
                binding.valueOne.setTextColor(
                    ContextCompat.getColor(
                        binding.valueOne.context,
                        R.color.pure_black_95
                    )
                )
                binding.container.visibility = GONE
            }

            // Only state that shows the animated connector icon and starts the end-icon blink.
            EvChargingState.CHARGE -> {
                this.visibility = VISIBLE
                this.binding.iconStart.setImageResource(R.drawable.ic_ev_charge_cable_animation_connector)
                binding.valueOne.text = binding.valueOne.context.getText(R.string.recharge_during_charging)
                binding.valueOne.setTextColor(
                    ContextCompat.getColor(
                        binding.valueOne.context,
                        R.color.pure_black_95
                    )
                )
                binding.container.visibility = VISIBLE
                startBlinkAnimation()
            }

            // Only branch that colours the status text red; the time container is hidden.
            EvChargingState.ERROR -> {
                this.visibility = VISIBLE
                this.binding.iconStart.setImageResource(R.drawable.ic_ev_charge_cable_connector)
                binding.valueOne.text = binding.valueOne.context.getText(R.string.charge_error)
                binding.valueOne.setTextColor(
                    ContextCompat.getColor(
                        binding.valueOne.context,
                        R.color.red_100
                    )
                )
                binding.container.visibility = GONE
            }

            else -> {
            }
        }
    }

    /**
     * Values below zero show the no-data string; while NO_CHARGER is the current state, the call
     * does nothing.
     */
    fun setTime(hour: Int, min: Int) {
        if (currentState == EvChargingState.NO_CHARGER)
            return
        else {
            setHour(hour)
            setMin(min)
        }
    }

    companion object {
        private val INITAL_STATE = EvChargingState.NO_CHARGER
        /**
         * -1 for hour and minute makes setHour and setMin show the no-data string.
         */
        private const val INITAL_HOUR = -1
        private const val INITAL_MIN = -1
    }
}
