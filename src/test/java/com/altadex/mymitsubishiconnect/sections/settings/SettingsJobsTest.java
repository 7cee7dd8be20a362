package com.altadex.mymitsubishiconnect.sections.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.pushnotification.FirebaseMSGService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings menu's jobs, from the main screen's settings button after signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class SettingsJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private void openSettings(int row) throws Exception {
        app.signIn();
        app.idle(2000);
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(row));
        app.idle(2000);
    }

    private void tapInDialog(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle(2000);
    }

    @Test
    public void renamesTheVehicleInVehicleSettings() throws Exception {
        openSettings(R.string.vehicle_pairing);
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        app.tap(R.id.vehicle_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputNickname)).setText("Blue one");
        tapInDialog(R.id.ok_button);
        assertEquals("Blue one", AppTestRule.backend().state().vehicle(vin).nickname);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.vehicle_setting_nickname_updated_message)));
        assertTrue(app.screenText(), app.screenText().contains("Blue one"));
    }

    @Test
    public void removesTheVehicleOnceConfirmed() throws Exception {
        if (AppTestRule.backend().state().user("remove@example.com") == null) {
            AppTestRule.backend().registerUser("remove@example.com", AppTestRule.PASSWORD, AppTestRule.PIN,
                    "JA4AZ3A3XLZ000101", "JA4AZ3A3XLZ000102");
        }
        app.openSignIn();
        app.signInWith("remove@example.com", AppTestRule.PASSWORD);
        app.waitFor(R.id.bottombar, 30000);
        app.idle(2000);
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.vehicle_pairing));
        app.idle(2000);
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        app.tapText(app.activity().getString(R.string.vehicle_factory_settings_title));
        System.out.println("SCREEN FR\n" + app.screenText());
        app.idle(3000);
        app.tap(R.id.keep_data);
        app.tap(R.id.btnRemoveVehicle);
        System.out.println("DIALOG FR\n" + app.dialogText());
        tapInDialog(R.id.btn_reset_primary);
        System.out.println("DIALOG FR2\n" + app.dialogText());
        System.out.println("CALLS " + AppTestRule.backend().callLog());
        assertTrue(!AppTestRule.backend().state().user("remove@example.com").vins.contains(vin));
    }

    @Test
    public void showsReadsAndDeletesPushedNotifications() throws Exception {
        app.signIn();
        app.idle(2000);
        push("Doors locked", "Your doors were locked.");
        push("Lights", "The lights flashed.");
        app.tap(R.id.remote_fota_notification);
        app.idle(2000);
        System.out.println("SCREEN N\n" + app.screenText());
        assertTrue(app.screenText(), app.screenText().contains("The lights flashed."));
        assertTrue(app.screenText(), app.screenText().contains("Your doors were locked."));
        app.tap(R.id.delete);
        System.out.println("SCREEN N2\n" + app.screenText());
    }

    /** A push message as Firebase hands it to the app's messaging service. */
    private void push(String title, String body) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", title);
        data.putString("gcm.notification.body", body);
        Robolectric.buildService(FirebaseMSGService.class).create().get().onMessageReceived(new RemoteMessage(data));
        app.idle(1500);
    }

    @Test
    public void helpScreenOpensItsPages() throws Exception {
        openSettings(R.string.help);
        System.out.println("SCREEN H\n" + app.screenText());
        drainStarted();
        tapRow(R.string.hms_label_privacy_policy_title);
        System.out.println("PAGE " + Shadows.shadowOf(app.activity()).getNextStartedActivity());
        tapRow(R.string.hms_label_faq_title);
        System.out.println("FAQ " + Shadows.shadowOf(app.activity()).getNextStartedActivity());
        tapRow(R.string.hms_label_help_center_title);
        app.idle(2000);
        System.out.println("SCREEN C\n" + app.screenText());
        app.tapText(app.activity().getString(R.string.lbl_report_stolen));
        app.startNextActivity();
        System.out.println("SCREEN S\n" + app.screenText());
    }

    private void drainStarted() {
        while (Shadows.shadowOf(app.activity()).getNextStartedActivity() != null) {
        }
    }

    /** Taps the row of the shown list that holds the text, as a user taps it. */
    private void tapRow(int text) throws InterruptedException {
        android.view.View view = find(app.activity().getWindow().getDecorView(), app.activity().getString(text));
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (android.view.View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), 0);
        app.idle(1500);
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
