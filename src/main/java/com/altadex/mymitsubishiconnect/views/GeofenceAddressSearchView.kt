/*
 * Runs a card holding an address title, a radius label, a seek bar and a collapsible section whose
 * height the user drags by touching the card or its search bar. On the first pre-draw it records
 * the section's laid-out height as expandedHeight, drops it to zero and animates it open; every
 * later drag, snap and expand is measured against that recorded value. During a drag, raw touch Y
 * becomes a clamped height for the section, and lifting the finger snaps it open or shut depending
 * on which half it is in. Seek bar progress (0 to 100) is scaled by the seek bar's maxValue before
 * reaching onProgressChangedListener, and setProgress does the reverse while muting the next
 * callback.
 */
package com.altadex.mymitsubishiconnect.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.cardview.widget.CardView

import com.altadex.mymitsubishiconnect.databinding.GeofenceAddressSearchViewBinding
import com.altadex.mymitsubishiconnect.extras.Utility

import kotlin.math.max
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
class GeofenceAddressSearchView constructor(context: Context, attrs: AttributeSet? = null): CardView(context, attrs),
    ViewTreeObserver.OnPreDrawListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private val logTag = GeofenceAddressSearchView::class.java.simpleName

    /**
     * Full height of the expandable section, recorded on the first pre-draw and adjusted by
     * setAddress. Drags are clamped to it and expand animations end at it.
     */
    private var expandedHeight: Int? = null
    /**
     * Title line count that expandedHeight currently matches, so setAddress can adjust by the
     * difference only.
     */
    private var lineCount: Int = 0
    private val minHeight = Utility.dpToPx(150).toInt()
    /**
     * Raw Y that corresponds to a section height of zero for the current drag, set on ACTION_DOWN.
     */
    private var dragStartY: Float? = null
    /**
     * Set by setProgress so the next onProgressChanged call is swallowed instead of reaching the
     * listener; that call clears it again.
     */
    private var suppressProgressCallback: Boolean = false

    interface OnProgressChangeListener {
        fun onValueChanged(value: Double)
    }

    var onProgressChangedListener: OnProgressChangeListener? = null

    private var searchBarOnClickListener: View.OnClickListener? = null

    /**
     * Lets onTouch spot a single tap on the search bar and fire its click listener, even though
     * onTouch consumes every event for dragging.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Set the onSingleTapUp listener
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return true
        }
    })

    private val binding =
        GeofenceAddressSearchViewBinding
            .inflate(LayoutInflater.from(context),
                this,
                true)

    private val seekBar: CustomSeekBar = binding.seekBar
    /**
     * Distance from the touch point up to the card's bottom edge at ACTION_DOWN, or 0 when the
     * touch is at or below that edge. Moves add it back so the height does not jump under the
     * finger.
     */
    var gapY: Float = 0f

    /**
     * The card and the search bar both send their touches to onTouch, and the seek bar reports to
     * this view.
     */
    init {
        viewTreeObserver.addOnPreDrawListener(this)
        setOnTouchListener(this)
        binding.searchBar.setOnTouchListener(this)
        seekBar.setOnSeekBarChangeListener(this)

        cardElevation = 0f
        radius = 0f
    }

    /**
     * Shrinks the section from its current height to 0 over 150 ms, leaving a fixed zero height.
     */
    private fun collapseWithAnim() {
        val expandableLayout = binding.expandableLayout
        val animator = ValueAnimator.ofInt(expandableLayout.height, 0)
        animator.addUpdateListener { valueAnimator -> updateHeightOnCollapse(expandableLayout, valueAnimator) }
        animator.duration = 150
        animator.start()
    }

    private fun expandWithAnim(from: Int = binding.expandableLayout.height) {
        val expandableLayout = binding.expandableLayout
        // Animates from the current height (or the given one) up to the recorded height, then
        // switches back to WRAP_CONTENT so later text changes can resize the section.
        val animator = ValueAnimator.ofInt(from, expandedHeight!!)
        animator.addUpdateListener { valueAnimator -> updateHeightOnExpand(expandableLayout, valueAnimator) }
        animator.duration = 150
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Let the layout wrap its content again once fully expanded
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                expandableLayout.layoutParams = params
            }
            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Clamps the offset to the range 0 to expandedHeight and applies it as a fixed layout height.
     * With expandedHeight 400, an offset of 520 gives 400 and an offset of -30 gives 0. The layout
     * is not touched when the height already matches.
     */
    private fun dragBy(diffY: Float) {
        val maxHeight = expandedHeight!!
        val y = max(min(diffY.toInt(), maxHeight), 0)
        Log.d(logTag, "move: diffY $diffY, $y")

        if (binding.expandableLayout.height == y) return
        val expandableLayout = binding.expandableLayout
        val params = expandableLayout.layoutParams
        params.height = y
        expandableLayout.layoutParams = params
    }

    /**
     * Example with expandedHeight 400: a height of 250 is at least 200, so it expands; a height of
     * 150 collapses. A height of 0 needs nothing.
     */
    private fun settleHeight() {
        val height = binding.expandableLayout.height


        // Fully open and already wrapping its content: nothing to snap. A drag to the top leaves a
        // fixed height, so the expand below still runs to hand the layout back to WRAP_CONTENT.
        if (height <= 0 || (height >= expandedHeight!! &&
                    binding.expandableLayout.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)) return

        // Snap to whichever end the current height is closer to
        if (height >= (expandedHeight!!) / 2) {
            expandWithAnim()
        } else {
            collapseWithAnim()
        }
    }

    /**
     * Scales the search bar and its alpha to 95% while pressed and back to 100% on release, over
     * 200 ms.
     */
    private fun animatePressFeedback(isPressed: Boolean) {
        val animator = binding.searchBar.animate()
        if (isPressed) {
            animator.scaleX(0.95f).scaleY(0.95f).alpha(0.95f)
        } else {
            animator.scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
        }

        animator.setDuration(200).start()
    }

    fun setSeekBarEnabled(isEnabled: Boolean) {
        seekBar.mSeekBar.isEnabled = isEnabled
    }

    /**
     * Removing the listener first makes this run once, on the first frame, rather than on every
     * draw.
     */
    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        expandedHeight = binding.expandableLayout.height
        lineCount = binding.titleText.lineCount
        val expandableLayout = binding.expandableLayout
        val params = expandableLayout.layoutParams
        params.height = 0
        // The height still reads the full value until the next layout, so the start is given.
        expandWithAnim(0)
        expandableLayout.layoutParams = params
        return true
    }

    /**
     * Reports progress as a percentage of maxValue, with a floor of 1.0. With maxValue 20,
     * progress 35 gives 7.0 and progress 0 gives 1.0. Nothing is reported while maxValue is null.
     */
    override fun onProgressChanged(view: SeekBar,
                                   progress: Int,
                                   fromUser: Boolean) {
        if (suppressProgressCallback) {
            suppressProgressCallback = false
            return
        }
        val maxValue = this.seekBar.maxValue?.toDouble()

        maxValue?.let {
            val value = max(1.0, (progress.toDouble() / 100) * maxValue)
            onProgressChangedListener?.onValueChanged(value)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Always returns true, so the card and the search bar consume every event. Search-bar clicks
     * reach the caller only through gestureDetector.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event == null) return true

        if (binding.searchBar == null) {
            return true
        }

        val y = event.rawY

        // Every search-bar event goes to the detector, and a single tap it detects calls the
        // registered click listener.
        if (view is EditText && view.id == binding.searchBar.id && gestureDetector.onTouchEvent(event)) {
            searchBarOnClickListener?.onClick(view)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (view != null && view.id == binding.searchBar.id) {
                    animatePressFeedback(true)
                }
                // Example: card y 100 and height 300 put the bottom at 400. A touch at rawY 350
                // gives gapY 50.
                if (y < (this.y + this.height)) {
                    gapY = (this.y + this.height) - y
                } else {
                    gapY = 0f
                }
                // Chosen so that y + gapY - dragStartY starts at the current height. With rawY
                // 350, gapY 50 and height 200, dragStartY is 200; moving to rawY 300 then gives
                // 300 + 50 - 200 = 150.
                dragStartY = y + gapY - binding.expandableLayout.height

                binding.expandableLayout.height - minHeight
            }

            MotionEvent.ACTION_MOVE -> {
                // Without a prior ACTION_DOWN, the current Y is used, so the offset reduces to
                // gapY.
                val startDragY = dragStartY ?: y

                Log.d(logTag, "onTouch: Low Y${startDragY}")
                dragBy(y + gapY - startDragY)
            }

            MotionEvent.ACTION_UP -> {
                if (view != null && view.id == binding.searchBar.id) {
                    animatePressFeedback(false)
                }

                // A release always snaps the section fully open or fully shut.
                settleHeight()
            }
        }

        return true
    }

    /**
     * When the title's line count changes, expandedHeight changes by lineHeight plus 9 px per
     * added or removed line. For example, going from 2 to 3 lines at lineHeight 40 adds 49.
     * Nothing is adjusted before the first pre-draw has recorded a height.
     */
    fun setAddress(address: String) {
        val titleText = binding.titleText
        titleText.text = address
        if (lineCount != titleText.lineCount) {
            val heightDiff = (titleText.lineCount - lineCount) * titleText.lineHeight

            if (heightDiff != 0) {
                expandedHeight?.let {
                    expandedHeight = it + heightDiff + 9 * (titleText.lineCount - lineCount)
                }
            }

            lineCount = titleText.lineCount
        }
    }

    fun setGeofenceRadiusLabel(label: String) {
        binding.subtitleText.text = label
    }

    /**
     * Maps value to a percentage of maxValue, using 20 when maxValue is null. Values below 1.01
     * map to 0, so the 1.0 floor from onProgressChanged returns to the start. Example: value 7
     * with max 20 gives progress 35.
     */
    fun setProgress(value: Double) {
        suppressProgressCallback = true
        val max = (seekBar.maxValue?.toDouble() ?: 20.0)
        val progress = (if (value < 1.01) {
            0.0
        } else {
            (value/max)
        }) * 100.0
        seekBar.setProgress(progress.toInt())
    }

    fun setSearchBarOnClickListener(listener: View.OnClickListener) {
        searchBarOnClickListener = listener
    }

    fun setValueList(values: List<String>) {
        seekBar.valueList = values
    }

    companion object {
        /**
         * Both updaters copy the animated Int into the section's layout height, so each frame
         * requests a new layout.
         */
        private fun updateHeightOnCollapse(view: LinearLayout, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Int
            val params = view.layoutParams
            params.height = value
            view.layoutParams = params
        }

        private fun updateHeightOnExpand(view: LinearLayout, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Int
            val params = view.layoutParams
            params.height = value
            view.layoutParams = params
        }
    }
}
