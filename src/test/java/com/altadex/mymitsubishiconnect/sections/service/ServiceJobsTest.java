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
    public void servicesList() throws Exception {
        openServices();
        System.out.println("SCREEN SV\n" + app.screenText());
        System.out.println("CALLS " + AppTestRule.backend().callLog());
    }
}
