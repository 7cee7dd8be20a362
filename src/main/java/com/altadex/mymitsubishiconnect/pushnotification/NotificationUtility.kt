/*
 * Builds, re-posts and inspects system notifications for critical and last-mile payloads, and
 * sends taps or popup button presses back to MainActivity2. showNotification fills a launch intent
 * according to the payload class and wraps it in a PendingIntent. It then posts a notification on
 * channel "DCA" with a CarNotificationExtender attached, and passes the same id and PendingIntent
 * to refreshActiveNotification, which rebuilds the posted entry without heads-up.
 * storeNotification saves a record for the signed-in user, and isAppInForeground checks process
 * importance. The two critical-payload helpers either start MainActivity2 directly or first show a
 * two-button popup, and one shared Random supplies PendingIntent request codes and notification
 * ids.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Pair
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.android.apps.auto.sdk.notification.CarNotificationExtender
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.notification.CriticalPayload
import com.valrira.atsp.service.model.notification.LastMilePayload
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.models.Notification
import com.altadex.mymitsubishiconnect.sections.Section
import java.util.Random

object NotificationUtility {
    /**
     * Shared across calls; its values serve as PendingIntent request codes and as notification
     * ids, so two posts clash only if the same int is drawn twice.
     */
    private val random = Random()

    /**
     * Sets the builder's accent color to R.color.color_red and returns the drawable that both
     * posting paths then pass to setSmallIcon, so one call covers color and icon.
     */
    private fun applyNotificationColor(context: Context, builder: NotificationCompat.Builder): Int {
        val color = context.resources.getColor(R.color.color_red)
        builder.setColor(color)
        return R.drawable.ic_notification_large
    }

    /**
     * Saves a Notification stamped with the current time under the signed-in user's accountDN;
     * when user() returns null nothing is stored. timestamp is passed through unchanged and may be
     * null.
     */
    fun storeNotification(context: Context, title: String, body: String, timestamp: Long?) {
        val notification = Notification(System.currentTimeMillis(), title, body, timestamp)
        AtspService2.sharedInstance().user()?.let {
            AppData.getInstance().saveNotification(context, it.accountDN(), notification)
        }
    }

    fun showNotification(
        applicationContext: Context,
        context: Context,
        title: String,
        subtitle: String,
        payload: Any?,
        clazz: Class<*>,
    ) {

        // Every tap opens MainActivity2; the branches below only add an action and extras that let
        // it tell the payload kind apart, and any other clazz leaves the intent with no action or
        // extras.
        val intent = Intent(context, MainActivity2::class.java)

        when {
            clazz == CriticalPayload::class.java -> {
                intent.action = "tapped_to_critical_notification"
                intent.putExtra("is_critical_notification", true)
                if (payload != null)
                    // The caller must pass a payload of the type named by clazz, or this cast
                    // throws ClassCastException.
                    intent.putExtra("payload_critical_notification", payload as CriticalPayload?)
            }

            clazz == LastMilePayload::class.java -> {
                intent.action = "tapped_to_last_mile_notification"
                intent.putExtra("is_last_mile_notification", true)
                if (payload != null)
                    intent.putExtra("payload_last_mile", payload as LastMilePayload?)
            }
        }

        // A fresh random request code keeps this PendingIntent from matching earlier ones, so
        // FLAG_UPDATE_CURRENT replaces extras only when a code repeats; apps targeting Android 12
        // or later must state mutability, here FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, random.nextInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Car extender with the same title and subtitle and heads-up enabled;
        // refreshActiveNotification later rebuilds it with heads-up turned off.
        val bigPictureStyle = CarNotificationExtender.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setShowAsHeadsUp(true)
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
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder: NotificationCompat.Builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later a post needs a channel; creating "DCA" again on each post
                // only updates its name and leaves the user's channel settings in place.
                val channel =
                    NotificationChannel("DCA", "Drive Companion", NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
                NotificationCompat.Builder(applicationContext, channel.id)
            } else
                NotificationCompat.Builder(applicationContext)

        builder.setContentTitle(title)
        builder.setContentText(subtitle)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        builder.extend(bigPictureStyle)

        // Must run before build() so the accent color is part of the posted notification; the
        // returned drawable becomes the small icon.
        val res: Int = applyNotificationColor(context, builder)

        builder.setSmallIcon(res)
        // Drawn separately from the request code and handed to refreshActiveNotification, so the
        // repost replaces this entry instead of adding a second one.
        val notificationId: Int = random.nextInt()
        notificationManager.notify(notificationId, builder.build())
        refreshActiveNotification(context, notificationId, pendingIntent)
    }

    /**
     * Finds the currently shown notification with notificationId and posts a rebuilt copy under
     * the same id. The copy keeps the title and text from its extras and the given PendingIntent,
     * but has heads-up off. If the id is not among the active notifications, for example because
     * the user already dismissed it, nothing is posted.
     */
    fun refreshActiveNotification(
        context: Context,
        notificationId: Int,
        pendingIntent: PendingIntent
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Find the active notification by its ID
        val activeNotifications = notificationManager.activeNotifications
        val activeNotification = activeNotifications.find { it.id == notificationId }
        activeNotification?.let {
            val notificationBuilder: NotificationCompat.Builder
            // Get the updated notification's properties
            val notification = it.notification
            // Reads the standard NotificationCompat extras keys; a missing title falls back to
            // "Notification" and missing text to an empty string.
            val title = notification.extras.getString("android.title")
                ?: notification.extras.getString("android.title") ?: "Notification"
            val message = notification.extras.getString("android.text")
                ?: notification.extras.getString("android.text") ?: ""

            // Keeps the original notification's channel when it has one and otherwise uses "DCA";
            // below API 26 NotificationCompat ignores the channel id.
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.channelId ?: "DCA"
            } else {
                "DCA"
            }

            // Same chain as in showNotification except that it is not shown as heads-up again.
            val bigPictureStyle = CarNotificationExtender.Builder()
                .setTitle(title)
                .setSubtitle(message)
                .setShowAsHeadsUp(false)
                .setBackgroundColor(0)
                .setIgnoreInCar(true)
                .setActionIconResId(R.drawable.ic_notification_large)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_notification_large
                    )
                )
                .build()
            notificationBuilder =
                NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .extend(bigPictureStyle)
            // Same color and icon as the first post, so the replacement differs only in heads-up
            // behavior.
            notificationBuilder.setSmallIcon(
                applyNotificationColor(
                    context,
                    notificationBuilder
                )
            )
            // Notify to refresh the active notification
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * Returns true only when a running process with this app's uid reports IMPORTANCE_FOREGROUND;
     * for an app whose process is merely visible or cached the loop ends and the result is false.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            // The app is in the foreground when its own process has foreground importance.
            if (appProcess.uid == context.applicationInfo.uid && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    fun launchCriticalPayloadActivity(
        context: Context,
        notificationPayload: CriticalPayload,
    ) {
        // Starts MainActivity2 with the payload and should_hide_critical_popup;
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of stacking a
        // new one.
        context.startActivity(
            Intent(context, MainActivity2::class.java)
                .putExtra(
                    "payload_critical_notification",
                    notificationPayload
                )
                .putExtra("should_hide_critical_popup", true)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }

    /**
     * Shows a two-button popup with the payload's title and message in the given context. The
     * more-info button leads to the same MainActivity2 launch as launchCriticalPayloadActivity,
     * and cancel gets no listener. Dismissing the popup removes the payload extra from the passed
     * intent, so later reads of that intent no longer find it.
     */
    fun showVsrPopupOutsideMainActivity(
        context: Context,
        intent: Intent,
        notificationPayload: CriticalPayload,
        buttonClickListener: () -> Unit,
    ) {
        val clickListener = object : IPopupBtnClicked {
            override fun onBtnClicked(dialog: AlertDialog, clickedButtonView: View) {
                // With no selected vehicle the click stops here: buttonClickListener is not called
                // and no activity starts.
                val selectedVehicle = AppData.getInstance().selectedVehicle ?: return
                // Passes null to updateResponseDelegate only while an RO is in process; otherwise
                // the vehicle's delegate is left as it is.
                if (selectedVehicle.isROInProcess) selectedVehicle.updateResponseDelegate(null)
                buttonClickListener.invoke()
                context.startActivity(
                    Intent(context, MainActivity2::class.java)
                        .putExtra(
                            "payload_critical_notification",
                            notificationPayload
                        )
                        .putExtra("should_hide_critical_popup", true)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            }
        }
        // Each Pair joins a button label to its listener, so more info gets clickListener and
        // cancel gets null.
        PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
            context,
            notificationPayload.title, notificationPayload.message,
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    intent.removeExtra("payload_critical_notification")
                }
            },
            Section.PopUpType.NO_ICON,
            Pair(context.getString(R.string.more_info), clickListener),
            Pair(context.getString(R.string.cancel), null), null,
            Pair(R.color.white, R.color.color_red),
            null ,true
        )
    }
}
