/*
 * Draws a circular climate temperature dial: a 280° track, a gradient progress arc whose length
 * follows the current temperature, white dividers at each allowed setpoint it has passed, and the
 * temperature text with its unit inside a shadowed inner disc. setTemp supplies a map of allowed
 * temperature strings to positions, which becomes an indexed slot array used for snapping, labels
 * and dividers. onSizeChanged derives all geometry from the view size, and onDraw reads that
 * shared state. When the climate is off, dragging picks a value that snaps to the nearest slot and
 * is reported on release; when it is on, a touch only fires a debounced click callback.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class EvClimateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Center of the view, set in onSizeChanged; every rect, gradient and touch angle is measured
     * from it.
     */
    private var cX: Float = 0.toFloat()
    private var cY: Float = 0.toFloat()
    private val innerCircleRect = RectF()

    private val innerBackgroundPaint: Paint
    private val innerBorderPaint: Paint


    private val tempBarRect = RectF()
    private var tempBarRadius: Float = 0.toFloat()
    var temp = 0f
        private set
    /**
     * Temperature at the start of the current touch gesture, kept so the change can be detected on
     * release and undone by revokeTemp.
     */
    private var tempCache: Float? = null
    private val tempProgressPaint: Paint
    private val tempBackgroundPaint: Paint


    private var tempUnit = ClimateProperty.DEFAULT_UNIT
    private var maxTemp = 32f
    private var minTemp = 18f
    /**
     * Lower end of the drawn scale, one slot step below minTemp and recomputed in setTemp, so the
     * lowest accepted value already shows a short arc instead of an empty one.
     */
    private var minDrawingTemp = 17f

    /**
     * Slot array built from the position map: index i holds the string whose position is i + 1.
     * Positions missing from the map stay null and are skipped wherever values are parsed.
     */
    private var acceptableTemps = arrayOf<String?>()
    private var mPosMap: Map<String, Int>? = null


    private val tempProgress = object : () -> Float {
        override fun invoke(): Float {
            // Maps temp onto the drawing range and clamps it to 0..1. For example, 25 with a
            // drawing minimum of 17.5 and a maximum of 32 gives 7.5 / 14.5 ≈ 0.517.
            val tempProgress = (temp - minDrawingTemp) / (maxTemp - minDrawingTemp)
            return when {
                tempProgress < 0 -> 0f
                tempProgress > 1 -> 1f
                else             -> tempProgress
            }
        }
    }
    private val tempAngle = object : () -> Float {
        override fun invoke(): Float {
            // Converts progress into sweep degrees; the 0.517 example gives about 144.8° of the
            // 280° track.
            return tempProgress.invoke() * TEMP_SWEEP_ANGLE
        }
    }
    @SuppressLint("DefaultLocale")
    val tempDisplayText: () -> String = object : () -> String {
        override fun invoke(): String {
            // The label comes from the nearest slot rather than from temp itself, so values
            // between slots, or mid-animation, show the nearest allowed setpoint.
            val indexClosestTemp = findClosestAcceptTempPos(temp, acceptableTemps)
            return if (indexClosestTemp >= 0) {
                when (indexClosestTemp) {
                    // With isToShowHiLoTemp set, the last slot shows the uppercased high label and
                    // the first slot shows the low label in place of their numbers.
                    acceptableTemps.size - 1 -> if (isToShowHiLoTemp) {
                        resources.getString(R.string.text_temperature_high_warm).uppercase()
                    } else {
                        acceptableTemps[indexClosestTemp] ?: return ""
                    }
                    0                        -> if (isToShowHiLoTemp) {
                        resources.getString(R.string.text_temperature_low_cool).uppercase()
                    } else {
                        acceptableTemps[indexClosestTemp] ?: return ""
                    }
                    else                     -> acceptableTemps[indexClosestTemp] ?: return ""
                }
            } else ""
        }

    }
    @SuppressLint("DefaultLocale")
    val shouldDrawTempUnit: () -> Boolean = object : () -> Boolean {
        override fun invoke(): Boolean {
            // The unit is hidden exactly when the label is the high or low word, so it is shown
            // with numbers only.
            return tempDisplayText.invoke() != resources.getString(R.string.text_temperature_high_warm).uppercase() && tempDisplayText.invoke() !=
                    resources.getString(R.string.text_temperature_low_cool).uppercase()
        }
    }
    val tempDisplayUnit: () -> String = object : () -> String {
        override fun invoke(): String {
            // The unit text follows whatever unit setTemp last supplied.
            return resources.getString(Utility.getTemperatureUnitStringRes(tempUnit))
        }
    }

    private val tempProgressDividerPaint: Paint
    private val tempTextPaint: Paint
    private val tempTextUnitPaint: Paint


    private var tempProgressWidth: Float = 0.toFloat()
    private var tempBackgroundWidth: Float = 0.toFloat()
    private var innerStrokeWidth: Float = 0.toFloat()

    private var animator: ValueAnimator? = null

    /**
     * Selects both the touch behaviour and the gradient colors; a change made by setClimateStatus
     * reaches the gradient only when setTemp next builds the shader.
     */
    private var isTurnedOn = true

    val isAnimating: Boolean
        get() {
            return animator?.isRunning ?: false
        }

    /**
     * Set by setTemp; lets the end slots read as high and low words.
     */
    private var isToShowHiLoTemp = false
    /**
     * Called on release of a drag with the new snapped temperature, only when it differs from the
     * value at touch-down.
     */
    var onTempChangedListener: ((Float) -> Unit)? = null
    /**
     * Called on a touch while the climate is on, at most once per 300 ms.
     */
    var onTempChangedClickListener: (() -> Unit)? = null

    init {

        innerBackgroundPaint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
        }
        innerBorderPaint = Paint().apply {
            color = Color.LTGRAY
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        tempBackgroundPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.mainTextMitsu)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        tempProgressPaint = Paint().apply {
            // Placeholder color; setTemp replaces it with the sweep gradient shader as soon as
            // there are at least two slots.
            color = Color.RED
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        tempProgressDividerPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = resources.getDimension(R.dimen.thin_stroke_width)
        }
        tempTextPaint = Paint().apply {
            color = Color.BLACK
            textSize = resources.getDimension(R.dimen.climate_temp_text)
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }
        tempTextUnitPaint = Paint().apply {
            color = Color.BLACK
            textSize = resources.getDimension(R.dimen.climate_unit_text)
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }

    private fun angleToCenter(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float
    ): Float {
        // atan2 of (y2 - y1, x2 - x1) in degrees, in the range -180..180, with y growing downward
        // as on the canvas.
        val rad = atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())
        return Math.toDegrees(rad).toFloat()
    }

    private fun createOvalRect(
            cX: Float,
            cY: Float,
            radius: Float
    ): RectF {
        return RectF(cX - radius, cY - radius, cX + radius, cY + radius)
    }




    private fun setupInnerCircle(
            radius: Float,
            strokeWidth: Float
    ) {
        // The border's shadow is drawn with the main text color, spread over twice the stroke
        // width.
        innerCircleRect.set(createOvalRect(cX, cY, radius))
        innerBorderPaint.strokeWidth = strokeWidth
        innerBorderPaint.setShadowLayer(
                strokeWidth * 2,
                0f,
                0f,
                ContextCompat.getColor(context, R.color.mainTextMitsu)
        )
        // The whole view switches to a software layer so the border paint's shadow layer is
        // rendered.
        setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                innerBorderPaint
        )
    }

    private fun setupTemperatureBar(
            strokeWidth: Float,
            backgroundStrokeWidth: Float,
            radius: Float
    ) {
        tempProgressPaint.strokeWidth = strokeWidth
        tempBackgroundPaint.strokeWidth = backgroundStrokeWidth
        tempBarRect.set(createOvalRect(cX, cY, radius))
    }

    private fun sweepGradient(): SweepGradient {
        // A SweepGradient starts at 3 o'clock; the 90° rotation below moves its zero to 6 o'clock.
        // The stop at 40/360 then lands at canvas 130°, the start of the track, and 320/360 lands
        // at 410°, its end. When on, every color is hotRed; when off, the arc runs from gray
        // through manualSeek to blue500.
        val gradient = SweepGradient(
                cX,
                cY,
                intArrayOf(
                        ContextCompat.getColor(
                                context,
                                if (isTurnedOn) R.color.hotRed else R.color.gray
                        ),
                        ContextCompat.getColor(
                                context,
                                if (isTurnedOn) R.color.hotRed else R.color.gray
                        ),
                        ContextCompat.getColor(
                                context,
                                if (isTurnedOn) R.color.hotRed else R.color.manualSeek
                        ),
                        ContextCompat.getColor(
                                context,
                                if (isTurnedOn) R.color.hotRed else R.color.blue500
                        ),
                        ContextCompat.getColor(context, if (!isTurnedOn) R.color.blue500 else R.color.hotRed)
                ),
                floatArrayOf(40 / 360f, (40 + 50) / 360f, 115 / 360f, (320 - 50) / 360f, 320 / 360f)
        )
        val gradientMatrix = Matrix()
        gradientMatrix.postRotate(90f, cX, cY)
        gradient.setLocalMatrix(gradientMatrix)
        return gradient
    }

    /**
     * Returns, as text, the map position of the slot whose parsed value equals temp. With two or
     * fewer entries it always returns the first slot's position; with a null or empty map, or no
     * match, the result stays the empty string.
     */
    fun getIndexTempPosmapByValue(temp: Float): String {
        var strFormat = ""
        mPosMap?.takeIf { it.isNotEmpty() }?.let { posMap ->
            val strTemp = acceptableTemps.firstOrNull() {
                it?.toFloatOrNull() == temp
            }
            if (posMap.size <= 2) {
                strFormat = posMap[acceptableTemps[0]].toString()
            } else if (strTemp != null) {
                strFormat = posMap[strTemp].toString()
            } else {
                if (temp.toString() == "LO") {
                    strFormat = posMap[acceptableTemps[0]].toString()
                } else {
                    if (temp.toString() == "HI") {
                        strFormat = posMap[acceptableTemps[acceptableTemps.size - 1]].toString()
                    }
                }
            }
        }


        return strFormat
    }

    private fun drawTempProgressDivider(
            canvas: Canvas,
            paint: Paint,
            cX: Float,
            cY: Float,
            radius: Float,
            strokeWidth: Float,
            startAngle: Float,
            maxSweepAngle: Float,
            minTemp: Float,
            maxTemp: Float,
            currentSweepAngle: Float,
            acceptableTemps: Array<String?>
    ) {
        // Dividers start at the drawing minimum, one step below the lowest accepted temperature
        val acceptTemps = listOf(minDrawingTemp.toString()).plus(acceptableTemps.filterNotNull())
        // Each string is parsed to a float and non-numeric entries are dropped, so only numeric
        // slots, plus the drawing minimum, get a divider.
        val positions =
                acceptTemps.map { it?.toFloatOrNull() }
        positions.filterNotNull().forEach { position ->

            calculateAndDraw(
                    minDrawingTemp,
                    maxTemp,
                    maxSweepAngle,
                    startAngle,
                    currentSweepAngle,
                    cX,
                    radius,
                    strokeWidth,
                    cY,
                    canvas,
                    paint,
                    position
            )
        }

    }

    private fun calculateAndDraw(
            minTemp: Float,
            maxTemp: Float,
            maxSweepAngle: Float,
            startAngle: Float,
            currentSweepAngle: Float,
            cX: Float,
            radius: Float,
            strokeWidth: Float,
            cY: Float,
            canvas: Canvas,
            paint: Paint,
            position: Float
    ) {
        val currentTemp = position
        // Same mapping as tempProgress but without clamping. For example, a divider at 25 with a
        // minimum of 17.5 and a maximum of 32 lands at 130 + 0.517 × 280 ≈ 274.8°.
        val progress = (currentTemp - minTemp) / (maxTemp - minTemp)
        val angle = startAngle + progress * maxSweepAngle
        // Dividers past the current end of the progress arc are skipped, so they appear only on
        // the filled part.
        if (angle > startAngle + currentSweepAngle) return
        // The divider is a radial line spanning the stroke width, from radius - width/2 to radius
        // + width/2, so it cuts across the whole progress band.
        val x1 = cX + (radius - strokeWidth / 2) * cos(Math.toRadians(angle.toDouble()))
        val y1 = cY + (radius - strokeWidth / 2) * sin(Math.toRadians(angle.toDouble()))
        val x2 = cX + (radius + strokeWidth / 2) * cos(Math.toRadians(angle.toDouble()))
        val y2 = cY + (radius + strokeWidth / 2) * sin(Math.toRadians(angle.toDouble()))
        canvas.drawLine(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat(), paint)
    }

    /**
     * Snaps temp to the nearest numeric slot. If no slot parses, or the chosen slot is null, the
     * input is returned unchanged.
     */
    private fun fitTemp(temp: Float): Float {
        val idx = findClosestAcceptTempPos(temp, acceptableTemps)
        return if (idx > -1) {
            (acceptableTemps[idx] ?: return temp).toFloatOrNull() ?: temp
        } else temp
    }

    private fun getMinimumDrawingTemp(acceptableTemps: Array<String?>): Float {
        // Example: min 18, max 32 and 29 entries from filterNotNull() give a step of 14 / 28 = 0.5 and a
        // drawing minimum of 17.5.
        val actualStep = (maxTemp - minTemp) / (acceptableTemps.filterNotNull().size - 1)
        return minTemp - actualStep
    }

    private fun initAcceptableTemps(acceptableTemps: Map<String, Int>): Array<String?> {
        val size =
                acceptableTemps.maxByOrNull { it.value }?.value ?: 0
        return if (size == 0) emptyArray()
        else arrayOfNulls<String>(size).also {
            for (temp in acceptableTemps) {
                it[temp.value - 1] = temp.key
            }
        }
    }

    private fun drawTempText(
            canvas: Canvas,
            textPaint: Paint,
            unitTextPaint: Paint,
            tempText: String,
            shouldHaveUnit: Boolean,
            units: String
    ) {
        canvas.drawText(
                tempText,
                cX,
                cY - (textPaint.descent() + textPaint.ascent()) / 2,
                textPaint
        )
        if (shouldHaveUnit) canvas.drawText(
                units,
                cX,
                cY + canvas.width / 5 - (unitTextPaint.descent() + unitTextPaint.ascent()) / 2,
                unitTextPaint
        )
    }

    private fun findClosestAcceptTempPos(
            temp: Float,
            acceptableTemps: Array<String?>
    ): Int {
        // Linear scan over the slots that parse as numbers. Because the comparison is strict, a
        // tie keeps the earlier index: 18.25 against 18 and 18.5 returns the index of 18. Returns
        // -1 if no slot parses.
        var idx = -1
        var minTemp = Float.MAX_VALUE
        acceptableTemps.forEachIndexed { i, strTemp ->
            run {
                val floatTemp = strTemp?.toFloatOrNull() ?: return@run
                val diff = floatTemp - temp
                if (abs(diff) < minTemp) {
                    minTemp = abs(diff)
                    idx = i
                }
            }
        }
        return idx
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The border ring is drawn first and the white disc over it covers the ring's inner half,
        // leaving the outer half and its shadow visible.
        canvas.drawArc(
                innerCircleRect,
                0f,
                360f,
                false,
                innerBorderPaint
        )
        canvas.drawArc(
                innerCircleRect,
                0f,
                360f,
                false,
                innerBackgroundPaint
        )
        // Thin full-length track first, then the thicker progress arc over it, both from 130°
        // clockwise.
        canvas.drawArc(
                tempBarRect,
                TEMP_START_ANGLE,
                TEMP_SWEEP_ANGLE,
                false,
                tempBackgroundPaint
        )
        canvas.drawArc(
                tempBarRect,
                TEMP_START_ANGLE,
                tempAngle.invoke(),
                false,
                tempProgressPaint
        )

        // Dividers need a visible arc and at least two slots, which also keeps the step used for
        // the drawing minimum finite.
        if (tempAngle.invoke() > 0 && acceptableTemps.size > 1)
            drawTempProgressDivider(
                    canvas,
                    tempProgressDividerPaint,
                    cX,
                    cY,
                    tempBarRadius,
                    tempProgressWidth,
                    TEMP_START_ANGLE,
                    TEMP_SWEEP_ANGLE,
                    minTemp,
                    maxTemp,
                    tempAngle.invoke(),
                    acceptableTemps
            )
        // The vehicle's country configuration decides whether numeric labels go through
        // TextUtils.formatNumericString with the "0.##" pattern; the high and low words are passed
        // through unchanged.
        val countryCode = AppData.getInstance().selectedVehicle?.getCountryEnum()?.getCountryConfig()
        val strText = if (countryCode != null && countryCode.isPhoneNumberLocal) {
            when {
                tempDisplayText.invoke() == resources.getString(R.string.text_temperature_high_warm).uppercase() -> {
                    resources.getString(R.string.text_temperature_high_warm).uppercase()
                }
                tempDisplayText.invoke() == resources.getString(R.string.text_temperature_low_cool).uppercase()  -> {
                    resources.getString(R.string.text_temperature_low_cool).uppercase()
                }
                else                                                            -> {
                    if (tempDisplayText.invoke().isNotEmpty()) TextUtils.formatNumericString(
                            tempDisplayText.invoke(),
                            "0.##"
                    ) else ""
                }
            }
        } else {
            tempDisplayText.invoke()
        }

        drawTempText(
                canvas,
                tempTextPaint,
                tempTextUnitPaint,
                strText,
                shouldDrawTempUnit.invoke(),
                tempDisplayUnit.invoke()
        )
    }

    override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Radii come from the width only, so the dial assumes the width is the smaller side; the
        // height only moves the center.
        cX = w / 2.toFloat()
        cY = h / 2.toFloat()
        // Example with w = 330: progress band 30, track 10, and bar radius 150, so the band's
        // outer edge touches the view edge.
        tempProgressWidth = w / 11.toFloat()
        tempBackgroundWidth = tempProgressWidth / 3
        tempBarRadius = cX - tempProgressWidth / 2

        setupTemperatureBar(tempProgressWidth, tempBackgroundWidth, tempBarRadius)

        innerStrokeWidth = resources.getDimension(R.dimen.thin_stroke_width)
        // The inner disc stays clear of the band by the band width, half the border stroke and a
        // w/33 gap: 165 - 30 - stroke/2 - 10 for w = 330.
        val innerCircleRadius = cX - tempProgressWidth - innerStrokeWidth / 2 - w / 33f
        setupInnerCircle(innerCircleRadius, innerStrokeWidth)
    }

    /**
     * elapsedRealtime of the last accepted click, used to ignore touches within 300 ms of it.
     */
    private var lastClickTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        // While the climate is on, every touch event is treated as a click attempt and false is
        // returned, so no further events of that gesture arrive here.
        if (isTurnedOn) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return false
            } else {
                lastClickTime = SystemClock.elapsedRealtime()
                onTempChangedClickListener?.invoke()
                return false
            }

        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            tempCache = temp
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                val angleFromCenter =
                        angleToCenter(event.x, event.y, cX, cY) + 180
                val deltaAngle =
                        if (angleFromCenter <= 90f) angleFromCenter + 360 else angleFromCenter

                // Fraction along the track, which can fall outside 0..1. Right of center: (360 -
                // 130) / 280 ≈ 0.82, so 18 + 0.82 × 14 ≈ 29.5, which snaps to 29.5 with
                // half-degree slots. Below center the fraction is above 1 and snaps to the last
                // slot.
                val tempProper = (deltaAngle - TEMP_START_ANGLE) / TEMP_SWEEP_ANGLE
                // Here the value spans minTemp..maxTemp, while drawing uses minDrawingTemp as its
                // lower end.
                temp = minTemp + tempProper * (maxTemp - minTemp)
                temp = fitTemp(temp)
                this.invalidate()
            }
        }

        // The change is reported only on release, and only if the snapped value differs from the
        // one at touch-down.
        if (event.action == MotionEvent.ACTION_UP && tempCache != temp)
            onTempChangedListener?.invoke(temp)

        return true
    }

    fun revokeTemp() {
        // Restores the value from the last touch-down and clears it, so a second call does nothing
        // until another gesture starts.
        tempCache?.let {
            temp = it
            tempCache = null
            this.invalidate()
        }
    }

    fun setClimateStatus(isTurnedOn: Boolean) {
        this.isTurnedOn = isTurnedOn
    }

    fun setTemp(
            tempUnit: Units.TemperatureUnit,
            minTemp: Float,
            maxTemp: Float,
            temp: Float,
            posMap: Map<String, Int>,
            animate: Boolean,
            isToShowHiLoTemp: Boolean
    ) {

        this.isToShowHiLoTemp = isToShowHiLoTemp
        this.tempUnit = tempUnit
        this.minTemp = minTemp
        this.maxTemp = maxTemp
        // The slots must be rebuilt before the drawing minimum and fitTemp below, since both read
        // them.
        this.acceptableTemps = initAcceptableTemps(posMap)
        this.minDrawingTemp = getMinimumDrawingTemp(this.acceptableTemps)
        mPosMap = posMap
        // With at most one slot, the unit, range and slots are updated but temp, the shader and
        // any running animation stay as they were.
        if (this.acceptableTemps.size <= 1) return

        tempProgressPaint.shader = sweepGradient()
        val newValue = fitTemp(temp)

        // Any running animation is cancelled first so two animators do not write temp at the same
        // time.
        animator?.cancel()
        if (animate) {
            // The animation always starts from minTemp, not from the current value. Its duration
            // scales with distance: 25 within 18..32 gives 7 / 14 × 2000 = 1000 ms.
            animator = ValueAnimator.ofFloat(minTemp, newValue).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration =
                        ((newValue - minTemp) / (maxTemp - minTemp) * ANIM_MAX_DURATION).toLong()
                addUpdateListener { valueAnimator ->
                    this@EvClimateView.temp = valueAnimator.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            this.temp = newValue
            invalidate()
        }
    }

    /**
     * Animates to a new value using the slots, range and shader from the last setTemp, and
     * animates even for an unchanged value. With no numeric slots the target is used without
     * snapping.
     */
    fun updateCurrentTemp(@FloatRange(from = 0.0) targetTemp: Float) {
        val fitTemp = fitTemp(targetTemp)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(minTemp, fitTemp).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = ((fitTemp - minTemp) / (maxTemp - minTemp) * ANIM_MAX_DURATION).toLong()
            addUpdateListener { valueAnimator ->
                temp = valueAnimator.animatedValue as kotlin.Float
                invalidate()
            }
            start()
        }
    }

    companion object {
        /**
         * Canvas angles run clockwise from 3 o'clock: the track starts at 130° and ends at 410°,
         * which is 50°, leaving an 80° gap at the bottom centered on 90°.
         */
        const val TEMP_START_ANGLE = 130f

        const val TEMP_SWEEP_ANGLE = 280f

        /**
         * Duration of an animation that covers the full minTemp..maxTemp range; shorter moves
         * scale down from it.
         */
        const val ANIM_MAX_DURATION: Long = 2000
    }
}
