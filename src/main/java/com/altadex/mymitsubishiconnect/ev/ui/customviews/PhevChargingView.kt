/*
 * Draws a battery-style charge graphic: a base image fitted to the view, the bottom slice of a
 * mask image cut to the charge level, a gradient-tinted copy of that slice, and a ChargerGun on
 * top. onSizeChanged computes the fitted frame, then a one-shot pre-draw listener renders bitmaps
 * at that size and creates the ChargerGun, and onDraw only blits the cached bitmaps. Each level
 * change, immediate or animated, goes through getAdjustedChargeLevel and rebuilds the slices
 * before invalidating.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState

class PhevChargingView : View, ViewTreeObserver.OnPreDrawListener {
    /**
     * Holds the requested gun state even before the ChargerGun exists; onPreDraw passes it to the
     * new instance.
     */
    private var initialChargerGunState: EvChargingState = EvChargingState.NO_CHARGER

    private var chargingLevelValue: Int = 0
    /**
     * Level actually drawn, on the adjusted scale and fractional while animating; chargingLevel
     * truncates it, so it can differ from the level last passed in.
     */
    private var internalChangingLevel = 0.1F
    val chargingLevel: Int
        get() = internalChangingLevel.toInt()

    var chargerGunState: EvChargingState
        get() = initialChargerGunState
        set(value) {
            initialChargerGunState = value
            chargerGun?.let {
                it.setState(value)
                invalidate()
            }
        }

    private var baseDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.bg_charging_full_silver_plane)!!
    private var chargedDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.bg_charging_full_silver_mask)!!
    private var frameWidth = -1
    private var frameHeight = -1
    private lateinit var baseRect: Rect
    /**
     * Starts as a copy of baseRect; onDraw raises its top each frame so it spans only the level
     * slice at the frame bottom.
     */
    private lateinit var chargingRect: Rect
    private var baseBitmap: Bitmap? = null
    private var chargedBitmap: Bitmap? = null
    private var fullChargedBitmap: Bitmap? = null
    private var chargeLevelBitmap: Bitmap? = null
    private var chargerGun: ChargerGun? = null

    constructor(context: Context) : super(context) {
        commonInit()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        commonInit()
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        commonInit()
        initAttrs(attrs)
    }

    private fun commonInit() {
        viewTreeObserver.addOnPreDrawListener(this)
    }

    private fun initAttrs(attrs: AttributeSet) {
        val typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.PhevChargingView,
                0, 0
            )

        try {
            // Reads index 0 of the PhevChargingView styleable, default 0; the range-checked setter
            // means an XML value outside 0..100 throws during inflation.
            val level = typedArray.getInteger(
                0,
                0
            )
            setChargingLevel(level)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Immediate path; unlike the public overload it throws for out-of-range input instead of
     * clamping.
     */
    private fun setChargingLevel(level: Int) {
        if (level < 0 || level > 100) {
            throw  java.lang.IllegalStateException("Cannot set charging Level outside of the range")
        }
        chargingLevelValue = level
        internalChangingLevel = getAdjustedChargeLevel(chargingLevelValue.toFloat())
        initOrUpdateChargedBitmap(internalChangingLevel)
        invalidate()
    }

    private fun chargingAnimation(oldLevel: Int, newLevel: Int, duration: Long = 1_000) {
        val startValue = oldLevel.toFloat()
        // A zero target becomes 0.01 so the start value below never divides by zero; the last
        // frame of that animation then snaps the level to exactly 0, which drops the slices.
        val endValue = getAdjustedChargeLevel(newLevel.toFloat()).let { if (it == 0F) 0.01F else it }
        // The animator runs from start*control/end up to control, and each frame multiplies back
        // by end/control. Example, 20 to 60 over 1000 ms: control 200000, end 60.4, the animator
        // starts near 66225 (level about 20) and ends at 200000 (level 60.4).
        val controlValue = duration * 200F
        val animator = ValueAnimator.ofFloat(
            ((startValue * controlValue / endValue) + 0.1F),
            controlValue
        ).apply {
            this.duration = duration
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                internalChangingLevel = ((it.animatedValue as Float) * endValue) / controlValue
                internalChangingLevel =
                    if ((it.animatedValue as Float) == controlValue && endValue == 0.01F) 0F else internalChangingLevel
                initOrUpdateChargedBitmap(internalChangingLevel)
                invalidate()
            }
        }
        animator.start()
    }

    /**
     * Below 50 this adds 1 (30 gives 31); from 50 up it adds 1 minus a hundredth of the level (50
     * gives 50.5, 80 gives 80.2, 100 gives about 100); 0 stays 0.
     */
    private fun getAdjustedChargeLevel(level: Float): Float {
        return if (level == 0F) 0F else (level + ((1 / level) - (if (level >= 50) 0.01F else 0.0F)) * level)
    }

    /**
     * Clamps first, so this overload never throws. Outside callers always reach it; inside, the
     * one-argument call below resolves to the private immediate setter. Animation starts from the
     * truncated drawn level.
     */
    fun setChargingLevel(level: Int, animated: Boolean = true) {
        val newLevel = level.coerceIn(0..100) //It should be 0..100 only
        if (animated) chargingAnimation(chargingLevel, newLevel) else setChargingLevel(
            newLevel
        )
    }

    private fun initOrUpdateFrames(width: Int, height: Int) {
        // Fits the base drawable's aspect ratio inside the view and centres it. Example: drawable
        // 100x200 (ratio 2) in a 300x400 view (ratio 1.33) gives a 200x400 frame at left 50, top
        // 0.
        val hwRatio = baseDrawable.intrinsicHeight.toDouble() / baseDrawable.intrinsicWidth.toDouble()
        val hwRatioWindow = height.toDouble() / width.toDouble()
        frameWidth = if (hwRatioWindow > hwRatio) width else (height.toDouble() / hwRatio).toInt()
        frameHeight = if (hwRatioWindow < hwRatio) height else (width * hwRatio).toInt()
        val left = (width - frameWidth) / 2
        val top = (height - frameHeight) / 2
        val right = left + frameWidth
        val bottom = top + frameHeight
        baseRect = Rect(left, top, right, bottom)
        chargingRect = Rect(baseRect)
    }

    private fun createLinearGradient(allocatedHeight: Float): LinearGradient {
        val gradientColors = intArrayOf(
            ContextCompat.getColor(context, R.color.pure_black_100),
            ContextCompat.getColor(context, R.color.pure_black_20),
            ContextCompat.getColor(context, R.color.pure_black_00)
        )
        val gradientPositions = floatArrayOf(
            0F,
            0.1F,
            1F
        )

        return LinearGradient(
            0F,
            0F,
            0F,
            allocatedHeight,
            gradientColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
    }

    /** Cuts the charged drawable down to the given level and tints the filled part with a gradient. */
    private fun initOrUpdateChargedBitmap(chargingLevel: Float) {
        // Any failure, such as creating a bitmap before the frame has a positive size, is printed
        // and leaves the previous bitmaps in place; onPreDraw repeats the call once sizes exist.
        try {
            // Level 0 drops both slices, so onDraw shows only the base and the gun.
            if (chargingLevel == 0.0F) {
                chargedBitmap = null
                chargeLevelBitmap = null
            } else {
                fullChargedBitmap = fullChargedBitmap ?: chargedDrawable.toBitmap(
                    frameWidth,
                    frameHeight
                )
                // The slice is the bottom part of the mask, proportional to the level: a 400 px
                // mask at level 31 starts at row 276 and is 124 px tall.
                val offsetTop = ((fullChargedBitmap!!.height * (100F - chargingLevel).toDouble()) / 100.0).toInt()
                val offsetHeight = ((fullChargedBitmap!!.height * (100F - chargingLevel).toDouble()) / 100.0).toInt()
                val allocatedHeight = ((fullChargedBitmap!!.height * (chargingLevel)) / 100f).toInt()
                val newChargedBitmap = Bitmap.createBitmap(
                    fullChargedBitmap!!,
                    0,
                    offsetHeight,
                    fullChargedBitmap!!.width,
                    allocatedHeight
                )
                val newChargeLevelBitmap = Bitmap.createBitmap(
                    fullChargedBitmap!!,
                    0,
                    offsetTop,
                    fullChargedBitmap!!.width,
                    allocatedHeight
                )
                // SRC_IN keeps the slice's alpha but takes colour from the vertical gradient:
                // first colour at the top, second at 10%, third at the bottom.
                val fillCanvas = Canvas(newChargedBitmap)
                val fillPaint = Paint()
                fillPaint.shader = createLinearGradient(allocatedHeight.toFloat())
                fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                fillPaint.isAntiAlias = true
                fillCanvas.drawPaint(fillPaint)
                chargedBitmap = newChargedBitmap
                chargeLevelBitmap = newChargeLevelBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initOrUpdateFrames(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        chargeLevelBitmap?.let {
            // Anchors the slice to the frame bottom at its unscaled height, so it lines up with
            // the mask rows it was cut from.
            chargingRect.top = chargingRect.bottom - it.height
        }
        // Relies on onPreDraw having built baseBitmap before the first draw.
        canvas.drawBitmap(baseBitmap!!, null, baseRect, null)
        chargeLevelBitmap?.let {
            canvas.drawBitmap(it, null, chargingRect, null)
        }
        chargedBitmap?.let {
            canvas.drawBitmap(it, null, chargingRect, null)
        }
        chargerGun?.attachToBaseFrame(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredWidth = widthMeasureSpec
        var desiredHeight = heightMeasureSpec

        // Non-positive spec values fall back to the base drawable's intrinsic size; other values
        // pass through unchanged.
        if (desiredWidth <= 0) desiredWidth = baseDrawable.intrinsicWidth
        if (desiredHeight <= 0) desiredHeight = baseDrawable.intrinsicHeight

        super.onMeasure(desiredWidth, desiredHeight)
        // Set the dimensions
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onPreDraw(): Boolean {
        // Removes itself first, so the bitmaps and ChargerGun are built once, after onSizeChanged
        // set the frame; returning true lets this draw proceed.
        viewTreeObserver.removeOnPreDrawListener(this)
        baseBitmap = baseDrawable.toBitmap(frameWidth, frameHeight)
        chargerGun = ChargerGun(context, baseRect, initialChargerGunState)
        initOrUpdateChargedBitmap(internalChangingLevel)
        return true
    }
}
