/*
 * Paints a full-screen background in three stacked layers: four dark triangles, four light
 * triangles above them, and an optional white overlay on top. The layers are built once, from the
 * view's size at its first changed layout. onDraw replays them in the order they were added to
 * drawLayers. After that, public calls only change state. animateIn, animateOut, reset and
 * showImmediately drive the light triangles, and animState makes repeated calls do nothing, while
 * enableOverlay and disableOverlay toggle showOverlay.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

class BackgroundView : View {

    companion object {
        @Retention(AnnotationRetention.SOURCE)
        annotation class State
    }

    /**
     * Set by the first initialize call, so later layout changes never rebuild the layers or add
     * duplicate entries to drawLayers.
     */
    private var initialized = false

    // 1 = shown / animating in, 2 = animating out
    @State
    private var animState = 0
    /**
     * Null until buildOverlay runs; the overlay layer checks both this and overlayPaint before
     * drawing.
     */
    private var shadowGradient: GradientDrawable? = null
    private var overlayPaint: Paint? = null
    /**
     * Top edge of the gradient band, fixed at half the height minus 400 when the overlay is built.
     */
    private var overlayOffset = 0f
    /**
     * Starts false, so the overlay layer draws nothing until enableOverlay is called.
     */
    private var showOverlay = false

    /**
     * Filled at first layout. Until then every entry is null and the ?. calls touch no triangle,
     * although animState still changes.
     */
    private val lightTriangles = arrayOfNulls<TriangleShape?>(4)
    private val darkTriangles = arrayOfNulls<TriangleShape?>(4)

    /**
     * onDraw paints these in insertion order, so the layer added last ends up on top.
     */
    private val drawLayers = ArrayList<IDrawLayer>()

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    fun show() {
        animateIn()
    }

    fun animateIn(animate: Boolean = true) {
        // Ignored while already shown; animateOut or resetState must move animState off 1 first.
        if (animState == 1) return
        animState = 1
        for (triangle in lightTriangles) {
            triangle?.setAlpha(0)
            triangle?.show()
        }
        // Triangle i gets i * delta as its second fadeTo argument: with animation the four get 0,
        // 250, 500 and 750 with 500 each, and with animate false every value is 0.
        val delta = if (animate) 250L else 0L
        val duration = if (animate) 500L else 0L
        lightTriangles[0]?.fadeTo(255, 0L * delta, duration)
        lightTriangles[1]?.fadeTo(255, 1L * delta, duration)
        lightTriangles[2]?.fadeTo(255, 2L * delta, duration)
        lightTriangles[3]?.fadeTo(255, 3L * delta, duration)
    }

    /**
     * Uses the same stagger as animateIn, 0 to 750 in steps of 250, and only fades without hiding.
     * animState 2 lets a later reset or animateIn run.
     */
    fun animateOut() {
        if (animState == 2) return
        animState = 2
        lightTriangles[0]?.fadeTo(0, 0L, 500L)
        lightTriangles[1]?.fadeTo(0, 250L, 500L)
        lightTriangles[2]?.fadeTo(0, 500L, 500L)
        lightTriangles[3]?.fadeTo(0, 750L, 500L)
    }

    fun disableOverlay() {
        showOverlay = false
        invalidate()
    }

    @JvmOverloads
    fun reset(animate: Boolean = true) {
        // Skipped while animState is 1, so a shown background needs animateOut or resetState
        // before it can be hidden here.
        if (animState == 1) return
        for (triangle : TriangleShape? in lightTriangles) {
            triangle?.setAlpha(0)
            triangle?.hide()
        }
        // With animate false no redraw is requested here; the hidden state appears at the next
        // draw.
        if (animate) invalidate()
    }

    /**
     * Build a list of 4 triangles taking up the full view space
     */
    private fun buildDarkTriangles() {
        val w = width
        val h = height
        val hw = w / 2
        val hh = h / 2
        // Each triangle joins two adjacent corners with the centre, so the four tile the whole
        // view; for a 1080 x 1920 view the shared apex is (540, 960).
        val tl = arrayOf(Point(0, 0), Point(w, 0), Point(hw, hh))
        val tr = arrayOf(Point(w, 0), Point(w, h), Point(hw, hh))
        val bl = arrayOf(Point(w, h), Point(0, h), Point(hw, hh))
        val br = arrayOf(Point(0, h), Point(0, 0), Point(hw, hh))

        // Near-black to black, painted first so it shows wherever the light triangles are faded
        // out.
        val light = Color.argb(255, 20, 20, 20)
        val dark = Color.argb(255, 0, 0, 0)
        val dir = TriangleShape.GradientDirection.LEFT
        darkTriangles[0] = TriangleShape(tl, this, dir, light, dark)
        darkTriangles[1] = TriangleShape(tr, this, dir, light, dark)
        darkTriangles[2] = TriangleShape(bl, this, dir, light, dark)
        darkTriangles[3] = TriangleShape(br, this, dir, light, dark)

        drawLayers.add(object : IDrawLayer {
            override fun draw(canvas: Canvas) {
                for (triangle: TriangleShape? in darkTriangles) {
                    triangle?.draw(canvas)
                }
            }
        })
    }

    private fun buildOverlay() {

        // Both stops are white and only alpha differs, so the band fades from opaque white to
        // transparent.
        val darkColor = Color.argb(255, 255, 255, 255)
        val transparentColor = Color.argb(0, 255, 255, 255)
        val gradient = intArrayOf(darkColor, transparentColor)
        overlayPaint = Paint()
        overlayPaint?.setColor(gradient[0])
        // BOTTOM_TOP places the first colour at the bottom, so the band is opaque at its lower
        // edge, where the solid rectangle continues it.
        shadowGradient = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradient)

        // Example: height 1920 gives offset 560, so the gradient spans 560 to 960 and the solid
        // rectangle covers 960 to 1920. A height under 800 makes the offset negative.
        overlayOffset = (height / 2 - 400).toFloat()
        shadowGradient?.setBounds(0, overlayOffset.toInt(), width, (overlayOffset + 400).toInt())

        drawLayers.add(object : IDrawLayer {
            override fun draw(canvas: Canvas) {
                if (shadowGradient != null && showOverlay && overlayPaint != null) {
                    shadowGradient!!.draw(canvas)
                    canvas.drawRect(
                        0f, overlayOffset + 400,
                        width.toFloat(), height.toFloat(), overlayPaint!!
                    )
                }
            }
        })
    }

    /**
     * Build a list of 4 triangles taking up the full view space
     */
    private fun buildLightTriangles() {
        val w = width
        val h = height
        val hw = w / 2
        val hh = h / 2
        val tl = arrayOf(Point(0, 0), Point(w, 0), Point(hw, hh))
        val tr = arrayOf(Point(w, 0), Point(w, h), Point(hw, hh))
        val bl = arrayOf(Point(w, h), Point(0, h), Point(hw, hh))
        val br = arrayOf(Point(0, h), Point(0, 0), Point(hw, hh))

        val light = Color.argb(255, 230, 230, 230)
        val dark = Color.argb(255, 255, 255, 255)
        val dir = TriangleShape.GradientDirection.LEFT
        lightTriangles[0] = TriangleShape(tl, this, dir, light, dark)
        lightTriangles[1] = TriangleShape(tr, this, dir, light, dark)
        lightTriangles[2] = TriangleShape(bl, this, dir, light, dark)
        lightTriangles[3] = TriangleShape(br, this, dir, light, dark)

        drawLayers.add(object : IDrawLayer {
            override fun draw(canvas: Canvas) {
                for (triangle: TriangleShape? in lightTriangles) {
                    triangle?.draw(canvas)
                }
            }
        })
    }

    /**
     * Dark, then light, then overlay, because drawLayers is painted in insertion order.
     */
    private fun initialize() {
        if (initialized) return
        initialized = true

        buildDarkTriangles()
        buildLightTriangles()
        buildOverlay()

        // If animateIn or showImmediately ran before this first layout, animState is already 1 and
        // this returns at once, so the new light triangles are not hidden.
        reset(false)
    }

    override fun onDraw(canvas: Canvas) {
        //draws layers for the backgrounds
        for (layer in drawLayers) {
            layer.draw(canvas)
        }
    }

    /**
     * Width and height are known here, which the build methods need for their geometry.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            initialize()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    fun enableOverlay() {
        showOverlay = true
        invalidate()
    }

    fun showImmediately() {
        // Makes the triangles visible at full alpha with no fade.
        if (animState == 1) return
        // Shares the animState guard with animateIn, so once either has run, the other is ignored
        // until animState changes.
        animState = 1
        for (triangle: TriangleShape? in lightTriangles) {
            triangle?.setAlpha(255)
            triangle?.show()
        }
        invalidate()
    }

    fun noOp() {

    }

    /**
     * Stops the running fades where they are.
     */
    fun stopAnimations() {
        for (triangle: TriangleShape? in lightTriangles) {
            triangle?.cancelFade()
        }
    }

    fun stopAnimation() = stopAnimations()

    /**
     * Forgets the shown state without changing what is drawn, so the next show fades in again.
     */
    fun resetState() {
        stopAnimations()
        animState = 0
    }

    fun prepareForSection() = resetState()

    /**
     * Fades the light background in again after resetState.
     */
    fun refresh() = animateIn()

    fun update() = animateIn()

    fun showDefault() = animateIn()

    fun showBackground() = animateIn()

    fun startAnimation() = animateIn()

    fun applySectionState() = showImmediately()

    /**
     * Back to the plain state: no overlay, light triangles hidden.
     */
    fun resetAppearance() {
        // resetState runs first so animState is 0 and reset(true) is not skipped by its guard;
        // reset then requests the redraw.
        resetState()
        disableOverlay()
        reset(true)
    }

    fun showOverlay() = enableOverlay()

    fun hideOverlay() = disableOverlay()

    /**
     * While an operation runs, the white overlay covers the lower half of the screen.
     */
    fun enterProgressMode() = enableOverlay()

    /**
     * Unlike disableOverlay, skips invalidate when animate is false, so the overlay stays on
     * screen until something else redraws the view.
     */
    fun exitProgressMode(animate: Boolean) {
        showOverlay = false
        if (animate) invalidate()
    }

    /**
     * Implemented by the three anonymous layers in the build methods, each drawing straight onto
     * the canvas given to onDraw.
     */
    interface IDrawLayer {
        fun draw(canvas: Canvas)
    }
}
