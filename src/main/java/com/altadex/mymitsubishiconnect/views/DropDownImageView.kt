/*
 * Rotates its image 180 degrees about its own centre each time it is toggled, and tracks whether
 * it is expanded. The first toggle turns 0 to 180, and fillAfter holds the image there. The next
 * toggle turns 180 to 360, which looks the same as the start. Both 300 ms linear animations are
 * built lazily on first use and then reused.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

class DropDownImageView : AppCompatImageView{
    private var expanded: Boolean = false

    constructor(context: Context): super(context){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        init()
    }

    private fun init(){}

    /**
     * The state flips before the choice, so from the initial false the first call runs
     * rotateToTopAnimation.
     */
    fun toggleRotation(){
        expanded = !expanded
        if(expanded)
            startAnimation(rotateToTopAnimation)
        else
            startAnimation(rotateToDownAnimation)
    }

    private val rotateToTopAnimation by lazy {
        RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 300
            isFillEnabled = true
            fillAfter = true
            interpolator = LinearInterpolator()
        }
    }
    private val rotateToDownAnimation by lazy {
        RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 300
            isFillEnabled = true
            fillAfter = true
            interpolator = LinearInterpolator()
        }
    }
}
