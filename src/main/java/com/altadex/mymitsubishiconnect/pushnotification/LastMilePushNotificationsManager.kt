/*
 * Turns a last-mile push message into a LastMilePayload and sends it on based on whether the app
 * is visible. handleRemoteMessage reads the roStatus, title and message entries from the message
 * data. It parses roStatus into RoStatus with Gson and hands the payload to dispatchPayload. In
 * the foreground the payload rides on the caller's intent as a local broadcast and a stored
 * notification is kept. In the background a system notification carrying the payload is shown.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valrira.atsp.service.model.notification.LastMilePayload
import com.valrira.atsp.service.model.notification.RoStatus
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import com.google.gson.Gson
import java.util.HashMap

class LastMilePushNotificationsManager(
    private var category: PushNotificationsCategory = PushNotificationsCategory.LAST_MILE,
    private val context: Context,
    private val applicationContext: Context
) : PushNotificationsManagerInterface {

    fun handleRemoteMessage(remoteMessage: RemoteMessage, intent: Intent) {
        val notificationMap = HashMap(remoteMessage.data)
        // roStatus must hold a JSON object string; a missing key becomes the text null, which
        // JSONObject rejects by throwing.
        val jsonROStatus = JSONObject(notificationMap["roStatus"].toString())
        val title = notificationMap["title"]
        val message = notificationMap["message"]
        Log.d(TAG, "jsonROStatus: $jsonROStatus")
        Log.d(TAG, "title: $title")
        Log.d(TAG, "message: $message")
        val jsonMapper = Gson()
        val roStatus = jsonMapper.fromJson(jsonROStatus.toString(), RoStatus::class.java)

        dispatchPayload(
            intent,
            payload = LastMilePayload(
                roStatus,
                title.orEmpty(),
                message.orEmpty()
            )
        )
    }

    private fun dispatchPayload(intent: Intent, payload: LastMilePayload) =
        if (NotificationUtility.isAppInForeground(context)) {
            // This key differs from the critical one, and NotificationBannerManager's click
            // listener does not check it.
            intent.putExtra("payload_last_mile", payload)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            NotificationUtility.storeNotification(
                applicationContext,
                payload.title,
                payload.message,
                null
            )
        } else {
            NotificationUtility.showNotification(
                applicationContext, context,
                payload.title, payload.message,
                payload, LastMilePayload::class.java
            )
        }

    companion object {
        private const val TAG = "LastMilePushNotificationsManager"
    }
}
