/*
 * Logs every extra of an incoming broadcast. When the broadcast carries gcm.notification.body, it
 * saves that body in the notify_ref preferences under notify_message. NotificationBannerManager
 * later clears that entry once it shows a matching message.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.RemoteMessage

class FirebaseBroadcastReceiver : BroadcastReceiver() {
    private val logTag = FirebaseBroadcastReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val dataBundle = intent.extras
        dataBundle?.let {
            it.keySet().forEach { key ->
                Log.d(logTag, "dataBundle: $key : ${dataBundle[key]}")
            }

            if (it.containsKey("gcm.notification.body")){
                val messageObject = it["gcm.notification.body"] as? String
                val mMessageIntent = Intent("notification_arrived")
                mMessageIntent.putExtra("message", messageObject)

                val sMessage = context.getSharedPreferences("notify_ref", Context.MODE_PRIVATE)
                // commit writes synchronously, so the value is saved before onReceive returns.
                sMessage.edit().putString("notify_message", messageObject).commit()
            }
        }

        val remoteMessage = dataBundle?.let { RemoteMessage(it) }
    }
}
