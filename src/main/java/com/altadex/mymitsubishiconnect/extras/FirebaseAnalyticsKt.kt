/*
 * Adds two FirebaseAnalytics extensions: logScreen sets the current screen when BuildUtils reports
 * enabled and otherwise falls back to logEventDebug, which only writes a DLog line tagged
 * FirebaseAnalytics-DEBUG.
 */
package com.altadex.mymitsubishiconnect.extras

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.tools.DLog

internal fun FirebaseAnalytics.logEventDebug(
    activity: Activity?,
    eventId: String,
    properties: HashMap<String, String>?
) {
    if (properties == null && null != activity) {
        DLog.logDebug("FirebaseAnalytics-DEBUG", "Log Screen Event * - Activity: '${activity.javaClass.simpleName}' - ScreenName: '${eventId}'")
    } else {
        // Any call that is not a screen view lands here, so a null activity prints as 'null' and
        // the properties map prints in its toString form.
        DLog.logDebug("FirebaseAnalytics-DEBUG", "Log Event * - Activity: '${activity?.javaClass?.simpleName}' - ScreenName: '${eventId}' - properties: $properties ")
    }

}

fun FirebaseAnalytics.logScreen(
    activity: Activity,
    screenName: String,
    screenClass: String? = null,
) {
    if (BuildUtils.INSTANCE.isEnabled) {
        setCurrentScreen(activity, screenName, screenClass)
    } else {
        logEventDebug(activity, screenName, null)
    }
}
