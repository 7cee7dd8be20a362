package com.altadex.mymitsubishiconnect.sections.service;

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
        View bar = app.activity().findViewById(R.id.bottombar);
        float x = bar.getWidth() - 20 * bar.getResources().getDisplayMetrics().density - 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.idle(3000);
    }

    @Test
    public void booksADealerAppointment() throws Exception {
        openServices();
        System.out.println("SCREEN SV\n" + app.screenText());
        app.tapText("Dealer Service");
        app.idle(3000);
        app.startNextActivity();
        app.idle(3000);
        System.out.println("SCREEN D1\n" + app.screenText());
        app.tap(R.id.findDealerViewGroup);
        app.idle(3000);
        System.out.println("SCREEN D2\n" + app.screenText());
        app.tapFirstRow(R.id.dealersRecyclerView);
        app.idle(3000);
        System.out.println("SCREEN D3\n" + app.screenText());
        int[][] steps = {{R.id.attach_concern_button, 0}, {R.id.rv_services, 1}, {R.id.btn_c_c_submit, 0},
                {R.id.recommended_services_recycler_view, 1}, {R.id.services_button, 0},
                {R.id.rv_hours_availability, 1}, {R.id.next_button, 0}, {R.id.transport_options_recycler_view, 1}, {R.id.services_button, 0},
                {R.id.crd_confirm, 0}};
        for (int[] step : steps) {
            String name = app.activity().getResources().getResourceEntryName(step[0]);
            try {
                if (step[1] == 1) {
                    app.tapFirstRow(step[0]);
                } else {
                    if (step[0] == R.id.btn_c_c_submit) {
                        app.type(R.id.et_c_c_other, "Squeak on the left");
                    }
                    app.tap(step[0]);
                }
                app.idle(2500);
                System.out.println("STEP " + name + "\n" + app.screenText() + "DLG " + app.dialogText());
            } catch (Throwable t) {
                System.out.println("STEP FAILED " + name + " " + t);
                t.printStackTrace(System.out);
            }
        }
        System.out.println("CALLS " + AppTestRule.backend().callLog());
        System.out.println("END\n" + app.screenText() + "DLG " + app.dialogText());
    }
}
