/*
 * Renders a charging-connector drawable to a bitmap and draws it onto a canvas at a spot fixed
 * relative to a base rectangle. The constructor picks the drawable state from the charging state,
 * sizes the bitmap and stores the destination rect. setState re-renders the bitmap, and
 * attachToBaseFrame draws whichever bitmap is current.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState

class ChargerGun(context: Context, baseRect: Rect,
                 currentState: EvChargingState) {

    var currentState: EvChargingState
    var chargerBitmap: Bitmap
    private var chargerDrawable: Drawable
    private var gunHeight: Int
    private var gunWidth: Int
    private val rect: Rect

    init {
        this.currentState = currentState
        chargerDrawable = ContextCompat.getDrawable(context, R.drawable.chargergun)!!
        chargerDrawable.state = getChargerGunStateList(this.currentState)
        // Example: a base 1000 px high gives an 80 px gun, and a drawable with a 40x80 intrinsic
        // size then gets a width of 40, keeping its aspect ratio.
        gunHeight = (baseRect.height() * 0.08).toInt()
        gunWidth = gunHeight * chargerDrawable.intrinsicWidth / chargerDrawable.intrinsicHeight
        chargerBitmap = chargerDrawable.toBitmap(width = gunWidth, height = gunHeight)

        //new Rect must be computed with perspective of baseFrame and Ratios
        val left = baseRect.left + (baseRect.width() * 0.9).toInt()
        val top = baseRect.top + (baseRect.height() * 0.81).toInt()
        val bottom = top + chargerBitmap.height
        val right = left + chargerBitmap.width
        rect = Rect(left, top, right, bottom)
    }

    private fun getChargerGunStateList(currentState: EvChargingState): IntArray {
        return when (currentState) {
            EvChargingState.CHARGE -> intArrayOf(R.attr.styleAsChargingTrue)
            // A negative attribute in a state set matches drawable items where that state is
            // false.
            EvChargingState.WAITING, EvChargingState.WAITING_POWER_OFF -> intArrayOf(-R.attr.styleAsChargingTrue)
            EvChargingState.ERROR -> intArrayOf(R.attr.styleAsChargingError)
            EvChargingState.NO_CHARGER, EvChargingState.NIL ->  intArrayOf(R.attr.styleAsChargingCharger)
        }
    }

    fun attachToBaseFrame(canvas: Canvas, rect: Rect? = null) {
        canvas.drawBitmap(chargerBitmap, null, rect ?: this.rect, null)
    }

    fun setState(state: EvChargingState) {
        currentState = state
        chargerDrawable.state = getChargerGunStateList(state)
        chargerBitmap = chargerDrawable.toBitmap(gunWidth, gunHeight)
        // The width follows the new state's intrinsic aspect ratio while the bitmap keeps
        // gunWidth, so drawBitmap scales the bitmap into this rect.
        rect.right = rect.left + gunHeight * chargerDrawable.intrinsicWidth / chargerDrawable.intrinsicHeight
    }
}
