/*
 * Entry point for incoming Firebase messages: onMessageReceived sends data messages to
 * handleDataMessage and notification-only messages to handleNotificationBody. handleDataMessage
 * checks the data keys in a fixed order and passes the message, with a fresh notification_arrived
 * intent, to a per-category manager created on the spot with the same two contexts. Only the
 * custom-data branch and the notification path store a record and send the intent as a local
 * broadcast themselves. The companion's fetchDeviceToken is shared with the promotion manager and
 * logs the token as an analytics event.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.notification.ActionIdType
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.models.Notification
import com.altadex.mymitsubishiconnect.tools.DLog
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class PushNotificationsManager(
    private val context: Context,
    private val applicationContext: Context
) {

    private val tag = PushNotificationsManager::class.java.simpleName

    /**
     * Stores under applicationContext; nothing is saved when no user is signed in.
     */
    private fun storeNotification(title: String, message: String, timestamp: Long?) {
        val notification = Notification(System.currentTimeMillis(), title, message, timestamp)
        AtspService2.sharedInstance().user()?.let {
            AppData.getInstance().saveNotification(applicationContext, it.accountDN(), notification)
        }
    }

    /**
     * This method handles the critical message for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleCriticalMessage(remoteMessage: RemoteMessage, intent: Intent) {
        // Each handler here creates a new manager for one message and passes the same contexts and
        // intent, so no manager is kept between calls.
        CriticalPushNotificationsManager(context = context, applicationContext = applicationContext).handleRemoteMessage(
            remoteMessage,
            intent
        )
    }

    /**
     * This method handles the FOTA message for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleFotaMessage(remoteMessage: RemoteMessage, intent: Intent) {
        FotaPushNotificationsManager(context = context, applicationContext = applicationContext).handleRemoteMessage(
            remoteMessage,
            intent
        )
    }

    /**
     * This method handles the Last Mile for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleLastMileMessage(remoteMessage: RemoteMessage, intent: Intent) {
        LastMilePushNotificationsManager(context = context, applicationContext = applicationContext).handleRemoteMessage(
            remoteMessage,
            intent
        )
    }

    /**
     * This method handles the Promotion for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handlePromotionMessage(remoteMessage: RemoteMessage, intent: Intent) {
        PromotionPushNotificationsManager(
            context = context,
            applicationContext = applicationContext
        ).handlePromotionMessage(remoteMessage, intent)
    }

    /**
     * This method handles the RO for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleRoMessage(remoteMessage: RemoteMessage, intent: Intent) {
        ROPushNotificationsManager(context = context, applicationContext = applicationContext).handleRemoteMessage(
            remoteMessage,
            intent
        )
    }

    /**
     * This method handles the SalesForce push notifications
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleSalesForceMessage(remoteMessage: RemoteMessage, intent: Intent) {
        SalesForcePushNotificationsManager(
            context = context,
            applicationContext = applicationContext
        ).handleSalesForceMessage(remoteMessage, intent)
    }

    /**
     * This method handles the Silent push notifications
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    private fun handleSilentMessage(remoteMessage: RemoteMessage, intent: Intent) {
        SilentPushNotificationsManager(
            context = context,
            applicationContext = applicationContext
        ).handleSilentMessage(remoteMessage, intent)
    }

    /**
     * Parses the data map once and routes by key. The when takes the first matching branch, so
     * order matters: data with actionRequired=true and no _sid, source or promotionalData goes to
     * FOTA even if it also has roStatus. Any exception, including one thrown synchronously by a
     * sub-handler, is caught and logged, and the message is then dropped.
     */
    private fun handleDataMessage(remoteMessage: RemoteMessage) {
        DLog.logDebug(tag, "handleDataMessage :: $remoteMessage")
        try {
            val json = JSONObject(HashMap(remoteMessage.data))

            // Either _sid or source marks a message for the sales-force handler.
            val isSourceAvailable: Boolean = json.has("_sid") || json.has("source")
            val isPromotional = json.has("promotionalData")

            val intent = Intent("notification_arrived")
            when {
                // optBoolean is false unless the value is true or the string "true", so a missing
                // actionRequired never selects FOTA.
                json.optBoolean("actionRequired") && !isSourceAvailable && !isPromotional -> {
                    handleFotaMessage(remoteMessage, intent)
                }

                // customData arrives as a string that is parsed as JSON; an empty object {} fails
                // this test, and routing continues with the later branches.
                json.has("customData") && JSONObject(json.get("customData").toString()).length() != 0 -> {
                    val remoteCustomData = JSONObject(json.get("customData").toString())
                    // Holds the display text: customMessage with $timeDate replaced by dateTime
                    // formatted in the device locale and time zone. For example, dateTime 0 in an
                    // English locale at UTC gives "Jan 01, 1970 00:00".
                    val deviceUsageInMillis =
                        if (remoteCustomData.has("dateTime") && remoteCustomData.has("customMessage")) {
                            val deviceTime = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
                                .format(Date(remoteCustomData.getLong("dateTime")))
                            remoteCustomData.getString("customMessage").replace("\$timeDate", deviceTime)
                        } else null
                    // Without both dateTime and customMessage nothing is stored or broadcast for
                    // this message.
                    deviceUsageInMillis?.let {
                        val message = deviceUsageInMillis
                        val title = remoteMessage.notification?.title
                        val dateTime =
                            remoteCustomData.getString("customMessage")
                        val dateLong =
                            remoteCustomData.getLong("dateTime")

                        // The stored record uses the raw customMessage and the dateTime millis as
                        // its timestamp, while the broadcast carries the formatted text; with no
                        // notification title nothing is stored, but the broadcast still goes out.
                        title?.let { storeNotification(title, dateTime, dateLong) }
                        intent.putExtra("message", message)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    }
                }
                // Reached only when actionRequired did not already select FOTA and customData was
                // absent or empty.
                isSourceAvailable && !isPromotional -> {
                    handleSalesForceMessage(remoteMessage, intent)
                }
                // Promotional data takes precedence over any roStatus or sync keys on the same
                // message.
                isPromotional -> {
                    handlePromotionMessage(remoteMessage, intent)
                }
                json.has("roStatus") -> {
                    // roStatus is a nested JSON string. Without actionId it is a plain RO status;
                    // otherwise the id selects popup or last-mile handling, and any other id is
                    // ignored.
                    val jsonData: JSONObject = JSONObject(json.get("roStatus").toString())
                    when {
                        !jsonData.has("actionId") -> {
                            handleRoMessage(remoteMessage, intent)
                        }
                        isPopupAction(jsonData.optString("actionId", "")) -> {

                            handleCriticalMessage(remoteMessage, intent)
                        }
                        isLastMileAction(jsonData.optString("actionId", "")) -> {

                            // Handling the Last Mile Notification
                            handleLastMileMessage(remoteMessage, intent)
                        }
                    }
                }
                // Both timestamps must be present; a message that matches no branch is ignored
                // without a log.
                json.has("servicesLastUpdateOn") && json.has("configurationsLastUpdateOn") -> {
                    handleSilentMessage(remoteMessage, intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DLog.logInfo(tag, "Exception: " + e.message)
        }
    }

    /**
     * Skips notifications whose data sets actionRequired; otherwise it stores the title and body
     * with no timestamp and broadcasts the body. A parse failure is only printed, and the
     * notification is still handled.
     */
    private fun handleNotificationBody(remoteMessage: RemoteMessage) {
        try {
            val json = JSONObject(HashMap(remoteMessage.data))
            if (json.optBoolean("actionRequired")) return
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing title or body becomes an empty string, so a bare notification is still stored
        // when a user is signed in.
        val title = remoteMessage.notification?.title ?: ""
        val message = remoteMessage.notification?.body ?: ""
        storeNotification(title, message, null)
        val intent = Intent("notification_arrived")
        intent.putExtra("message", message)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * POPUP_VHR and BANNER_NOTI_ALERT both count as popup actions and go to the critical handler.
     */
    private fun isPopupAction(actionId: String): Boolean {
        return when (actionId) {
            ActionIdType.POPUP_VHR.value, ActionIdType.BANNER_NOTI_ALERT.value -> {
                true
            }
            else -> false
        }
    }

    /**
     * Only the LAST_MILE action id matches.
     */
    private fun isLastMileAction(actionId: String): Boolean {
        return when (actionId) {
            ActionIdType.LAST_MILE.value -> {
                true
            }
            else -> false
        }
    }

    /**
     * Data takes priority: a message with both a data map and a notification goes only through
     * handleDataMessage, and one with neither is ignored.
     */
    fun onMessageReceived(remoteMessage: RemoteMessage) {

        if (remoteMessage.data.isNotEmpty()) {
            DLog.logDebug(tag, "Data Payload: " + remoteMessage.data)
            handleDataMessage(remoteMessage)
        } else if (remoteMessage.notification != null) {
            DLog.logDebug(
                tag,
                "Notification Body: " + remoteMessage.notification!!.body
            )
            handleNotificationBody(remoteMessage)
        }
    }

    companion object {
        /**
         * Requests the instance id asynchronously and, only on success, logs a
         * SalesForcePushReceived event with the token under deviceToken; no failure listener is
         * attached, so a failed request produces no event.
         */
        fun fetchDeviceToken(context: Context) {
            FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { instanceIdResult ->
                    val newToken = instanceIdResult.token
                    val firebaseAnalytics =
                        FirebaseAnalytics(context)
                    val properties = HashMap<String, String>()
                    properties["deviceToken"] = newToken
                    firebaseAnalytics.logEvent(
                        null,
                        Constants.GoogleAnalyticsEvents.SalesForcePushReceived.toString(),
                        properties
                    )
                }
        }
    }
}
