package com.altadex.mymitsubishiconnect.ev;

import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.openClimate;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.openFirstTimer;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.openHealthReport;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.signInAsOwnerOf;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.startClimate;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.stopClimate;
import static com.altadex.mymitsubishiconnect.ev.EvJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.DummyActivity;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.CriticalDialogFragment;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.confirm.ConfirmDialogFragment;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.chart.ChargingHistoryChartView;
import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;
import standin.backend.EvApi;

/**
 * The climate of the model forms beside the DGE's (EvJobsTest), and the charging history that only
 * newer plug-in hybrids have: each from the app's start, signed in as the owner of that model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EvOtherModelsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** The hours the charts within the list show charged. */
    private static float charged(View list) {
        float charged = 0;
        for (View found : AppTestRule.all(list, true, BarChart.class::isInstance)) {
            BarChart chart = (BarChart) found;
            for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
                charged += chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
            }
        }
        return charged;
    }

    /** A DG before 2025 (a UT takes the same screen and path): climate at its one set temperature, started and stopped. */
    @Test
    public void twoPositionClimateStartThenStop() throws Exception {
        BackendState.Vehicle dg = signInAsOwnerOf(app, "dg.owner@example.com", "JA4J24A5XPZ000041", "DG", "2024");
        openClimate(app, R.id.second_icon_button);
        String started = app.activity().getString(R.string.pref_beRO_screen_msg_popup_reserved_for_climate).split("\\$")[0];
        startClimate(app, started);
        assertTrue(dg.climateOn);

        stopClimate(app, app.activity().getString(R.string.pref_beRO_screen_climat_stop_rqst_msg));
        assertFalse(dg.climateOn);
    }

    /** A DG from 2025 (an EX takes the same path): a setting changed on the climate settings screen is sent with the start. */
    @Test
    public void dgMy25ClimateSettingsSentWithTheStart() throws Exception {
        BackendState.Vehicle dg = signInAsOwnerOf(app, "dg25.owner@example.com", "JA4J24A5XPZ000042", "DG", "2025");
        openClimate(app, R.id.second_icon_button);
        app.tap(R.id.dg_my25_climate_button);
        app.idle(2000);
        View set = app.waitFor(R.id.btn_set_climate_settings, 5000);
        RecyclerView settings = ((View) set.getParent()).findViewById(R.id.recycler_view);
        for (int i = 0; i < settings.getAdapter().getItemCount() && !app.isShown(R.id.climate_switch); i++) {
            settings.scrollToPosition(i);
            app.idle(300);
        }
        app.waitFor(R.id.climate_switch, 1000).performClick();
        app.idle(500);
        app.tap(R.id.btn_set_climate_settings);
        app.idle(3000);
        startClimate(app, app.activity().getString(R.string.pref_beRO_screen_msg_popup_reserved_for_climate).split("\\$")[0]);
        assertTrue(dg.climateOn);
        JSONObject sent = AppTestRule.backend().ev(dg.vin).climate;
        // the seat heater group was switched on; the other settings stay off
        assertEquals(sent.toString(), "Heater ON", sent.getJSONObject("hvacSettings").getString("frontLeftSeatControl"));
        assertEquals(sent.toString(), "Turn OFF", sent.getJSONObject("hvacSettings").getString("steeringHeaterControl"));
    }

    /** An RX sends its fan mode with the start and its last climate with the stop. */
    @Test
    public void rxClimateStartThenStop() throws Exception {
        BackendState.Vehicle rx = signInAsOwnerOf(app, "rx.owner@example.com", "JA4J24A5XPZ000043", "RX", "2025");
        openClimate(app, R.id.second_icon_button);
        startClimate(app, app.activity().getString(R.string.pref_beRO_screen_msg_popup_reserved_for_climate).split("\\$")[0]);
        JSONObject sent = AppTestRule.backend().ev(rx.vin).climate;
        assertTrue(rx.climateOn);
        assertEquals(sent.toString(), "Vent + Feet", sent.getJSONObject("hvacSettings").getString("fanMode"));

        stopClimate(app, app.activity().getString(R.string.pref_beRO_screen_climat_stop_rqst_msg));
        assertFalse(rx.climateOn);
    }

    /** A PNE's climate timers, from its climate screen: Timer 1 set to Mondays only is saved at the stand-in. */
    @Test
    public void pneClimateTimersSaved() throws Exception {
        signInAsOwnerOf(app, "pne.owner@example.com", "JA4J24A5XPZ000045", "PNE", "2025");
        EvApi.Ev ev = AppTestRule.backend().ev("JA4J24A5XPZ000045");
        openClimate(app, R.id.climate_icon_button);
        android.app.Activity schedules = openFirstTimer(app, R.id.climate_icon_button);
        for (int day : new int[]{R.id.dayLabel_3, R.id.dayLabel_4, R.id.dayLabel_5, R.id.dayLabel_6}) {
            app.waitFor(day, 1000).performClick();
        }
        app.tap(R.id.schedule_action_button);
        app.tap(R.id.schedule_action_button);
        // the models with the backend's timer list answer with their own saved message (climate_schedule_else)
        waitForDialog(app, schedules.getString(R.string.climate_schedule_else));
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().contains("PerformAMSClimateControlRO"));
        assertEquals(3, ev.climateSchedules.size());
        JSONObject timer1 = ev.climateSchedules.get(0).getJSONObject("schedule");
        assertEquals(timer1.toString(), 1, timer1.getInt("everyMonday"));
        assertEquals(timer1.toString(), 0, timer1.getInt("everyTuesday"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().performClick();
        app.idle(2000);
        assertTrue(schedules.isFinishing());
    }

    /** The health report of a plug-in hybrid from 2026 (US) loads its charging history and draws its chart. */
    @Test
    public void healthReportLoadsTheChargingHistory() throws Exception {
        signInAsOwnerOf(app, "dge26.owner@example.com", "JA4J24A5XPZ000044", "DGE", "2026");
        androidx.recyclerview.widget.RecyclerView list = openHealthReport(app);
        app.await("getvhrcharginghistory at the stand-in", () -> AppTestRule.backend().callLog().contains("getvhrcharginghistory"));
        app.tapText(app.activity().getString(R.string.charging_change_history).toUpperCase());
        // the month's chart has a bar for each day the stand-in charged (two hours every third day)
        app.await("the charging history's bars", () -> charged(list) > 0);
        // the bars are hours charged, and their unit says so
        View chart = AppTestRule.first(list, true, ChargingHistoryChartView.class::isInstance);
        assertEquals("[" + app.activity().getString(R.string.hours) + "]", ((TextView) chart.findViewById(R.id.tvKm)).getText().toString());

        // the history's cost line opens the charging-cost screen; the price entered is sent with GetChargingCost
        list.findViewById(R.id.charging_history_info_view).performClick();
        app.startNextActivity();
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.KM20106_04_03_01_i)));
        app.type(R.id.setting_charging_charge_edit_text, "0.31");
        app.tap(R.id.setting_charging_charge_button);
        waitForDialog(app, app.activity().getString(R.string.KM20005_i));
        assertEquals(0.31, AppTestRule.backend().ev("JA4J24A5XPZ000044").baseCost, 0.001);
    }

    /** The charging-cost screen, made anew when the phone is turned while it shows, still sends the price entered. */
    @Test
    public void chargingCostScreenKeptWhenTurned() throws Exception {
        signInAsOwnerOf(app, "dge26.owner@example.com", "JA4J24A5XPZ000044", "DGE", "2026");
        androidx.recyclerview.widget.RecyclerView list = openHealthReport(app);
        app.tapText(app.activity().getString(R.string.charging_change_history).toUpperCase());
        app.await("the charging history's bars", () -> charged(list) > 0);
        list.findViewById(R.id.charging_history_info_view).performClick();
        app.startNextActivity();

        app.recreate();
        app.type(R.id.setting_charging_charge_edit_text, "0.27");
        app.tap(R.id.setting_charging_charge_button);
        waitForDialog(app, app.activity().getString(R.string.KM20005_i));
        assertEquals(0.27, AppTestRule.backend().ev("JA4J24A5XPZ000044").baseCost, 0.001);
    }

    /** A critical message shown when the phone is turned shows again, with its text, on the activity made anew. */
    @Test
    public void criticalMessageShownAgainWhenTurned() throws Exception {
        ActivityController<DummyActivity> screen = Robolectric.buildActivity(DummyActivity.class).setup();
        new CriticalDialogFragment("Charging stopped").show(screen.get().getSupportFragmentManager(), CriticalDialogFragment.TAG);
        app.await("the message", () -> app.dialogText().contains("Charging stopped"));

        screen.recreate();
        app.await("the message again", () -> app.dialogText().contains("Charging stopped"));
    }

    /** A critical message stays when the user presses back or taps outside it. */
    @Test
    public void criticalMessageStaysOnBackAndTapOutside() throws Exception {
        ActivityController<DummyActivity> screen = Robolectric.buildActivity(DummyActivity.class).setup();
        new CriticalDialogFragment("Charging stopped").show(screen.get().getSupportFragmentManager(), CriticalDialogFragment.TAG);
        app.await("the message", () -> app.dialogText().contains("Charging stopped"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle(500);
        assertTrue(dialog.isShowing());
        dialog.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, -100, -100, 0));
        app.idle(500);
        assertTrue(dialog.isShowing());
    }

    /** A confirm popup shown when Android ends the app's process shows again, from its saved state, when the user comes back. */
    @Test
    public void confirmPopupShownAgainAfterTheProcessEnded() throws Exception {
        ActivityController<DummyActivity> screen = Robolectric.buildActivity(DummyActivity.class).setup();
        ConfirmDialogFragment.Companion.newInstance(new ConfirmDialogFragment.Params(null, "Stop charging?", null, null, "Yes", "No"))
                .show(screen.get().getSupportFragmentManager(), ConfirmDialogFragment.TAG);
        app.await("the popup", () -> app.dialogText().contains("Stop charging?"));

        // the saved state as Android keeps it for an ended process: written to a parcel and read back
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Robolectric.buildActivity(DummyActivity.class).setup(parcel.readBundle(DummyActivity.class.getClassLoader()));
        app.await("the popup again", () -> app.dialogText().contains("Stop charging?"));
        // it was given no icon
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon_confirm_dialog).getVisibility());
    }
}
