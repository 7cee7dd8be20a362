/*
 * Sends remote-operation and screen analytics to Firebase. sendROAnalytics records a start
 * timestamp under the lowercased operation name, and the success and failure calls later read that
 * entry to compute the elapsed milliseconds and log a duration event. Every remote-operation event
 * goes through logEvent, which either logs to FirebaseAnalytics directly or hands the name and map
 * to the logEventDebug extension, depending on what BuildUtils reports.
 */
package com.altadex.mymitsubishiconnect.ev.firebase

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.extras.BuildUtils
import com.altadex.mymitsubishiconnect.extras.logEventDebug
import com.altadex.mymitsubishiconnect.extras.logScreen
import java.util.Date
import java.util.Locale

class EvFirebaseAnalyticsImpl(private val firebaseAnalytics: FirebaseAnalytics) :
    EvFirebaseAnalytics {

    companion object {
        private const val ACTION = "action"
        private const val LABEL = "label"
    }

    /**
     * Start times in epoch milliseconds, keyed by "ro_" plus the lowercased name; a new start of
     * the same operation overwrites the earlier entry.
     */
    var timeStampMap = mutableMapOf<String, Long>()

    private fun logEvent(eventName: String, map: HashMap<String, String>? = null) {
        if (BuildUtils.INSTANCE.isEnabled()) {
            if (map == null) {
                firebaseAnalytics.logEvent(eventName, null)
            } else {
                val bundle = Bundle()
                map.keys.forEach { key -> bundle.putString(key, map[key]) }
                firebaseAnalytics.logEvent(eventName, bundle)
            }
        } else {
            firebaseAnalytics.logEventDebug(null, eventName, map)
        }
    }

    override fun sendROAnalytics(roName: String) {
        val eventName = "ro_${roName.lowercase(Locale.ROOT)}"
        timeStampMap[eventName] = Date().time
        val map = HashMap<String, String>()
        map["operation"] = eventName
        logEvent(eventName, map)
    }

    override fun sendROFailWithTime(roName: String) {
        val eventName = "ro_${roName.lowercase()}"
        // If no start was recorded for this name, time is null and a duration of 0 is logged.
        val time = timeStampMap[eventName]?.let { Date().time - it }
        sendROSuccessWithTime(roName, false, time ?: 0)
    }

    override fun sendROSuccessWithTime(roName: String) {
        val eventName = "ro_${roName.lowercase()}"
        val time = timeStampMap[eventName]?.let { Date().time - it }
        sendROSuccessWithTime(roName, true, time ?: 0)
    }

    override fun sendScreenViewEvent(
        activity: Activity,
        screenName: String,
        screenClass: String?
    ) {
        firebaseAnalytics.logScreen(activity, screenName, screenClass)
    }

    /**
     * For roName "Lock" with 1500 ms elapsed and status true, this logs event
     * "ro_lock_success_duration" with that same key mapped to "1500".
     */
    private fun sendROSuccessWithTime(roName: String, status: Boolean, time: Long) {
        val status = if (status) "_success_duration" else "_failure_duration"
        val eventName = "ro_${roName.lowercase(Locale.getDefault())}$status"
        val map = HashMap<String, String>()
        map[eventName] = time.toString()
        logEvent(eventName, map)
    }
}
