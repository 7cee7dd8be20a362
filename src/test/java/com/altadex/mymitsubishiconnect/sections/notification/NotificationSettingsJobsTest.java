package com.altadex.mymitsubishiconnect.sections.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.parentalcontrol.ParentalControlJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/**
 * Notification settings from the app's start: sign in, the settings button, push notification
 * settings; the channels the user is notified on, one switched off and saved at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class NotificationSettingsJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** Taps the settings row with the text, scrolling the list to it as a user does. */
    private void tapListRow(String text) throws InterruptedException {
        for (int tries = 0; !app.screenText().contains(text) && tries < 10; tries++) {
            RecyclerView list = first(app.activity().getWindow().getDecorView());
            list.scrollBy(0, list.getHeight() / 2);
            app.idle(200);
        }
        app.tapText(text);
    }

    private static RecyclerView first(View view) {
        return (RecyclerView) AppTestRule.first(view, true, v -> v instanceof RecyclerView && v.isShown());
    }

    private void openNotificationSettings() throws Exception {
        ParentalControlJobsTest.signIn(app);
        app.tap(R.id.settings_btn);
        tapListRow(app.activity().getString(R.string.push_notification_settings));
        app.await("the notification settings", () -> app.screenText().contains(AppTestRule.EMAIL));
    }

    /** The marketing row's switch: the list's last row, after the channels. */
    private CompoundButton marketingSwitch() {
        RecyclerView list = first(app.activity().getWindow().getDecorView());
        return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.notification_toggle);
    }

    @Test
    public void theEmailChannelIsListedAndSwitchedOff() throws Exception {
        openNotificationSettings();
        View toggle = app.waitFor(R.id.notification_toggle, 5000);
        toggle.performClick();
        BackendState.Vehicle vehicle = AppTestRule.backend().state().vehicle(AppTestRule.VIN1);
        app.await("the e-mail channel off at the stand-in", () -> vehicle.notifications.toString().contains("\"services\":[]"));
    }

    @Test
    public void marketingIsTurnedOnThroughItsTermsAndOff() throws Exception {
        openNotificationSettings();
        String screen = app.screenText();
        assertTrue(screen, screen.contains(app.activity().getString(R.string.notification_settings_string)));
        assertFalse(marketingSwitch().isChecked());
        BackendState.User user = AppTestRule.backend().state().user(AppTestRule.EMAIL);
        // declining the terms leaves it off, nothing sent
        marketingSwitch().performClick();
        app.idle(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_btn).performClick();
        app.idle(1000);
        assertFalse(marketingSwitch().isChecked());
        assertFalse(AppTestRule.backend().callLog().contains("UpdateMarketingNotificationStatus"));
        // accepted: on at the stand-in, and the row shows the status the stand-in answers
        marketingSwitch().performClick();
        app.idle(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn).performClick();
        app.await("marketing on at the stand-in", () -> Integer.valueOf(1).equals(user.terms.get("MKTNOTIF")));
        assertTrue(marketingSwitch().isChecked());
        // off goes straight to the stand-in
        marketingSwitch().performClick();
        app.await("marketing off at the stand-in", () -> Integer.valueOf(0).equals(user.terms.get("MKTNOTIF")));
    }
}
