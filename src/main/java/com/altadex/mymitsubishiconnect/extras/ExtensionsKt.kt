/*
 * Adds a dp-to-pixel conversion truncated to Int, and a vehicle exterior color name that can come
 * from a localized string resource.
 */
package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import com.valrira.atsp.service.model.Vehicle
import java.util.Locale

fun Utility.convertValue(value: Int) = Utility.dpToPx(value).toInt()

fun Vehicle.getExteriorColorName(context: Context): String {
    if (model() == "DG") {
        val colorKey =  "${model()}_${exteriorColorCode()}".uppercase(Locale.getDefault())
        // getIdentifier returns 0 when no string resource has this key, so the vehicle's own
        // exteriorColor text is used instead.
        val resId = context.resources.getIdentifier(colorKey, "string", context.packageName)
        if (resId > 0) {
            return context.getString(resId)
        }
    }
    return exteriorColor()
}
