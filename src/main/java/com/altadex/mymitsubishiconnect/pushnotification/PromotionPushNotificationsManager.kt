/*
 * Turns a promotional push message into a tap-to-open notification. handlePromotionMessage parses
 * the promotionalData JSON string from the message data and wraps it back under a promotionalData
 * key. It copies that text into the intent it was given, requests the device token for analytics,
 * and calls showSalesforceNotification with the vin and sku as title and subtitle.
 * showSalesforceNotification builds a MainActivity2 intent marked as a sales-force notification
 * and posts it on channel "DCA" with a car extender, a red accent and the large-icon drawable as
 * small icon.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.google.android.apps.auto.sdk.notification.CarNotificationExtender
import com.google.firebase.messaging.RemoteMessage
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.tools.DLog
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Random

/**
 * context supplies resources, the PendingIntent and the notification service, while
 * applicationContext backs the NotificationCompat builder.
 */
class PromotionPushNotificationsManager(
    private var category: PushNotificationsCategory = PushNotificationsCategory.PROMOTION,
    private val context: Context,
    private val applicationContext: Context
) : PushNotificationsManagerInterface {
    private val tag = PromotionPushNotificationsManager::class.java.simpleName
    /**
     * Source of the random request codes and notification ids used in showSalesforceNotification.
     */
    private val random = Random()

    /**
     * Sets the red accent on the builder and returns the drawable the caller uses as small icon.
     */
    private fun applyNotificationColor(builder: NotificationCompat.Builder): Int {
        builder.apply {
            val color = context.resources.getColor(R.color.color_red)
            setColor(color)
        }
        return R.drawable.ic_notification_large
    }

    private fun showSalesforceNotification(
        title: String,
        subtitle: String,
        message: String,
        salesforceNotificationData: String?
    ) {

        // MainActivity2 can recognize the tap by this action and the is_salesforce_notification
        // flag; when called from handlePromotionMessage, message and data hold the same JSON text.
        val intent = Intent(context, MainActivity2::class.java)

        intent.action = "tapped_to_salesforce_notification"
        intent.putExtra("message", message)
        intent.putExtra("is_salesforce_notification", true)
        // data is added only when non-null, while message is always set.
        salesforceNotificationData?.let {
            intent.putExtra("data", salesforceNotificationData)
        }

        // A distinct request code per notification keeps each PendingIntent separate, so each
        // one carries its own extras.
        val pendingIntent = PendingIntent.getActivity(
            context, random.nextInt(), intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // The car extender gets the plain intent, while the builder below gets the PendingIntent.
        val bigPictureStyle = CarNotificationExtender.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setShowAsHeadsUp(true)
            .setContentIntent(intent)
            .setIgnoreInCar(true)
            .setActionIconResId(R.drawable.ic_notification_large)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_notification_large
                )
            )
            .setBackgroundColor(0).build()

        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder: NotificationCompat.Builder
        // On API 26 and later a post needs a channel; creating "DCA" again only updates its name
        // and keeps the user's settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("DCA", "Drive Companion", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager!!.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(applicationContext!!, channel.id)
        } else
            builder = NotificationCompat.Builder(applicationContext!!)

        builder!!.setContentTitle(title)
        builder.setContentText(subtitle)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        builder.extend(bigPictureStyle)

        val res: Int = applyNotificationColor(builder)

        builder.setSmallIcon(res)
        // A random id makes each promotion a new entry rather than a replacement for the previous
        // one.
        notificationManager.notify(random.nextInt(), builder.build())
    }

    /**
     * This method handles the Promotion for push notification
     *
     * @param remoteMessage RemoteMessage received from Firebase
     */
    @Throws(JSONException::class)
    fun handlePromotionMessage(remoteMessage: RemoteMessage, intent: Intent) {

        // promotionalData is itself a JSON string inside the data map, so it is parsed twice: once
        // from the map and once from that string. A missing key or malformed JSON throws
        // JSONException, which this method declares.
        val receivedMessage = JSONObject(HashMap(remoteMessage.data)).getString("promotionalData")
        val salesforceDataJSON = JSONObject(receivedMessage)
        // Nests the parsed object again; for example, data {promotionalData:
        // "{\"vin\":\"X\",\"sku\":\"Y\"}"} becomes {"promotionalData":{"vin":"X","sku":"Y"}}.
        val salesForceMessage = JSONObject().apply{
            put("promotionalData", salesforceDataJSON)
        }

        // vin and sku if present, placeholder texts otherwise
        val remoteVin = if (salesforceDataJSON.has("vin")) salesforceDataJSON.getString(
            "vin"
        ) else "Invalid Vin"
        val remoteSKU = if (salesforceDataJSON.has("sku")) salesforceDataJSON.getString(
            "sku"
        ) else "Invalid Sku"

        // These extras go on the caller's intent; the notification gets its own intent, built in
        // showSalesforceNotification with the same values.
        intent.putExtra("message", salesForceMessage.toString())
        intent.putExtra("is_salesforce_notification", true)
        intent.putExtra("data", salesForceMessage.toString())
        // Runs asynchronously and only logs the token as an analytics event when it arrives; the
        // notification below does not wait for it.
        PushNotificationsManager.fetchDeviceToken(context)
        DLog.logDebug(tag, "message ID :: ${remoteMessage.messageId}")
        showSalesforceNotification(
            title = remoteVin,
            subtitle = remoteSKU,
            message = salesForceMessage.toString(),
            salesforceNotificationData = salesForceMessage.toString()
        )
    }
}
