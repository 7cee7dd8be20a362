/*
 * Turns a remote-operation push into a local broadcast. The roStatus payload is parsed with Gson
 * into a RoStatus and put on the caller's intent, along with any notification body. The
 * engine-start flag is saved as a preference before the intent is sent.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valrira.atsp.service.model.RoStatus
import com.google.firebase.messaging.RemoteMessage
import com.altadex.mymitsubishiconnect.extras.AppData

import org.json.JSONException
import org.json.JSONObject

import com.google.gson.Gson

class ROPushNotificationsManager(private var category: PushNotificationsCategory = PushNotificationsCategory.REMOTE_OPERATION,
                                 private val context: Context,
                                 private val applicationContext: Context)
    : PushNotificationsManagerInterface {

    @Throws(JSONException::class)
    fun handleRemoteMessage(remoteMessage: RemoteMessage, intent: Intent) {
        val mapMessage = HashMap<String, String>(remoteMessage.data)
        // JSONObject.get throws JSONException if the data has no roStatus key, and the method
        // passes that exception to its caller.
        val roStatusStr = JSONObject(mapMessage).get("roStatus").toString()

        val roStatus = Gson().fromJson(roStatusStr, RoStatus::class.java)

        intent.putExtra("payload_roStatus", roStatus)

        if (remoteMessage.notification != null) {
            intent.putExtra("message", remoteMessage.notification?.body)
        }

        // A null engine-start status is saved as false, so every handled push overwrites the
        // preference.
        if (roStatus.engineStartStatus() != null) {
            AppData.getInstance().setBooleanPref(context, "KEY_ENGINE_START_STATUS", roStatus.engineStartStatus() == true)
        } else {
            AppData.getInstance().setBooleanPref(context, "KEY_ENGINE_START_STATUS", false)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
