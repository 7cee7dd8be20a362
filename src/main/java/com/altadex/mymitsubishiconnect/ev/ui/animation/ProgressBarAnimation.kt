/*
 * Animates a ProgressBar from its current progress to a target clamped to 0..max at a fixed time
 * per progress unit; setProgress stores both ends, sets the duration and starts the animation.
 */
package com.altadex.mymitsubishiconnect.ev.ui.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import kotlin.math.abs

class ProgressBarAnimation(private val progressBar: ProgressBar, duration: Long) : Animation() {

    // Duration of a single progress step
    private val stepDuration = duration / progressBar.max

    private var valueFrom = 0
    private var valueTo = 0


    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        val valueDelta = (valueTo - valueFrom) * interpolatedTime
        val value = (valueFrom + valueDelta)
        progressBar.progress = value.toInt()
    }

    fun setProgress(progress: Int) {
        val currentProgress = if (progress < 0) 0 else progress
        valueTo = if (currentProgress > progressBar.max) progressBar.max else currentProgress
        valueFrom = progressBar.progress
        // Duration grows with distance: a total duration of 1000 and a max of 100 give 10 per
        // step, so going from 20 to 50 takes 300.
        duration = stepDuration * abs(valueTo - valueFrom)
        progressBar.startAnimation(this)
    }

}
