/*
 * A full-size overlay view that inflates a swipe prompt, shows its two texts in bold italic, and
 * reports a long enough horizontal drag to one listener. The touch position is recorded on down
 * and compared with the position on up. No movement events are tracked in between, so only the
 * start and end points count.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.extras

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCTextView

import kotlin.math.abs

class SwipeView : RelativeLayout {
    private var titleView: MMCTextView? = null
    private var subtitleView: MMCTextView? = null

    /**
     * Pixel positions of the last down and up events. Each up gesture is measured against the most
     * recent down.
     */
    private var downX = 0f
    private var downY = 0f
    private var upX = 0f
    private var upY = 0f

    interface OnSwipeEventDetected {
        fun onSwipe()
    }

    private var swipeListener: OnSwipeEventDetected? = null

    constructor(context: Context) : super(context){
        setupViews()
    }

    private fun setupViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_swipe_for_next_section, this, true)
        titleView = view.findViewById(R.id.tvTitle)
        titleView?.setTypeface(null, Typeface.BOLD_ITALIC)
        subtitleView = view.findViewById(R.id.tvSubTitle)
        subtitleView?.setTypeface(null, Typeface.BOLD_ITALIC)
        setBackgroundColor(Color.parseColor("#E9000000"))
    }

    fun setSwipeListener(swipeListener: OnSwipeEventDetected?) {
        this.swipeListener = swipeListener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true for the down event is what lets the view keep receiving the matching
            // up event.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                return true
            }
            MotionEvent.ACTION_UP -> {
                upX = event.x
                upY = event.y

                // A positive deltaX means the finger moved left. For example, down at x=200 and up
                // at x=150 with y unchanged gives deltaX=50. That is above 30, so onSwipe fires.
                // Both directions call the same listener.
                val deltaX: Float = downX - upX
                val deltaY: Float = downY - upY
                if (abs(deltaX) > abs(deltaY)) {
                    if (abs(deltaX) > swipeThreshold) {
                        if (deltaX > 0) {
                            swipeListener?.onSwipe()
                            return true
                        }
                        if (deltaX < 0) {
                            swipeListener?.onSwipe()
                            return true
                        }
                    } else {
                        // A short, mostly horizontal move returns false, unlike the vertical cases
                        // below, which are consumed.
                        return false
                    }
                } else {
                    if (abs(deltaY) > swipeThreshold) {
                        // vertical swipes are ignored
                        return true
                    }
                }
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Pixel distance a drag must exceed; a drag of exactly 30 does not count.
         */
        private const val swipeThreshold = 30
    }
}
