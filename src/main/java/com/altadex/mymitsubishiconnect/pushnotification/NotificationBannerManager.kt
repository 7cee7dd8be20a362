/*
 * Shows queued text messages one at a time as a banner that slides down over the activity's decor
 * view and hides after five seconds or on tap. enqueueMessage queues a message that is not already
 * waiting, and showBanner inflates the view if needed and, while nothing is shown, schedules
 * showNextMessage after 500 ms. That displays the queue head and arms the hide timer; autoHide or
 * a tap runs slideOut, whose end action removes the view, polls the head with its intent and calls
 * showBanner again, so the queue drains in order.
 */
package com.altadex.mymitsubishiconnect.pushnotification

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.valrira.atsp.service.model.notification.CriticalPayload
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.tools.DLog
import java.util.LinkedList
import java.util.Queue

class NotificationBannerManager(
    private val activity: AppCompatActivity,
    private var bannerView: View? = null,
    private var messageQueue: Queue<String>? = null,
    private var hideHandler: Handler? = null,
    private var isBannerShown: Boolean = false
) {

    /**
     * Holds the intent of each queued message; an entry is removed in onSlideOutEnd when its
     * message is polled.
     */
    private val messageIntents = mutableMapOf<String, Intent?>()

    fun enqueueMessage(message: String, intent: Intent?) {

        if (messageQueue == null) {
            messageQueue = LinkedList<String>()
        }

        // Text that is already waiting or showing is dropped, together with its intent.
        if (messageQueue != null && !messageQueue!!.contains(message)) {
            messageQueue!!.add(message)
            messageIntents[message] = intent
            showBanner(intent)
        }
    }

    private fun showBanner(intent: Intent?) {

        if (bannerView == null) {
            inflateBanner()
        }

        if (!isBannerShown) intent?.let {
            setClickListener(it)
        }

        if (isBannerShown) return

        // isBannerShown becomes true only in displayMessage, so each call made before that
        // schedules its own showNextMessage.
        Handler(Looper.getMainLooper()).postDelayed({ showNextMessage() }, 500L)
    }

    private fun showNextMessage() {
        if (isQueueEmpty()) return

        // Cancels any earlier auto-hide, so only one five-second timer is pending.
        hideHandler?.run {
            removeCallbacksAndMessages(null)
            hideHandler = null
        }

        bannerView!!.run {
            isEnabled = true
            displayMessage(peekMessage())
        }
        // The message is peeked, not polled; it stays at the head until the slide-out ends, which
        // keeps enqueueMessage from adding it again while it is visible.
        setClickListener(messageIntents[peekMessage()])

        hideHandler = Handler(Looper.getMainLooper())

        hideHandler!!.postDelayed({ autoHide() }, 5000L)
    }

    private fun autoHide() {
        bannerView!!.isEnabled = false
        slideOut()
    }

    private fun removeBannerView(bannerView: View?) {

        bannerView ?: return
        // A view that was never attached has no ViewGroup parent, so nothing is removed.
        val parent = (bannerView.parent as? ViewGroup) ?: return

        parent.removeView(bannerView)
    }

    private fun inflateBanner() {

        // It is inflated with a null root, so its size comes from the addView params below: full
        // width and content height.
        bannerView = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.notification_banner_view, null)

        bannerView!!.alpha = 0f
        bannerView!!.post { positionBannerOffscreen() }

        (activity.window.decorView as ViewGroup).addView(bannerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // Until a message is displayed, a tap only slides the banner out.
        setClickListener(null)
    }

    private fun positionBannerOffscreen() {
        bannerView!!.y = dpToPx(-50)
    }

    private fun setClickListener(intent: Intent?) {
        bannerView!!.setOnClickListener {
            // Cancelling the timer stops autoHide from starting a second slideOut.
            hideHandler?.let { handler ->
                handler.removeCallbacksAndMessages(null)
                hideHandler = null
            }

            bannerView!!.isEnabled = false
            slideOut()

            // Only critical payloads open a screen; the extra is removed after launch, so a later
            // tap using the same intent does not open it again.
            if (intent != null && intent.hasExtra("payload_critical_notification")) {
                val payLoad = intent.getSerializableExtra("payload_critical_notification") as CriticalPayload
                NotificationUtility.launchCriticalPayloadActivity(activity, payLoad)
                intent.removeExtra("payload_critical_notification")
            }
        }
    }

    private fun displayMessage(message: String) {

        when(bannerView) {
            null -> {
                DLog.logInfo(
                    TAG, "Invalid slide view parameter")
                isBannerShown = false
                return
            }
        }

        // If the text saved by FirebaseBroadcastReceiver matches this message, ignoring case, it
        // is reset to an empty string.
        val preferences = activity.getSharedPreferences("notify_ref", Context.MODE_PRIVATE)
        if (preferences.contains("notify_message")){
            val notifyMessage = preferences.getString("notify_message", "") ?: ""

            if (!TextUtils.isEmpty(notifyMessage) &&
                message.equals(notifyMessage, ignoreCase = true)){
                preferences.edit().putString("notify_message", "").apply()
            }
        }

        isBannerShown = true

        val bannerTextView = bannerView!!.findViewById<TextView>(R.id.banner_textView)
        bannerTextView.text = message

        // The 0.7 scale is undone below, so the target y is roughly the cutout inset passed
        // through dpToPx, after toInt truncation.
        val slideHeight = Utility.getDisplayCutoutTopInset(activity) * 0.7f

        bannerView!!.animate()
            .alpha(1f)
            .setDuration(500L)
            .x(0f)
            .y(dpToPx((slideHeight / 0.7f).toInt()))
            .setStartDelay(0L)
            .withEndAction { onSlideInEnd() }
            .setInterpolator(FastOutSlowInInterpolator()).withLayer()
    }

    private fun onSlideInEnd() {
        //the banner view is shown
    }

    private fun slideOut() {
        when(bannerView) {
            null -> {
                DLog.logInfo(
                    TAG,
                    "Invalid slide view parameter")
                isBannerShown = false
                return
            }
        }

        // This y of -50 is used as a raw value and is not converted by dpToPx.
        bannerView!!.animate()
            .alpha(0.0f)
            .setDuration(500L)
            .x(0f)
            .y(-50f)
            .setStartDelay(0L)
            .withEndAction { onSlideOutEnd() }
            .setInterpolator(FastOutSlowInInterpolator()).withLayer()
    }

    /**
     * The view is nulled so showBanner inflates a new one, and the head is polled before
     * isBannerShown is cleared so the next message gets scheduled; with an empty queue the new
     * view stays transparent.
     */
    private fun onSlideOutEnd() {
        removeBannerView(bannerView)
        bannerView = null
        pollMessage()?.let { messageIntents.remove(it) }
        isBannerShown = false
        showBanner(null)
    }

    private fun isQueueEmpty(): Boolean {
        // A queue that was never created counts as empty.
        return messageQueue?.isEmpty() ?: true
    }

    private fun peekMessage(): String {
        // showNextMessage checks isQueueEmpty first, so this empty fallback is never displayed
        // there.
        return messageQueue?.peek() ?: ""
    }

    private fun pollMessage(): String? {
        return messageQueue?.poll()
    }

    private fun dpToPx(dpValue: Int): Float {
        return Utility.dpToPx(dpValue)
    }


    companion object{
        private const val TAG = "NotificationBannerManager"
    }
}
