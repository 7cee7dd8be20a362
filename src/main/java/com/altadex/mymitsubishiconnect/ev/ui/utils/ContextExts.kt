package com.altadex.mymitsubishiconnect.ev.ui.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.graphics.Point
import android.view.Display
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.altadex.mymitsubishiconnect.extras.LocalizedContextWrapper
import java.util.Locale

/**
 * Converts DP to PX
 */
fun Context.dpToPx(dp: Float) = dp * resources.displayMetrics.density

/**
 * Converts DP to PX
 */
fun Context.dpToPx(dp: Int) = dp * resources.displayMetrics.density

/**
 * Converts PX to DP
 */
fun Context.pxToDp(px: Float) = px / resources.displayMetrics.density

/**
 * @param resId - color resource id
 * @return color value to pass to methods requesting color ints
 *
 */
@ColorInt
fun Context.getColorInt(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)

/**
 * getRealSize reports the full display size in pixels, including areas covered by system bars.
 */
fun Context.getScreenSize(): Point {
    val windowManager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = windowManager.defaultDisplay

    return Point().also { point ->
        display.getRealSize(point)
    }
}

/**
 * Resolves the string through a context wrapped for the given locale, regardless of this context's
 * own locale.
 */
fun Context.getStringByLocale(
    @StringRes stringId: Int,
    locale: Locale
): String = LocalizedContextWrapper.wrapWithLocale(this, locale).getString(stringId)

/**
 * toInt truncates toward zero. For example, at density 3, 2.7 × 3 = 8.1 gives 8.
 */
fun Context.getHeightStatusBar() = dpToPx(2.7f).toInt()

/**
 * A map marker image drawn from a drawable (vector or bitmap) at its own size.
 */
fun Context.getBitmapDescriptor(@DrawableRes id: Int): BitmapDescriptor {
    val drawable = ContextCompat.getDrawable(this, id) ?: return BitmapDescriptorFactory.defaultMarker(0f)
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

@JvmName("getBitmapDescriptorFor")
fun getBitmapDescriptor(context: Context, @DrawableRes id: Int): BitmapDescriptor = context.getBitmapDescriptor(id)

/**
 * Opens the phone's dialler with the number filled in; the user places the call.
 */
fun Context.openCallApp(phoneNumber: String) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

@JvmName("openCallAppFor")
fun openCallApp(context: Context, phoneNumber: String) = context.openCallApp(phoneNumber)
