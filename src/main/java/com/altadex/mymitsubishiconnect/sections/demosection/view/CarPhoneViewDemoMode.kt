package com.altadex.mymitsubishiconnect.sections.demosection.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.CarPhoneView

class CarPhoneViewDemoMode : CarPhoneView {
    constructor(context: Context) : super(context) {}

    override fun getCarImage(): Int {
        return R.drawable.demo_car
    }

    /**
     * Draw order sets stacking: the scaled car bitmap (only when carVisible), then the car image,
     * then the phone front on top, shifted by frontShift.
     */
    override fun onDraw(canvas: Canvas) {
        if (carVisible) {
            drawScaledBitmap(canvas, carBitmap, carScale, carPaint)
        }
        drawCarImage(canvas)
        canvas.drawBitmap(frontBitmap, frontOffsetX.toFloat(), (frontOffsetY + frontShift).toFloat(), frontPaint)
    }

    /**
     * Shrinks the bitmap to one fifth with integer division and filtering, e.g. 1000x600 gives
     * 200x120. A side under 5 px becomes 0, which createScaledBitmap rejects.
     */
    override fun identityBitmap(original: Bitmap): Bitmap {
        val baseWidth: Int = original.getWidth()
        val baseHeight: Int = original.getHeight()
        val ratio = 5
        val width: Int = baseWidth / ratio
        val height: Int = baseHeight / ratio
        return Bitmap.createScaledBitmap(original, width, height, true)
    }
}
