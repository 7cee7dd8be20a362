package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.backend.BackendState;

/**
 * The remote-operation panel from the app's start, against the stand-in backend: the vehicle the
 * panel shows, its door lock and lights (each result polled back from the stand-in), and the
 * vehicle list. The PIN pad and the vehicle list open in windows of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOperationJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** The shown view with the id in any of the app's windows (the PIN pad, popups). */
    private View inWindows(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.activity().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private void typePin(String pin) throws InterruptedException {
        EditText field = (EditText) inWindows(R.id.pin_input);
        assertTrue("no PIN pad", field != null);
        field.setText(pin);
        app.idle(1000);
    }

    /** Idles until the app's popup shows the text (the result the app polls for comes after 5 s). */
    private void awaitDialog(String text) throws InterruptedException {
        for (int i = 0; i < 60 && !app.dialogText().contains(text); i++) {
            app.idle(500);
        }
        assertTrue(app.dialogText(), app.dialogText().contains(text));
    }

    private String string(int id) {
        return app.activity().getString(id);
    }

    private BackendState.Vehicle selectedCar() throws Exception {
        return AppTestRule.backend().state().vehicle(AppData.getInstance().getSelectedVehicle().vin());
    }

    /** Signs in and waits for the panel, which shows once the app has connected. */
    private MainActivity2 openPanel() throws Exception {
        MainActivity2 main = (MainActivity2) app.signIn();
        for (int i = 0; i < 40 && !(main.getCurrentSection() instanceof RemoteOperationSection); i++) {
            app.idle(500);
        }
        assertTrue(main.getCurrentSection().getClassName(), main.getCurrentSection() instanceof RemoteOperationSection);
        app.idle(1000);
        return main;
    }

    /** Taps the bottom bar's tab with the id where a user's finger finds it. */
    private void tapTab(int tabId) throws InterruptedException {
        BottomBar bar = app.waitFor(R.id.bottombar, 10000);
        int index = bar.indexOfTab(tabId);
        assertTrue("no tab " + tabId, index >= 0);
        int tabs = 0;
        for (int id : new int[] {1111, 2222, 4444, 5555, 6666, 7777}) {
            tabs += bar.indexOfTab(id) >= 0 ? 1 : 0;
        }
        float margin = 20 * bar.getResources().getDisplayMetrics().density;
        float x = margin + (tabs < 2 ? 0 : index * (bar.getWidth() - 2 * margin) / (tabs - 1));
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(2000);
    }

    @Test
    public void panelShowsTheSelectedVehicle() throws Exception {
        MainActivity2 main = openPanel();
        assertTrue(app.screenText(), app.screenText().contains(string(R.string.vehicle_model_dg)));
        assertTrue(app.isShown(R.id.remote_operation_door_lock_button));
        assertTrue(app.isShown(R.id.remote_operation_lights_button));
        // the stand-in reports the vehicle online
        View indicator = main.findViewById(R.id.connection_indicator_view);
        assertEquals(android.graphics.Color.GREEN, ((android.graphics.drawable.ColorDrawable) indicator.getBackground()).getColor());
    }

    /** Unlocking asks for the PIN (a wrong one is refused before the car); locking asks none. */
    @Test
    public void unlockWithThePinThenLock() throws Exception {
        openPanel();
        BackendState.Vehicle car = selectedCar();
        app.tap(R.id.remote_operation_door_lock_button);

        app.tap(R.id.unlockProgress);
        typePin("9999");
        app.idle(3000);
        assertTrue("still locked after a wrong PIN", car.doorsLocked);
        assertTrue(app.dialogText(), app.dialogText().length() > 0);

        app.tap(R.id.unlockProgress);
        typePin(AppTestRule.PIN);
        awaitDialog(string(R.string.rt_FeaturesFlowActivatingDG));
        assertFalse("unlocked at the stand-in", car.doorsLocked);

        app.idle(6000);
        app.tap(R.id.lockProgress);
        assertTrue("no PIN pad for locking", inWindows(R.id.pin_input) == null);
        awaitDialog(string(R.string.rt_statusSuccess_prompt_doors_DG)
                .replace("${Operation_Name}", Utility.toTitleCase(string(R.string.rt_lockLowercase))));
        assertTrue("locked at the stand-in", car.doorsLocked);
    }

    @Test
    public void lightsFlash() throws Exception {
        openPanel();
        BackendState.Vehicle car = selectedCar();
        int flashes = car.lightFlashes;
        app.tap(R.id.remote_operation_lights_button);
        app.tap(R.id.ro_lights_circle);
        awaitDialog(string(R.string.ok));
        assertEquals(flashes + 1, car.lightFlashes);
    }

    /** The vehicle list shows the account's vehicles; choosing the other one makes it current. */
    @Test
    public void chooseTheOtherVehicle() throws Exception {
        openPanel();
        String first = AppData.getInstance().getSelectedVehicle().vin();
        app.tapText(string(R.string.vehicle_model_dg));
        View list = inWindows(R.id.rv_vehicle_list);
        assertTrue("no vehicle list", list != null);
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        View select = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView button = rows.getChildAt(i).findViewById(R.id.select_button);
            if (string(R.string.select_car).contentEquals(button.getText())) {
                select = button;
            }
        }
        assertTrue("no other vehicle to select", select != null);
        select.performClick();
        app.idle(3000);
        String chosen = AppData.getInstance().getSelectedVehicle().vin();
        assertFalse(first.equals(chosen));
        assertTrue(chosen.equals(AppTestRule.VIN1) || chosen.equals(AppTestRule.VIN2));
    }
}
