/*
 * Shows a bold-italic, white, centred label preset to a live-status string, which can pulse and
 * cross-fade to new text. A repeating alpha animator pulses between full and quarter opacity.
 * animateTextChange builds a sequence that stops the pulse, fades out, swaps the text, fades back
 * in and restarts the pulse. Starting a new sequence cancels any running one, so only one runs at
 * a time.
 */
package com.altadex.mymitsubishiconnect.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.LinearInterpolator

import androidx.annotation.StringRes

import com.altadex.mymitsubishiconnect.R

class LiveStatusTextView : MMCTextView {
    /**
     * Created in initView, which every constructor calls, so it exists before any public method
     * runs. It goes from 1.0 to 0.25 and back, 800 ms each way, endlessly.
     */
    private lateinit var blinkingAnimator: ValueAnimator
    /**
     * Holds the current text-change sequence so the next call or stopAnimations can cancel it.
     * Each call replaces it.
     */
    private var animatorSet = AnimatorSet()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setTypeface(null, Typeface.BOLD_ITALIC)
        gravity = Gravity.CENTER
        setText(R.string.vc_live_status)
        setTextColor(Color.rgb(255, 255, 255))

        blinkingAnimator = ValueAnimator.ofFloat(1.0f, 0.25f)
        blinkingAnimator.repeatMode = ValueAnimator.REVERSE
        blinkingAnimator.repeatCount = ValueAnimator.INFINITE
        blinkingAnimator.duration = 800
        blinkingAnimator.addUpdateListener { valueAnimator ->
            updateBlinkAlpha(this, valueAnimator)
        }
    }

    /**
     * After delay ms, fades out for 800 ms and then in for 800 ms, so the whole change takes delay
     * plus 1.6 s. The new string is applied at the end of the fade-out, while alpha is 0.
     */
    fun animateTextChange(@StringRes text: Int, delay: Long) {
        if (animatorSet.isStarted) {
            animatorSet.cancel()
        }
        val fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f)
        fadeOutAnimator.repeatCount = 0
        fadeOutAnimator.duration = 800
        fadeOutAnimator.interpolator = LinearInterpolator()
        fadeOutAnimator.addUpdateListener { valueAnimator ->
            updateFadeOutAlpha(this, valueAnimator)
        }
        fadeOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Stops the pulse first so its alpha updates do not fight the fade.
                stopBlinking()
            }

            override fun onAnimationEnd(animator: Animator) {
                setText(text)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        val fadeInAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        fadeInAnimator.repeatCount = 0
        fadeInAnimator.duration = 800
        fadeInAnimator.interpolator = LinearInterpolator()
        fadeInAnimator.addUpdateListener { valueAnimator ->
            updateFadeInAlpha(this, valueAnimator)
        }
        fadeInAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Blinking resumes only after the text is fully visible again.
                startBlinking()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        // A fresh set each call, because the previous one may still hold cancelled children.
        animatorSet = AnimatorSet()
        animatorSet.startDelay = delay
        animatorSet.playSequentially(fadeOutAnimator, fadeInAnimator)
        animatorSet.start()
    }

    /**
     * Cancelling leaves alpha wherever the animation had reached; it is not reset to full here.
     */
    fun stopAnimations() {
        if (animatorSet.isStarted) {
            animatorSet.cancel()
        }
        if (blinkingAnimator.isStarted) {
            blinkingAnimator.cancel()
        }
    }

    fun startBlinking() {
        blinkingAnimator.start()
    }

    fun stopBlinking() {
        blinkingAnimator.cancel()
    }

    companion object {
        /**
         * All three updaters copy the animated float straight into the view's alpha.
         */
        private fun updateFadeOutAlpha(view: LiveStatusTextView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            view.alpha = value
        }

        private fun updateFadeInAlpha(view: LiveStatusTextView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            view.alpha = value
        }

        private fun updateBlinkAlpha(view: LiveStatusTextView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            view.alpha = value
        }
    }
}
