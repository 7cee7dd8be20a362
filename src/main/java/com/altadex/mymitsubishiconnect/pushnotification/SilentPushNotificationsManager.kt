/*
 * Stores a silent push's payload in the secure store under its vin. When the stored user state is
 * logged_in, it flags that pending data exists and broadcasts the caller's intent locally. If the
 * secure store is not yet set up, it first initialises AppData's secure store and registers a
 * delegate on AtspService2.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.Condition
import com.valrira.atsp.service.PlatformResourceDelegate
import com.valrira.atsp.service.extras.Utility
import com.google.firebase.messaging.RemoteMessage
import com.altadex.mymitsubishiconnect.extras.AppData

import keyvalue.ReadWriteStore
import keyvalue.ReadableStore

import org.json.JSONObject

class SilentPushNotificationsManager(private var category: PushNotificationsCategory = PushNotificationsCategory.SILENT,
                                     private val context: Context,
                                     private val applicationContext: Context)
    : PushNotificationsManagerInterface {

    fun handleSilentMessage(remoteMessage: RemoteMessage, intent: Intent) {
        val mapMessage = HashMap<String, String>(remoteMessage.data)
        val payloadJSONObject = JSONObject(mapMessage)
        val vin = payloadJSONObject.optString("vin")
        val keyVIN = "SILENCE_PUSH_DATA"
        // The payload is stored under the vin with SILENCE_PUSH_DATA appended.
        val token = vin+keyVIN

        // Stores are not set up yet when the app was started by this push
        if (AppData.getInstance().getSecureStorage() == null) {
            AppData.getInstance().initSecureStore(applicationContext)
            AtspService2.sharedInstance()
                    .setPlatformResourceDelegate(object : PlatformResourceDelegate {
                        override fun getValueStore(): ReadWriteStore {
                            return AppData.getInstance().getValueStore()
                        }

                        override fun getSecureStore(): ReadableStore {
                            return AppData.getInstance().getSecureStorage()
                        }

                        override fun getCondition(): Condition? {
                            return null
                        }
                    })
        }

        val userState = AtspService2.sharedInstance().secureStore()["USER_STATE"]

        // putIfAbsent leaves existing entries untouched, so a vin or payload that is already
        // stored is not replaced by a newer push. These writes happen even when the user is not
        // logged in.
        AtspService2.sharedInstance().secureStore().putIfAbsent("SILENCE_PUSH_VIN", vin)
        AtspService2.sharedInstance().secureStore().putIfAbsent(token, payloadJSONObject.toString())

        // The check ignores case; a missing USER_STATE does not match, so the push is only stored
        // and logged.
        if ("logged_in".equals(userState, true)) {
            AtspService2.sharedInstance().secureStore().putIfAbsent("HAS_SILENCE_PUSH_DATA", "true")

            intent.putExtra("SILENCE_PUSH_ACCOUNT_DN", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            return;
        }

        Utility.log("[PushNotificationsManager] Ignore silent push because of user is not logged in")
    }
}
