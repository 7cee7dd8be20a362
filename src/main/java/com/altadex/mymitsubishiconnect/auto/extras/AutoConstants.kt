/*
 * Provides the car-screen helpers: a drawable Uri for a vehicle image chosen by model and color
 * code, a night-mode check, bitmap scaling, a formatted last-status time, and an asynchronous
 * subscription fetch that stores its result on the vehicle. The methods share no state.
 * getCarImageURIForVehicle builds a resource name, resolves it to an ID and passes that ID to
 * getURIForDrawables. The time formatter reads its pattern from the app-wide selected vehicle's
 * country, not from the vehicle passed in.
 */
package com.altadex.mymitsubishiconnect.auto.extras

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Subscription
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import app.remote.requests.VehicleSubscriptionsCall
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AutoConstants {
    /**
     * Helper method to get the corresponding Vehicle image as Uri for the given vehicle.
     */
    fun getCarImageURIForVehicle(
        context: Context,
        vehicle: Vehicle?,
        small: Boolean
    ): Uri {
        // Despite its name, vin holds the exterior color code; "u17" is used when there is no
        // vehicle and is also the fallback code below.
        var vin = vehicle?.exteriorColorCode() ?: "u17"
        var modelYear = vehicle?.model() ?: "ns"
        // Trims, lowercases with the default locale and strips non-alphanumerics, so " W-13 "
        // becomes "w13".
        val trimmed = vin.trim { it <= ' ' }.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9]".toRegex(), "")
        modelYear = modelYear.lowercase(Locale.getDefault())
        // Example: model "GK", color "W13" and small give "auto_gk_w13_small".
        var fileName = "auto_" + modelYear + "_" + trimmed
        if (small) {
            fileName += "_small"
        }
        // getIdentifier returns 0 when no drawable with this name exists.
        var resourceId = context.resources.getIdentifier(fileName, "drawable", context.packageName)
        if (resourceId == 0) {
            //image not present for color code, fallback on default generic image
            fileName = "auto_" + modelYear + "_" + "u17"
            resourceId = context.resources.getIdentifier(fileName, "drawable", context.packageName)
        }
        return getURIForDrawables(context, resourceId)
    }

    fun getURIForDrawables(context: Context, drawableId: Int): Uri {
        // Builds an android.resource Uri that addresses the drawable by numeric ID rather than by
        // name.
        return Uri.parse("android.resource://" + context.packageName + "/" + drawableId)
    }

    fun isNightMode(context: Context): Boolean {
        // Masking keeps only the night bits, so both NIGHT_NO and NIGHT_UNDEFINED give false.
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        // Width and height are scaled independently: 200x100 to 100x100 gives factors 0.5 and 1.0,
        // so the aspect ratio is not kept.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, false
        )
        // The input bitmap is recycled here unless it is returned, so callers must not use bm
        // after this call.
        if (resizedBitmap !== bm) {
            bm.recycle()
        }
        return resizedBitmap
    }

    fun getCurrentDataTime(v: Vehicle?, context: Context): String {
        if (v != null) {
            // Reads the map from data freshness to timestamp string for the VHR property.
            val map = v.getPropertyDataState(VehiclePropertyType.VHR)
            // A Stale entry wins over Latest when both are present.
            val timeMS: String? = if (map.containsKey(Vehicle.DataFreshness.Stale)) {
                map[Vehicle.DataFreshness.Stale]
            } else {
                map[Vehicle.DataFreshness.Latest]
            }
            if (timeMS != null && timeMS.isNotEmpty()) {
                // The string is read as epoch milliseconds; toLong throws NumberFormatException on
                // non-numeric text.
                val vehicleStatusTime = Date(timeMS.toLong())
                val vehicle = AppData.getInstance().selectedVehicle
                val country = with(VehicleExt) { vehicle.getCountryEnum() }
                val pattern = country.countryConfig.dateTimeFormat.dateTimeFormat
                val dateForamt: DateFormat =
                    SimpleDateFormat(pattern, context.getLocale())
                // Formats in UTC whatever the device time zone.
                dateForamt.timeZone = TimeZone.getTimeZone("UTC")
                return dateForamt.format(vehicleStatusTime)
            }
        }
        // An empty string means no vehicle or no usable timestamp.
        return ""
    }

    fun setActiveSubscriptions(vehicle: Vehicle?) {
        if (vehicle == null) {
            return
        }
        val subscriptionsCall = VehicleSubscriptionsCall(vehicle)
        // The callback runs later and the method returns nothing. The vehicle's subscriptions
        // change only when the response map holds a non-null "subscriptions" entry.
        AtspService2.sharedInstance().send(subscriptionsCall) { map ->
            if (map["subscriptions"] != null) {
                val subscriptions = map["subscriptions"] as List<Subscription>
                vehicle.setSubscriptions(subscriptions)
            }
        }
    }
}
