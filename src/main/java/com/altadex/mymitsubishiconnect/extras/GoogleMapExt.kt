/*
 * GoogleMap helpers: drawRadiusCircle adds an invisible circle and uses zoomForRadius to frame it,
 * applyMapStyle loads the raw style resource, and addLegacyMarker adds a marker only on older
 * Android versions.
 */
package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlin.math.ln

object GoogleMapExt {
    @JvmStatic
    fun GoogleMap.drawRadiusCircle(center: LatLng, radius: Double = 1500.0) {
        val circleOptions = CircleOptions()
            .center(center)
            .radius(radius)
            .strokeColor(Color.TRANSPARENT)
            .fillColor(Color.TRANSPARENT)

        // The circle is fully transparent and not clickable, so it only serves as the radius
        // source for the zoom calculation.
        val circle = this.addCircle(circleOptions)
        circle.isClickable = false

        val zoomLevel = circle.zoomForRadius()
        moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel.toFloat()))
    }

    @JvmStatic
    fun GoogleMap.applyMapStyle(context: Context) {
        try {
            val success = this.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style)
            )
            // setMapStyle reports a style that could not be applied by returning false rather than
            // by throwing.
            if (!success) {
                DLog.logWarning("mmc-app", "Failed to style google map.")
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun Circle.zoomForRadius(): Int {
        // Zoom is 16 minus log2(radius / 500), truncated toward zero. The default 1500 gives 16 -
        // 1.585 = 14.415, so 14, and 500 gives 16. Each doubling of the radius lowers the zoom by
        // one.
        val scale = radius / 500
        return (16 - ln(scale) / ln(2.0)).toInt()
    }

    fun GoogleMap.addLegacyMarker(currentLatLng: LatLng) {
        // Runs only up to API level M; on newer versions no marker is added.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val markerOption = MarkerOptions()
            markerOption.position(currentLatLng)
            markerOption.icon(BitmapDescriptorFactory.defaultMarker(240f))
            this.addMarker(markerOption)
        }
    }
}
