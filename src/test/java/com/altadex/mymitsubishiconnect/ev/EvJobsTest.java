package com.altadex.mymitsubishiconnect.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PhevChargingView;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;
import standin.backend.EvApi;

/**
 * The EV jobs from the app's start, against the stand-in backend. The stand-in gives every vehicle
 * of the shared test user the model DG, which the app treats as a fuel vehicle (no charge tab); the
 * owner here signs in with a DGE (plug-in hybrid, 2024, US), the model the app gives the charge tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EvJobsTest {
    static final String EMAIL = "ev.owner@example.com";
    static final String VIN = "JA4J24A5XPZ000033";

    @Rule
    public final AppTestRule app = new AppTestRule();

    private BackendState.Vehicle vehicle;
    private EvApi.Ev ev;

    @Before
    public void signInAsEvOwner() throws Exception {
        vehicle = signInAsOwnerOf(app, EMAIL, VIN, "DGE", "2024");
        ev = AppTestRule.backend().ev(VIN);
        ev.pluggedIn = true;
        ev.chargeSchedules.clear();
        ev.climateSchedules.clear();
    }

    /** Signs in from the app's start as the stand-in owner (made on first use) of one vehicle of the model and year. */
    static BackendState.Vehicle signInAsOwnerOf(AppTestRule app, String email, String vin, String model, String year) throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(email) == null) {
            state.addVehicle(state.registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN), vin, model, year, "US");
        }
        BackendState.Vehicle vehicle = state.vehicle(vin);
        vehicle.charging = false;
        vehicle.climateOn = false;
        app.openSignIn();
        app.signInWith(email, AppTestRule.PASSWORD);
        app.waitForMainScreen();
        return vehicle;
    }

    private void openChargeTab() throws Exception {
        BottomBar bar = app.waitFor(R.id.bottombar, 1000);
        bar.selectTab(bar.indexOfTab(7777), true);
        app.waitFor(R.id.start_btn, 10000);
        app.idle(2000);
    }

    @Test
    public void chargeNowFromTheChargeTab() throws Exception {
        ev.combinedRangeKm = 388;
        ev.statusTime = System.currentTimeMillis() - 3 * 86400000L;
        openChargeTab();
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().contains("GetChargingControl"));
        app.await("the range", () -> app.screenText().contains("388"));
        // the time of the stand-in's status
        String statusTime = new java.text.SimpleDateFormat("MMM d, yyyy h:mm a", java.util.Locale.US).format(new java.util.Date(ev.statusTime));
        assertTrue(app.screenText(), app.screenText().contains(statusTime));

        app.tap(R.id.start_btn);
        waitForDialog(app, app.activity().getString(R.string.EV_CHARGE_START_SUCCESS));
        assertTrue(vehicle.charging);
    }

    /** The charge tab's car, its fill then set without the animation: the car is drawn at the new level. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chargeLevelSetWithoutAnimationIsDrawn() throws Exception {
        openChargeTab();
        PhevChargingView car = app.waitFor(R.id.vehicle_charging_view, 1000);
        app.await("the car filled to the battery's level", () -> car.getChargingLevel() == ev.batteryLevel);
        Bitmap shown = drawn(car);
        car.setChargingLevel(10, false);
        assertFalse(shown.sameAs(drawn(car)));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void newChargeScheduleFromTheChargeTab() throws Exception {
        openChargeTab();
        Activity schedules = openFirstTimer(app, R.id.schedule_btn);

        // a day, and the end twelve hours after the start (AM/PM flipped)
        app.tap(R.id.dayLabel_2);
        View end = app.waitFor(R.id.end_time_picker, 1000);
        View am = end.findViewById(R.id.ev_schedule_time_picker_first_label);
        View pm = end.findViewById(R.id.ev_schedule_time_picker_second_label);
        (pm.getTag() == null ? pm : am).performClick();
        app.idle(500);
        app.tap(R.id.schedule_action_button);
        app.tap(R.id.schedule_action_button);
        waitForDialog(app, schedules.getString(R.string.success));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().performClick();
        app.idle(1000);
        assertTrue(schedules.isFinishing());
        // the app sends its three timers; the first one now runs from 00:00 to 12:00
        assertEquals(3, ev.chargeSchedules.size());
        assertEquals(43200, ev.chargeSchedules.get(0).getJSONObject("schedule").getLong("endTimeOfDay"));
    }

    /** A timer shorter than ten minutes, or one without days, is refused on its screen; nothing is sent. */
    @Test
    public void timersTheValidationRejectsAreRefused() throws Exception {
        openChargeTab();
        Activity schedules = openFirstTimer(app, R.id.schedule_btn);

        // Timer 1 starts and ends at 00:00
        app.tap(R.id.schedule_action_button);
        waitForDialog(app, schedules.getString(R.string.defaultTimeScheduleError));
        ShadowDialog.getLatestDialog().dismiss();
        // its weekdays (Monday to Friday) taken off
        for (int day : new int[]{R.id.dayLabel_2, R.id.dayLabel_3, R.id.dayLabel_4, R.id.dayLabel_5, R.id.dayLabel_6}) {
            app.waitFor(day, 1000).performClick();
        }
        app.tap(R.id.schedule_action_button);
        waitForDialog(app, schedules.getString(R.string.reportprob_err_1));
        assertTrue(ev.chargeSchedules.isEmpty());
    }

    @Test
    public void climateStartThenStopFromHome() throws Exception {
        openClimate(app, R.id.second_icon_button);
        startClimate(app, app.activity().getString(R.string.rmt_str_operation_response_success_climate_start));
        assertTrue(vehicle.climateOn);

        // the message closes on a tap, and the app goes back to the home screen
        stopClimate(app, app.activity().getString(R.string.rmt_str_operation_response_success_climate_end));
        assertFalse(vehicle.climateOn);
    }

    /** A climate timer from the climate screen: one without days refused, then one set; the next departure follows it. */
    @Test
    public void newClimateScheduleSetsTheDepartureTime() throws Exception {
        openClimate(app, R.id.climate_icon_button);
        Activity schedules = openFirstTimer(app, R.id.climate_icon_button);
        for (int day : new int[]{R.id.dayLabel_2, R.id.dayLabel_3, R.id.dayLabel_4, R.id.dayLabel_5, R.id.dayLabel_6}) {
            app.waitFor(day, 1000).performClick();
        }
        app.tap(R.id.schedule_action_button);
        waitForDialog(app, schedules.getString(R.string.reportprob_err_1));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(ev.climateSchedules.isEmpty());

        app.tap(R.id.dayLabel_2);
        app.tap(R.id.schedule_action_button);
        app.tap(R.id.schedule_action_button);
        waitForDialog(app, schedules.getString(R.string.successful_save_schedule));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().performClick();
        app.idle(3000);
        assertTrue(schedules.isFinishing());
        // the app sends its three timers; Timer 1 now runs on Mondays only
        assertEquals(3, ev.climateSchedules.size());
        assertEquals("{\"serviceScheduleType\":1,\"endTimeOfDay\":0,\"everyMonday\":1,\"everyTuesday\":0,\"everyWednesday\":0,"
                + "\"everyThursday\":0,\"everyFriday\":0,\"everySaturday\":0,\"everySunday\":0}", ev.climateSchedules.get(0).getJSONObject("schedule").toString());

        // the next departure is Timer 1's: the climate screen shows it once the app starts again
        app.restart();
        app.waitForMainScreen();
        openClimate(app, R.id.climate_icon_button);
        String next = app.activity().getString(R.string.scr_ev_charge_next_charge) + ": ";
        app.await("the next departure", () -> app.screenText().contains(next));
    }

    @Test
    public void healthReportLoadsTheMileageTracker() throws Exception {
        openHealthReport(app);
        String history = app.activity().getString(R.string.charging_change_history).toUpperCase();
        app.await("the mileage tracker's group", () -> app.screenText().contains(history));
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().contains("getvhrmileagetrackermonthly"));
    }

    /** On a phone set to Arabic (Egypt), whose dates have digits of their own, the mileage tracker still shows today's driving. */
    @Test
    public void mileageTrackerShowsTodayWhereDatesHaveOtherDigits() throws Exception {
        java.util.Locale phone = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            androidx.recyclerview.widget.RecyclerView list = openHealthReport(app);
            app.tapText(app.activity().getString(R.string.vhr_mileagetracker).toUpperCase(java.util.Locale.US));
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
            String driven = TimeUtils.INSTANCE.convertMinutesToHours(app.activity(), (int) ev.driving.get(today)[1]);
            app.await("today's driving time " + driven, () -> {
                TextView shown = list.findViewById(R.id.tvTodayDrivingtime);
                return shown != null && driven.contentEquals(shown.getText());
            });
        } finally {
            java.util.Locale.setDefault(phone);
        }
    }

    /** From home, the climate screen, once its button (start and stop, or timers) shows. */
    static void openClimate(AppTestRule app, int button) throws Exception {
        app.tap(R.id.remote_operation_climate_button);
        app.waitFor(button, 10000);
        app.idle(3000);
    }

    /** On the climate screen, starts the climate (confirmed) and waits for the success message. */
    static void startClimate(AppTestRule app, String success) throws Exception {
        app.tap(R.id.second_icon_button);
        tapInDialog(app, app.activity().getString(android.R.string.ok));
        waitForDialog(app, success);
    }

    /** Closes the start's message (back home), opens the climate screen again and stops the climate. */
    static void stopClimate(AppTestRule app, String stopped) throws Exception {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().performClick();
        app.idle(2000);
        openClimate(app, R.id.second_icon_button);
        app.tap(R.id.second_icon_button);
        waitForDialog(app, stopped);
    }

    /** The timers screen from its button, and Timer 1 (the list's first row) opened on it. */
    static Activity openFirstTimer(AppTestRule app, int button) throws Exception {
        app.tap(button);
        Activity schedules = app.startNextActivity();
        app.tapFirstRow(R.id.charge_schedule_list_recycler_view);
        return schedules;
    }

    /** The health report from the bottom bar, its list scrolled down to the report's last groups. */
    static androidx.recyclerview.widget.RecyclerView openHealthReport(AppTestRule app) throws Exception {
        BottomBar bar = app.waitFor(R.id.bottombar, 1000);
        bar.selectTab(bar.indexOfTab(2222), true);
        androidx.recyclerview.widget.RecyclerView list = app.waitFor(R.id.vhr_detail_vehicle_list, 10000);
        app.await("the health report", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return list;
    }

    /** Taps the button with the text in the popup shown last. */
    static void tapInDialog(AppTestRule app, String text) throws Exception {
        app.idle(500);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View button = AppTestRule.first(dialog.getWindow().getDecorView(), true,
                v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
        assertTrue(app.dialogText(), button != null);
        while (!button.hasOnClickListeners() && button.getParent() instanceof View) {
            button = (View) button.getParent();
        }
        button.performClick();
        app.idle(1000);
    }

    static void waitForDialog(AppTestRule app, String text) throws Exception {
        app.await("the dialog " + text, () -> app.dialogText().contains(text));
    }
}
