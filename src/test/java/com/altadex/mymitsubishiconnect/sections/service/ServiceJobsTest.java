package com.altadex.mymitsubishiconnect.sections.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendState;

/**
 * The services tab's jobs. The app shows the tab to a driver of a vehicle sold in Japan who is not
 * its owner (the owner shared it), so the test signs in as such a driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ServiceJobsTest {
    static final String EMAIL = "dana@example.com";
    static final String VIN = "JA4AZ3A3XLZ000201";

    @Rule
    public final AppTestRule app = new AppTestRule();

    private void openServices() throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(EMAIL) == null) {
            state.addVehicle(AppTestRule.backend().registerUser("owner@example.com", AppTestRule.PASSWORD, AppTestRule.PIN),
                    VIN, "DG", "2024", "JP").licensePlate = "品川 300 あ 12-34";
            AppTestRule.backend().registerUser(EMAIL, AppTestRule.PASSWORD, AppTestRule.PIN).vins.add(VIN);
        }
        app.openSignIn();
        app.signInWith(EMAIL, AppTestRule.PASSWORD);
        app.waitFor(R.id.bottombar, 30000);
        app.idle(3000);
        // the bottom bar's last tab, the services tab
        View bar = app.activity().findViewById(R.id.bottombar);
        float x = bar.getWidth() - 20 * bar.getResources().getDisplayMetrics().density - 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.idle(3000);
    }

    private void tapInDialog(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle(3000);
    }

    @Test
    public void booksADealerAppointmentThenCancelsIt() throws Exception {
        openServices();
        assertTrue(app.screenText(), app.screenText().contains("Dealer Service") && app.screenText().contains("Connected Garage"));
        app.tapText("Dealer Service");
        app.startNextActivity();
        app.tap(R.id.findDealerViewGroup);
        // the nearest dealer, its concerns, one recommended service, the first free time, a loaner
        app.tapFirstRow(R.id.dealersRecyclerView);
        app.tap(R.id.attach_concern_button);
        app.tapFirstRow(R.id.rv_services);
        app.type(R.id.et_c_c_other, "Squeak on the left");
        app.tap(R.id.btn_c_c_submit);
        app.tapFirstRow(R.id.recommended_services_recycler_view);
        app.tap(R.id.services_button);
        app.tapFirstRow(R.id.rv_hours_availability);
        app.tap(R.id.next_button);
        app.tapFirstRow(R.id.transport_options_recycler_view);
        app.tap(R.id.services_button);
        String summary = app.screenText();
        for (String shown : new String[] {"Bayside Motors", "Brake noise", "Tire rotation", "Squeak on the left", "Loaner", "8:00 AM"}) {
            assertTrue(summary, summary.contains(shown));
        }
        app.tap(R.id.crd_confirm);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.modify_appointment_create_success_body)));
        tapInDialog(R.id.next_button);

        // the upcoming appointment, opened from the dealer service screen, then cancelled
        app.tapFirstRow(R.id.appointments_recycler_view);
        assertTrue(app.screenText(), app.screenText().contains("LOANER"));
        app.tap(R.id.next_button);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.message_services_cancel_confirm)));
        tapInDialog(R.id.next_button);
        List<String> calls = AppTestRule.backend().callLog();
        assertEquals(calls.toString(), "CancelAppointment", calls.get(calls.size() - 1));
        assertTrue(calls.toString(), calls.contains("CreateAppointment"));
    }
}
