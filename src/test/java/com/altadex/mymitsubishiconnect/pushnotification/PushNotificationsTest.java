package com.altadex.mymitsubishiconnect.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.fota.FotaDetailSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;
import com.altadex.mymitsubishiconnect.sections.settings.NotificationsSection;
import com.google.firebase.messaging.RemoteMessage;
import com.valrira.atsp.service.AtspService2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendState;

/**
 * Pushes as Firebase hands them to the app: the manifest's FirebaseMSGService receives a
 * RemoteMessage whose data is what the backend sends for each kind of push, while the signed-in
 * app runs or after the user has left it (the process then has background importance and the
 * activity is paused and stopped, as Android leaves them).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private MainActivity2 mainScreen() throws Exception {
        app.signIn();
        app.waitFor(R.id.remote_operation_door_lock_button, 20000);
        app.idle(5000);
        return (MainActivity2) app.activity();
    }

    private void push(String... keysAndValues) throws InterruptedException {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.setupService(FirebaseMSGService.class).onMessageReceived(new RemoteMessage(data));
        app.idle(1500);
    }

    /** The banner shows queued messages one after another, each for up to 5 s. */
    private boolean bannerShows(String text) throws InterruptedException {
        for (int waited = 0; waited < 12000 && !app.screenText().contains(text); waited += 500) {
            app.idle(500);
        }
        return app.screenText().contains(text);
    }

    private static String roStatus(String actionId) {
        return "{\"actionId\":\"" + actionId + "\",\"event_id\":\"ev-1\",\"operation\":\"RemoteVHR\",\"region\":\"NAS\","
                + "\"ts\":\"1765965600\",\"vin\":\"" + AppTestRule.VIN1 + "\",\"message\":{}}";
    }

    private static List<Notification> notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tapIntent(Notification notification) {
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void criticalPushInBackgroundShowsNotificationAndTapOpensNotifications() throws Exception {
        mainScreen();
        // in the front the payload goes to the running app (its banner), not to the system tray
        push("roStatus", roStatus("2"), "title", "Low tire pressure", "message", "Check the front left tire");
        assertTrue(app.screenText(), bannerShows("Check the front left tire"));
        assertTrue(notifications().isEmpty());

        app.leaveApp();
        push("roStatus", roStatus("2"), "title", "Door open", "message", "The driver door is open");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Door open", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The driver door is open", shown.extras.getString(Notification.EXTRA_TEXT));

        app.returnToApp(tapIntent(shown));
        MainActivity2 main = (MainActivity2) app.activity();
        assertTrue(main.getCurrentSection() instanceof NotificationsSection);
        assertTrue(app.screenText(), app.screenText().contains("The driver door is open"));
        assertTrue(app.screenText(), app.screenText().contains("Check the front left tire"));
    }

    @Test
    public void roResultPushShowsItsMessageInTheRunningApp() throws Exception {
        mainScreen();
        push("roStatus", "{\"vin\":\"" + AppTestRule.VIN1 + "\",\"event_id\":\"ev-2\",\"ts\":\"1765965600\","
                        + "\"operation\":\"RemoteDoorLock\",\"message\":{\"result\":\"success\",\"reasonCode\":\"0\"}}",
                "gcm.n.e", "1", "gcm.n.title", "Door lock", "gcm.n.body", "Your doors are locked");
        assertTrue(app.screenText(), bannerShows("Your doors are locked"));
    }

    /**
     * A lock the car has taken but not reported on yet (the stand-in answers the app's polls with
     * MessageDelivered): the RO result push of its event ends it on the screen.
     */
    @Test
    public void roResultPushFinishesTheRunningLock() throws Exception {
        RemoteOperationSteps steps = new RemoteOperationSteps(app);
        steps.openPanel();
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        AppTestRule.backend().state().vehicle(vin).doorsLocked = false;
        int before = AppTestRule.backend().state().events().size();
        app.tap(R.id.remote_operation_door_lock_button);
        app.tap(R.id.lockProgress);
        app.await("the lock at the stand-in", () -> AppTestRule.backend().state().events().size() > before);
        BackendState.RoEvent lock = AppTestRule.backend().state().events().get(before);
        assertEquals("RemoteDoorLock", lock.operation);
        lock.status = "MessageDelivered";
        push("roStatus", "{\"vin\":\"" + vin + "\",\"event_id\":\"" + lock.eventId + "\",\"ts\":\"1765965600\","
                + "\"operation\":\"RemoteDoorLock\",\"message\":{\"result\":\"success\",\"reasonCode\":\"0\"}}");
        steps.awaitDialog(app.activity().getString(R.string.rt_statusSuccess_prompt_doors_DG)
                .replace("${Operation_Name}", Utility.toTitleCase(app.activity().getString(R.string.rt_lockLowercase))));
        assertEquals("MessageDelivered", lock.status);
        lock.status = "successful"; // the car reports: the app's leftover poll ends
    }

    @Test
    public void promotionPushShowsNotificationAndTapOpensThePackage() throws Exception {
        MainActivity2 main = mainScreen();
        app.leaveApp();
        push("promotionalData", "{\"vin\":\"" + AppTestRule.VIN1 + "\",\"sku\":\"SERVICE\",\"promocode\":\"SPRING\"}");
        Notification shown = notifications().get(0);
        assertEquals(AppTestRule.VIN1, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("SERVICE", shown.extras.getString(Notification.EXTRA_TEXT));

        app.returnToApp(tapIntent(shown));
        assertTrue(main.getCurrentSection() instanceof PackageListSection);
        assertTrue(app.backend().callLog().contains("GetPurchasablePackagesSERVICE"));
    }

    @Test
    public void silentPushInBackgroundRefreshesWhenTheAppComesToTheFront() throws Exception {
        mainScreen();
        app.leaveApp();
        push("vin", AppTestRule.VIN1, "servicesLastUpdateOn", "2026-12-17T10:00:00Z", "configurationsLastUpdateOn", "2026-12-17T10:00:00Z");
        assertEquals("true", AtspService2.sharedInstance().secureStore().get("HAS_SILENCE_PUSH_DATA"));

        int before = app.backend().callLog().size();
        app.returnToApp(null);
        List<String> calls = app.backend().callLog().subList(before, app.backend().callLog().size());
        assertTrue(calls.toString(), calls.contains("getvehicleservices") && calls.contains("getmodelconfigurations"));
        assertTrue(AtspService2.sharedInstance().secureStore().get("HAS_SILENCE_PUSH_DATA") == null
                || AtspService2.sharedInstance().secureStore().get("HAS_SILENCE_PUSH_DATA").isEmpty());
    }

    @Test
    public void fotaPushOffersTheUpdateAndLeadsToTheFotaScreen() throws Exception {
        MainActivity2 main = mainScreen();
        push("actionRequired", "true", "operation", "OTA", "vin", AppTestRule.VIN1, "retryCount", "1",
                "title", "Software update", "body", "A new version is ready");
        app.await("the update's popup", () -> app.dialogText().contains("A new version is ready"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_popup_first).performClick();
        app.await("the update's screen", () -> main.getCurrentSection() instanceof FotaDetailSection);
        assertTrue(app.backend().callLog().contains("GetFotaDetails"));
    }
}
