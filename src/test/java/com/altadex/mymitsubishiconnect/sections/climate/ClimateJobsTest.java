package com.altadex.mymitsubishiconnect.sections.climate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.views.SpinnerWidget;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendState;

/**
 * Engine start (the climate operation) and stop, and the climate settings screen, from the
 * remote-operation panel of a model that offers engine start (NS), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimateJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    @Test
    public void startTheEngineThenStopIt() throws Exception {
        steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        app.tap(R.id.remote_operation_engine_button);

        app.tap(R.id.ro_engine_doorView);
        app.tap(R.id.dge_engine_btnEngine);
        steps.awaitDialog(app.activity().getString(R.string.ok));
        assertTrue("engine on at the stand-in", car.engineOn);
        app.idle(3000);

        app.tap(R.id.ro_engine_engineView);
        app.await("the engine off at the stand-in", () -> !car.engineOn);
        steps.awaitDialog(app.activity().getString(R.string.ok));
    }

    private MainActivity2 openClimateSettings() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        AppTestRule.backend().ev(RemoteOperationSteps.NS_VIN).climate = new JSONObject();
        app.tap(R.id.remote_operation_engine_button);
        app.tap(R.id.ro_engine_doorView);
        app.tap(R.id.dge_engine_btnSetClimate);
        assertTrue(main.getCurrentSection() instanceof ClimateSettingSection);
        return main;
    }

    /** What the car was told to run the climate with, once the stand-in has it. */
    private JSONObject sentClimate() throws Exception {
        app.await("the climate sent to the stand-in", () -> AppTestRule.backend().ev(RemoteOperationSteps.NS_VIN).climate.length() > 0);
        return AppTestRule.backend().ev(RemoteOperationSteps.NS_VIN).climate;
    }

    /** A temperature chosen on the dial (dragged round its ring) is what the climate starts with. */
    @Test
    public void climateStartsAtTheChosenTemperature() throws Exception {
        MainActivity2 main = openClimateSettings();
        SpinnerWidget dial = find(main.getWindow().getDecorView(), SpinnerWidget.class);
        TextView shown = dial.findViewById(R.id.vehicle_control_spinner_value);
        // the dial sweeps to the value the screen opens with
        View ring = dial.getChildAt(1);
        app.await("the dial at its opening value", () -> ring.getWidth() > 0 && (ring.getAnimation() == null || ring.getAnimation().hasEnded()));
        String opening = shown.getText().toString();
        float opened = dial.getCurrentValue();
        // a user drags again when a drag didn't take: the dial must move within a minute
        app.await("the dial to show another value than " + opening + " (ring " + ring.getWidth() + "x" + ring.getHeight()
                + " of " + ring.getLayoutParams().width + ")", () -> dragPastThreeOClock(ring) && !opening.contentEquals(shown.getText()));
        float chosen = dial.getCurrentValue();
        assertNotEquals(opened, chosen, 0.01);

        app.tapText(main.getString(R.string.STARTBUTTON));
        app.tap(R.id.btn_confirm);
        JSONObject sent = sentClimate();
        assertEquals(sent.toString(), 0, sent.optInt("def"));
        // an odd °F, which the stand-in's map once lacked; it puts 17 °C at position 2, a half °C a position, each
        // with the whole °F nearest it
        assertEquals("odd °F: " + chosen, 1, Math.round(chosen) % 2);
        assertEquals(sent.toString(), chosen, Math.round((17 + (sent.optInt("tmp") - 2) / 2.0) * 9 / 5 + 32), 0.01);
    }

    /** The defrost toggle sends defrost; the stand-in keeps what the car was told. */
    @Test
    public void climateSettingsSendDefrost() throws Exception {
        openClimateSettings();
        app.tapText(app.activity().getString(R.string.AirConditioner_AutoOFF));
        app.tap(R.id.btn_confirm);
        JSONObject sent = sentClimate();
        assertEquals(sent.toString(), 1, sent.optInt("def"));
    }

    /** Drags from twelve o'clock round the ring (0.35 of its width from the centre) to 10° past three o'clock. */
    private static boolean dragPastThreeOClock(View ring) {
        float cx = ring.getWidth() / 2f;
        float cy = ring.getHeight() / 2f;
        float r = ring.getWidth() * 0.35f;
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx + 1, cy - r, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, cx + r * 0.7f, cy - r * 0.7f, 0));
        float x = cx + r * (float) Math.cos(Math.toRadians(10));
        float y = cy + r * (float) Math.sin(Math.toRadians(10));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
