package com.altadex.mymitsubishiconnect.sections.demosection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.SwipeView;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobLockPairingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobUnLockPairingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PinEntrySectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinConfirmSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinManualEntrySectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RODoorLockSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RemoteOperationSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.settings.NotificationsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vehiclefinder.VehicleFinderSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvVHRSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderJobsTest;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Demo mode from the get-started screen: the scripted registration and pairing that DemoHelper
 * plays (the user swipes on past the VIN and starts the key fob pairing), then the demo screens the
 * demo main screen leads to, all on DemoHelper's own data: the demo answers their calls from its
 * sample files (res/raw), so nothing reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private MainActivity2 main;
    /** The screens the demo showed, in order. */
    private final List<Class<?>> seen = new ArrayList<>();
    /** What the app threw on its threads, uncaught (on a phone, that ends the app). */
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void catchUncaughtThrows() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    @After
    public void noDemoScreenThrew() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    /**
     * From the first start through the scripted registration to the demo main screen: get started
     * offers the demo; the script types the VIN, waits for a swipe, fills the account, profile and
     * PIN, and waits at the key fob pairing for its start button.
     */
    private void registerInDemoMode() throws Exception {
        app.start();
        app.waitFor(R.id.recycler_view_region, 10000);
        app.chooseCountry(R.string.PM_NAS_CAMEL, R.array.nas_countries, 1);
        app.tap(R.id.lets_get_started_demo_link_text);
        tapInDialog(R.id.actionButton);
        main = (MainActivity2) app.activity();
        for (int i = 0; i < 240 && !(main.getCurrentSection() instanceof RemoteOperationSectionDemoMode); i++) {
            Section shown = main.getCurrentSection();
            if (seen.isEmpty() || seen.get(seen.size() - 1) != shown.getClass()) {
                seen.add(shown.getClass());
            }
            View swipe = AppTestRule.first(main.getWindow().getDecorView(), SwipeView.class);
            if (swipe != null) {
                long now = SystemClock.uptimeMillis();
                swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
                swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
            }
            if (app.isShown(R.id.BtnStartPairing)) {
                app.tap(R.id.BtnStartPairing);
            }
            app.idle(500);
        }
        seen.add(main.getCurrentSection().getClass());
        app.idle(6000);
    }

    private void tapInDialog(int id) throws InterruptedException {
        app.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        app.idle(1000);
    }

    private void tapTab(int tabId) throws InterruptedException {
        BottomBar bar = app.waitFor(R.id.bottombar, 5000);
        bar.selectTab(bar.indexOfTab(tabId), true);
        app.idle(4000);
    }

    /** Idles until the screen shows the text (the demo's sample answers come 2 s after each call). */
    private void waitForText(String text) throws InterruptedException {
        app.await(text + " shown", () -> app.screenText().contains(text));
    }

    /** The demo climate from the demo main screen's climate button, once it shows its temperature. */
    private void openDemoClimate() throws InterruptedException {
        app.tap(R.id.remote_operation_climate_button);
        TextView temperature = app.waitFor(R.id.base_climate_first_text, 10000);
        app.await("the demo climate's 25", () -> "25".contentEquals(temperature.getText()));
    }

    @Test
    public void scriptedRegistrationAndPairingEndOnTheDemoMainScreen() throws Exception {
        int calls = app.backend().callLog().size();
        registerInDemoMode();
        assertTrue(seen.toString(), seen.indexOf(VinManualEntrySectionDemoMode.class) < seen.indexOf(VinConfirmSectionDemoMode.class));
        assertTrue(seen.toString(), seen.indexOf(PinEntrySectionDemoMode.class) < seen.indexOf(KeyFobLockPairingSectionDemoMode.class));
        assertTrue(seen.toString(), seen.indexOf(KeyFobUnLockPairingSectionDemoMode.class) < seen.indexOf(RemoteOperationSectionDemoMode.class));
        assertTrue(seen.toString(), seen.indexOf(VinManualEntrySectionDemoMode.class) >= 0);
        assertTrue(app.dialogText(), app.dialogText().contains(main.getString(R.string.string_your_vehicle_has_been_registered)));
        // the demo registers and pairs nothing at the backend
        List<String> sent = app.backend().callLog().subList(calls, app.backend().callLog().size());
        assertTrue(sent.toString(), !sent.contains("GetPairingMetadata") && !sent.contains("PostPairingAction"));
    }

    @Test
    @Config(shadows = VehicleFinderJobsTest.DeviceGeocoder.class)
    public void demoScreensFromTheMainScreen() throws Exception {
        VehicleFinderJobsTest.deviceNearTheVehicle();
        registerInDemoMode();
        int calls = app.backend().callLog().size();

        app.tap(R.id.remote_operation_door_lock_button);
        app.tap(R.id.lockProgress);
        String locked = main.getString(R.string.rt_statusSuccess_prompt_doors_DG).replace("${Operation_Name}", "").trim();
        app.await("the demo's lock result", () -> app.dialogText().contains(locked));
        assertTrue(main.getCurrentSection() instanceof RODoorLockSectionDemoMode);
        assertEquals(calls, app.backend().callLog().size());

        tapTab(4444);
        assertTrue(main.getCurrentSection() instanceof VehicleFinderSectionDemoMode);
        assertTrue(app.screenText(), app.screenText().contains(main.getString(R.string.vehicle_finder_title)));
        // the device's fix starts a locate, which takes the PIN; the demo vehicle is then shown where
        // its sample puts it (the device geocoder's address there) and when it was located
        RemoteOperationSteps steps = new RemoteOperationSteps(app);
        app.await("the PIN entry", () -> steps.inWindows(R.id.pin_input) != null);
        steps.typePin(DemoHelper.demoPin);
        waitForText(main.getString(R.string.vehicle_finder_message).replace("${value}", ""));
        assertTrue(app.screenText(), app.screenText().contains("Shibakoen"));
        assertEquals(app.backend().callLog().subList(calls, app.backend().callLog().size()).toString(), calls, app.backend().callLog().size());

        app.tap(R.id.remote_fota_notification);
        assertTrue(main.getCurrentSection() instanceof NotificationsSectionDemoMode);
        assertTrue(app.screenText(), app.screenText().contains("Curfew alert is violated."));
    }

    /**
     * The demo car is a DG, so its climate button opens the EV climate form on the demo vehicle's
     * sample data; leaving it for the health report tab leaves no form behind, and the report
     * shows DemoHelper's health data. Start, confirmed, runs the demo's own climate start.
     */
    @Test
    public void demoClimateAndHealthReport() throws Exception {
        registerInDemoMode();
        int calls = app.backend().callLog().size();

        openDemoClimate();
        tapTab(2222);
        assertTrue(main.getCurrentSection() instanceof EvVHRSectionDemoMode);
        app.waitFor(R.id.vhr_detail_vehicle_list, 10000);
        waitForText(main.getString(R.string.VHR_ENGINEOILWARN));
        String report = app.screenText();
        assertTrue(report, report.contains(main.getString(R.string.VHR_DOORS_TITLE)) && report.contains(main.getString(R.string.vhr_engine_oil_text_1)));
        assertTrue(report, !app.isShown(R.id.base_climate_first_text) && !app.isShown(R.id.second_icon_button));

        tapTab(1111);
        openDemoClimate();
        app.tap(R.id.second_icon_button);
        RemoteOperationSteps steps = new RemoteOperationSteps(app);
        steps.tapInDialog(main.getString(android.R.string.ok));
        steps.awaitDialog(main.getString(R.string.dg_climate_submitted).replace("${Operation_Name}", Utility.capitalize(main.getString(R.string.auto_start))));
        assertTrue(app.screenText(), app.screenText().contains(main.getString(R.string.stop)));
        assertEquals(app.backend().callLog().subList(calls, app.backend().callLog().size()).toString(), calls, app.backend().callLog().size());
    }
}
