package com.altadex.mymitsubishiconnect.sections.goa

import android.app.Activity
import com.altadex.mymitsubishiconnect.sections.goa.network.GOAPopupType

/**
 * The GOA notice (announcement or migration popup, GOAPopupType) of the session. The home screen
 * starts it for the vehicle's country each time it appears; it is decided once, kept in response,
 * and cleared (response = null) on logout, on moving to the background and on resume, so the next
 * start decides again. The tree holds no GOA call, payload or text, so no notice is fetched or
 * shown: a start records UNKNOWN.
 */
object GOAManager {
    var response: GOAPopupType? = null

    fun start(countryCode: String?, activity: Activity) {
        if (response != null) return
        response = GOAPopupType.UNKNOWN
    }
}
