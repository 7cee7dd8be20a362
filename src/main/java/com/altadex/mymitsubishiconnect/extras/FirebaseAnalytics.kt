/*
 * Forwards analytics calls to Firebase when BuildUtils reports enabled, choosing either a screen
 * log or a parameterised event; otherwise each call is only written to the debug log.
 */
package com.altadex.mymitsubishiconnect.extras

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics(context: Context) : IAnalytics {
    private val firebaseInstance = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)

    override fun logEvent(activity: Activity?, eventId: String, properties: HashMap<String, String>?) {
        if (BuildUtils.INSTANCE.isEnabled()) {
            // Null properties with an activity mean a screen view; if both are null while logging
            // is enabled, nothing is recorded.
            if (properties == null && null != activity) {
                firebaseInstance.logScreen(activity, eventId)
            } else if (properties != null) {
                val params = Bundle()
                
                properties.keys.forEach { key ->
                    params.putString(key, properties[key])
                }
                firebaseInstance.logEvent(eventId, params)
            }
        } else {
            firebaseInstance.logEventDebug(activity, eventId, properties)
        }
    }
}
