package com.altadex.mymitsubishiconnect.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push broadcast that Play services sends (com.google.android.c2dm.intent.RECEIVE) reaches the
 * manifest's FirebaseBroadcastReceiver, which keeps a notification's body for the in-app banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirebaseBroadcastReceiverTest {

    private static Intent push(String body) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "100000000000");
        intent.putExtra("google.message_id", "0:1");
        if (body != null) {
            intent.putExtra("gcm.notification.title", "Door lock");
            intent.putExtra("gcm.notification.body", body);
        }
        return intent;
    }

    @Test
    public void keepsTheNotificationBodyForTheBanner() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("notify_ref", Context.MODE_PRIVATE);

        context.sendBroadcast(push(null));
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("notify_message"));

        context.sendBroadcast(push("Doors locked"));
        ShadowLooper.idleMainLooper();
        assertEquals("Doors locked", prefs.getString("notify_message", null));
    }
}
