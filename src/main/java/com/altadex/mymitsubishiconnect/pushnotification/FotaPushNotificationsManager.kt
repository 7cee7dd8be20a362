/*
 * Forwards a FOTA push message as a local broadcast. All of its data entries are put into one JSON
 * string under the data extra, and isFota is set to true on the caller's intent.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class FotaPushNotificationsManager(
    private var category: PushNotificationsCategory = PushNotificationsCategory.FOTA,
    private val context: Context,
    private val applicationContext: Context
) : PushNotificationsManagerInterface {

    fun handleRemoteMessage(remoteMessage: RemoteMessage, intent: Intent) {
        val notificationMap = hashMapOf<String, String>()
        notificationMap.putAll(remoteMessage.data)
        // Each entry becomes a string field, e.g. data {a=1} gives {"a":"1"}.
        val data = JSONObject(notificationMap as Map<*, *>).toString()
        intent.putExtra("data", data)
        intent.putExtra("isFota", true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
