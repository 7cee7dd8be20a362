/*
 * Fakes push notifications by posting a fixed-message local broadcast on the main looper. Each
 * delivery calls run again, which chains the next one.
 */
package com.altadex.mymitsubishiconnect.ev.data.mock

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class FCMTestLocally {
    var handler: Handler? = null

    fun cancel() {
        // Dropping all pending callbacks breaks the self-rescheduling chain; clearing the handler
        // lets a later run create a new one.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    // Broadcasts a mock notification every 10 seconds until cancelled
    fun run(context: Context) {

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        val intent = Intent("notification_arrived")
        intent.putExtra("message", "Your Curfew Operation request on Outlander was successful.")

        // Each run call starts its own chain, so calling it twice without cancel doubles the
        // broadcasts.
        handler?.postDelayed({
            Log.d("FCMTestLocally", "Trigger.")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            run(context)
        }, 10000)
    }
}
