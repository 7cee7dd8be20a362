/*
 * Handles pushes marked as coming from SalesForce. The title and alert are saved to the current
 * user's notification list and broadcast inside the app. A device-token fetch follows, and then a
 * system notification is posted that opens MainActivity2 when tapped. Missing routing keys read as
 * null through getStringOrNull, while a missing title or alert throws JSONException to the caller.
 * Random supplies both the PendingIntent request code and the notification id, so later
 * notifications normally sit beside earlier ones instead of replacing them.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.apps.auto.sdk.notification.CarNotificationExtender

import com.valrira.atsp.service.AtspService2
import com.google.firebase.messaging.RemoteMessage
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.models.Notification
import com.altadex.mymitsubishiconnect.tools.DLog

import org.json.JSONException
import org.json.JSONObject

import java.util.Date
import java.util.Random

class SalesForcePushNotificationsManager(private var category: PushNotificationsCategory = PushNotificationsCategory.SALES_FORCE,
                                         private val context: Context,
                                         private val applicationContext: Context)
    : PushNotificationsManagerInterface {

    private val tag = PushNotificationsManagerInterface::class.java.simpleName
    private val rand = Random()

    @Throws(JSONException::class)
    fun handleSalesForceMessage(remoteMessage: RemoteMessage, intent: Intent) {
        val data = JSONObject(HashMap<String, String>(remoteMessage.data))

        val sid = getStringOrNull(data, "_sid")
        val source = getStringOrNull(data, "source")

        // Either marker is enough: a _sid of SFMC or a source of SalesForce, both compared
        // ignoring case. Because && binds tighter than ||, each null check guards only its own
        // equals call. Any other message is ignored.
        if (sid != null && sid.equals("SFMC", true) || source != null && source.equals("SalesForce", true)) {
            // getString throws JSONException if title or alert is absent, so nothing is saved,
            // broadcast or shown for that push.
            val title = data.getString("title")
            val message = data.getString("alert")

            saveNotification(title, message, Date().time)

            // trimIndent removes the common indentation and the blank first and last lines,
            // leaving the title and message on two lines.
            val dataString = """
                        $title
                        $message
                        """.trimIndent()

            intent.putExtra("message", dataString)
            intent.putExtra("is_salesforce_notification",true)

            DLog.logDebug(tag, "LocalBroadcastManager calling :: $dataString")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            PushNotificationsManager.fetchDeviceToken(context)

            val messageID = remoteMessage.messageId
            DLog.logDebug(tag, "message ID :: $messageID")

            showNotification(title, message, dataString, null)
        }
    }

    private fun showNotification(title: String?, message: String?,
                                 dataString: String?, encodedImgUrl: String?) {
        val tapIntent = Intent(context, MainActivity2::class.java)
        tapIntent.action = "tapped_to_salesforce_notification"
        tapIntent.putExtra("message", dataString)
        tapIntent.putExtra("is_salesforce_notification",true)

        encodedImgUrl?.let {
            tapIntent.putExtra("data", encodedImgUrl)
        }

        // A random request code keeps each PendingIntent distinct, so tapping an older
        // notification does not pick up a newer one's extras. FLAG_IMMUTABLE keeps the intent from
        // being altered by whoever fires it.
        val tapPendingIntent = PendingIntent.getActivity(context, rand.nextInt(),
                tapIntent, PendingIntent.FLAG_IMMUTABLE)

        val notificationExtender = CarNotificationExtender.Builder()
                .setTitle(title)
                .setSubtitle(message)
                .setShowAsHeadsUp(true)
                .setContentIntent(tapIntent)
                .setIgnoreInCar(true)
                .setActionIconResId(R.drawable.ic_mmc_logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources,
                        R.drawable.ic_mmc_logo_notification))
                .setBackgroundColor(0)
                .build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // build notification object
        val notificationBuilder: NotificationCompat.Builder

        // handle build version OREO and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above a notification must name a channel. Creating the existing MMC channel
            // again on each push does not add a second one.
            val notificationChannel = NotificationChannel("MMC",
                    "My Mitsubishi Connect", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder = NotificationCompat.Builder(applicationContext, notificationChannel.id)
        } else {
            notificationBuilder = NotificationCompat.Builder(applicationContext)
        }

        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        notificationBuilder.setContentIntent(tapPendingIntent)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.extend(notificationExtender)
        // The small icon is the drawable id returned by applyNotificationColor, which also sets
        // the accent color on this same builder.
        notificationBuilder.setSmallIcon(applyNotificationColor(notificationBuilder))
        notificationManager.notify(rand.nextInt(), notificationBuilder.build())
    }

    /**
     * Sets the builder's accent color from the Solitude color resource and returns the logo
     * drawable id for use as the small icon.
     */
    private fun applyNotificationColor(builder: NotificationCompat.Builder): Int {
        val iconId: Int
        val colorId: Int

        iconId = R.drawable.ic_mmc_logo_notification
        colorId = R.color.Solitude
        builder.color = context.resources.getColor(colorId)

        return iconId
    }

    /**
     * Stores the notification under the current user's accountDN; with no user from AtspService2
     * nothing is saved. The first argument is the current time in milliseconds, passed alongside
     * the caller's timestamp.
     */
    private fun saveNotification(title: String?, msg: String?, timestamp: Long?) {
        val notification = Notification(System.currentTimeMillis(), title, msg, timestamp)
        val user = AtspService2.sharedInstance().user()

        user?.let {
            AppData.getInstance().saveNotification(applicationContext, user.accountDN(), notification)
        }
    }

    /**
     * Returns the key's value, or null after logging a warning when getString throws, for example
     * when the key is absent.
     */
    private fun getStringOrNull(jsonObj: JSONObject, key: String) : String? {
        try {
            return jsonObj.getString(key)
        } catch (e:JSONException) {
            DLog.logWarning(tag, e.message)
        }

        return null
    }
}
