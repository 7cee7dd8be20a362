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
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.views.MMCRightEditText;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/** The settings menu's jobs, from the main screen's settings button after signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class SettingsJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private void openSettings(int row) throws Exception {
        app.signIn();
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
        // a nickname over 20 characters is refused, and nothing is sent
        app.tap(R.id.vehicle_nickname);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputNickname)).setText("The blue one in the lot");
        tapInDialog(R.id.ok_button);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.nickname_length_error)));
        assertTrue(!"The blue one in the lot".equals(AppTestRule.backend().state().vehicle(vin).nickname));
        app.tap(R.id.vehicle_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputNickname)).setText("Blue one");
        tapInDialog(R.id.ok_button);
        app.await("the nickname at the stand-in", () -> "Blue one".equals(AppTestRule.backend().state().vehicle(vin).nickname));
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.vehicle_setting_nickname_updated_message)));
        assertTrue(app.screenText(), app.screenText().contains("Blue one"));
    }

    /** Signs in from the start as an account of its own at the stand-in, owning vehicles of the model, and opens settings. */
    private BackendState.User openSettingsAs(String email, String model, String... vins) throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(email) == null) {
            BackendState.User user = AppTestRule.backend().registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN);
            for (String vin : vins) {
                state.addVehicle(user, vin, model, "2024", "US");
            }
        }
        app.openSignIn();
        app.signInWith(email, AppTestRule.PASSWORD);
        app.waitForMainScreen();
        app.tap(R.id.settings_btn);
        return state.user(email);
    }

    @Test
    public void switchesPrivacyModeOnAnNsVehicle() throws Exception {
        // NS vehicles offer privacy mode; the switch sends it with the PIN token of the user's last PIN operation
        RemoteOperationSteps steps = new RemoteOperationSteps(app);
        steps.openPanelOf("privacy@example.com", "NS", "JA4AZ3A3XLZ000501");
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle("JA4AZ3A3XLZ000501");
        openVehicleSettings();
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.vehicle_settings_privacy_disabled)));
        // without a PIN operation first, the stand-in refuses it
        app.tap(R.id.vehicle_privacy_switch);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.section_text_2)));
        assertEquals("1", car.privacy);
        ShadowDialog.getLatestDialog().dismiss();
        // back to the remote panel, the doors unlocked with the PIN, then the switch again
        tapBack();
        tapBack();
        app.tap(R.id.remote_operation_door_lock_button);
        app.tap(R.id.unlockProgress);
        steps.typePin(AppTestRule.PIN);
        app.idle(3000);
        openVehicleSettings();
        app.tap(R.id.vehicle_privacy_switch);
        // the section words the result by the switch's new state: on picks the "disable" texts
        steps.awaitDialog(app.activity().getString(R.string.vr_privacy_mode_disable_completion_message));
        assertEquals("0", car.privacy);
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.vehicle_settings_privacy_enabled)));
    }

    /** The screen's back arrow (a button drawn with the arrow, no text). */
    private void tapBack() throws InterruptedException {
        android.view.View back = null;
        for (android.view.View view : app.activity().getWindow().getDecorView().getTouchables()) {
            if (view.getBackground() != null && Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.ic_nav_back) {
                back = view;
            }
        }
        back.performClick();
        app.idle(2000);
    }

    private void openVehicleSettings() throws InterruptedException {
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.vehicle_pairing));
        app.idle(2000);
    }

    @Test
    public void cancelsTheAccountOnceConfirmed() throws Exception {
        BackendState.User user = openSettingsAs("cancel@example.com", "DG", "JA4AZ3A3XLZ000502");
        // declined: back to settings, nothing sent
        app.tapText(app.activity().getString(R.string.cancel_account_modal_title));
        app.tap(R.id.cancel_button);
        tapInDialog(R.id.btn_reset_secondary);
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.cancel_account_desc)));
        assertTrue(user.vins.contains("JA4AZ3A3XLZ000502"));
        // confirmed: the vehicle leaves the account, then the user is signed out
        app.tapText(app.activity().getString(R.string.cancel_account_modal_title));
        app.tap(R.id.cancel_button);
        tapInDialog(R.id.btn_reset_primary);
        app.await("the vehicle gone from the account at the stand-in", () -> !user.vins.contains("JA4AZ3A3XLZ000502"));
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.factory_reset_vehicle_off_title)));
        tapInDialog(R.id.btn_reset_primary);
        app.waitFor(R.id.loginButton, 10000);
    }

    @Test
    public void removesTheVehicleOnceConfirmed() throws Exception {
        openSettingsAs("remove@example.com", "DG", "JA4AZ3A3XLZ000101", "JA4AZ3A3XLZ000102");
        app.tapText(app.activity().getString(R.string.vehicle_pairing));
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        app.tapText(app.activity().getString(R.string.vehicle_factory_settings_title));
        // the vehicle's active packages are listed; removing waits for the data choice
        app.await("the vehicle's packages", () -> app.screenText().contains("Connected Garage"));
        app.tap(R.id.keep_data);
        app.tap(R.id.btnRemoveVehicle);
        assertTrue(AppTestRule.backend().state().user("remove@example.com").vins.contains(vin));
        tapInDialog(R.id.btn_reset_primary);
        app.await("RemoveVehicle at the stand-in", () -> AppTestRule.backend().callLog().contains("RemoveVehicle"));
        assertTrue(!AppTestRule.backend().state().user("remove@example.com").vins.contains(vin));
    }

    @Test
    public void showsReadsAndDeletesPushedNotifications() throws Exception {
        app.signIn();
        push("Doors locked", "Your doors were locked.");
        push("Lights", "The lights flashed.");
        app.tap(R.id.remote_fota_notification);
        assertTrue(app.screenText(), app.screenText().contains("The lights flashed."));
        assertTrue(app.screenText(), app.screenText().contains("Your doors were locked."));
        // the newest first; its delete button removes it, here and where the app keeps them
        app.tap(R.id.delete);
        assertTrue(app.screenText(), !app.screenText().contains("Lights\n"));
        assertTrue(app.screenText(), app.screenText().contains("Your doors were locked."));
        String account = com.valrira.atsp.service.AtspService2.sharedInstance().user().accountDN();
        assertEquals(1, AppData.getInstance().loadNotifications(app.activity(), account).size());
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
    public void helpScreenOpensItsPagesTheHelpCentreAndTheContactForm() throws Exception {
        // where the configuration has the contact form, help's contact row opens it
        org.json.JSONObject help = AppTestRule.backend().state().help;
        help.put("contactusEnabled", true);
        try {
            openSettings(R.string.help);
        } finally {
            help.put("contactusEnabled", false);
        }
        drainStarted();
        tapRow(R.string.hms_label_privacy_policy_title);
        Intent page = Shadows.shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/prod/us/en/privacy"));
        // the help centre (Zendesk's) opens from the questions row
        tapRow(R.string.hms_label_faq_title);
        assertTrue(Shadows.shadowOf(app.activity()).getNextStartedActivity().getComponent().getClassName().endsWith("MMCHelpCenterActivity"));
        // the contact form: a mistyped e-mail is refused, then the request is filed
        tapRow(R.string.hms_label_help_center_title);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.contact_description)).setText("The app shows no trips");
        ((EditText) form.findViewById(R.id.contact_phone)).setText("5105550100");
        ((EditText) form.findViewById(R.id.contact_email)).setText("alex@example");
        form.findViewById(R.id.contact_submit).performClick();
        app.idle(1000);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.toast_contact_us_submit_invalid_email_address)));
        ((EditText) form.findViewById(R.id.contact_email)).setText(AppTestRule.EMAIL);
        form.findViewById(R.id.contact_submit).performClick();
        String sent = app.activity().getString(R.string.hms_label_feedback_send_title);
        app.await("the popup: " + sent, () -> app.dialogText().contains(sent));
    }

    @Test
    public void reportsAStolenVehicleFromContactUs() throws Exception {
        // without the contact form (the stand-in's configuration), help's contact row opens the contact screen
        openSettings(R.string.help);
        tapRow(R.string.hms_label_help_center_title);
        app.tapText(app.activity().getString(R.string.lbl_report_stolen));
        app.startNextActivity();
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        assertTrue(app.screenText(), app.screenText().contains(vin));
        // the plate and the police report number are kept for the vehicle as they are typed
        ((MMCRightEditText) app.activity().findViewById(R.id.report_stolen_vehicle_edit_text)).getEditText().setText("7ABC123");
        ((MMCRightEditText) app.activity().findViewById(R.id.report_stolen_vehicle_second_edit_text)).getEditText().setText("R-2024-77");
        app.idle(1000);
        assertEquals("7ABC123|*|R-2024-77", AppData.getInstance().getMapPref(app.activity(), "KEY_REPORT_SVT_DATA", new java.util.HashMap<>()).get(vin));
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
