package com.altadex.mymitsubishiconnect.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.pushnotification.FirebaseMSGService;
import com.google.android.apps.auto.sdk.notification.CarNotificationExtender;
import com.google.android.apps.auto.sdk.ui.PagedListView;
import com.google.android.gms.car.HeadUnit;
import com.google.firebase.messaging.RemoteMessage;
import com.valrira.atsp.service.model.Vehicle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;


/**
 * The car app on the head unit, from the app's start: the user signs in on the phone, the phone
 * goes into car mode and the head unit (gms.car's HeadUnit stand-in) binds the app's car service
 * and runs MainCarActivity; the user goes through the car screens with taps on the head unit's
 * screen and its menu, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class MainCarActivityTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private HeadUnit headUnit;

    /**
     * The head unit's part, as Android does it when the phone is plugged into the car: the phone
     * goes into car mode, the car service is created and bound, and its binder goes to the head
     * unit, which then runs the car activity.
     */
    private void connectHeadUnit() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        context.getSystemService(UiModeManager.class).enableCarMode(0);
        ComponentName service = new ComponentName(context, MainCarActivityService.class);
        Intent bind = new Intent().setComponent(service);
        IBinder binder = Robolectric.buildService(MainCarActivityService.class, bind).create().get().onBind(bind);
        shadowOf(context).setComponentNameAndServiceForBindService(service, binder);
        headUnit = new HeadUnit(context);
        headUnit.connect(service);
        app.idle(2000);
    }

    /** Signs in on the phone, plugs the phone into the car and waits for the car's dashboard. */
    private void startInTheCar() throws Exception {
        app.signIn();
        connectHeadUnit();
        waitForCar(text(R.string.vehicle_status));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits (up to 30 s) until the head unit's screen shows a text holding this one, and returns its view. */
    private View waitForCar(String text) throws Exception {
        for (int waited = 0; waited < 30000; waited += 200) {
            View found = find(headUnit.screen(), text);
            if (found != null) {
                return found;
            }
            app.idle(200);
        }
        throw new AssertionError("the car screen doesn't show \"" + text + "\":\n" + carText());
    }

    private void tapCar(String text) throws Exception {
        headUnit.tap(waitForCar(text));
        app.idle(1000);
    }

    /** Opens the menu with the head unit's menu key and taps the entry (the drawer lies over the screen). */
    private void chooseFromMenu(int title) throws Exception {
        headUnit.pressMenuKey();
        app.idle(500);
        View drawer = null;
        for (View list : AppTestRule.all(headUnit.screen(), true, v -> v instanceof PagedListView && v.getVisibility() == View.VISIBLE)) {
            if (find(list, text(title)) != null) {
                drawer = list;
            }
        }
        headUnit.tap(find(drawer, text(title)));
        app.idle(1000);
    }

    private static View find(View view, String text) {
        return AppTestRule.first(view, false, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    private String carText() {
        return AppTestRule.texts(headUnit.screen());
    }

    private static long healthReportsAsked() throws Exception {
        return AppTestRule.backend().state().events().stream().filter(e -> e.operation.equals("RemoteVHR")).count();
    }

    @Test
    public void startsOnTheHeadUnitWithTheDashboardAndItsMenu() throws Exception {
        startInTheCar();
        assertEquals(text(R.string.manage_your_mmc_vehicle), headUnit.title().toString());

        headUnit.pressMenuKey();
        app.idle(500);
        // the connected garage is among the vehicle's services at the stand-in, so services are offered
        for (int entry : new int[] {R.string.dashboard, R.string.vehicle_status, R.string.settings,
                R.string.services, R.string.car_information, R.string.refresh}) {
            waitForCar(text(entry));
        }
    }

    @Test
    public void vehicleStatusAndItsDetailsFromTheStandIn() throws Exception {
        startInTheCar();
        long asked = healthReportsAsked();
        String odometer = String.valueOf(AppTestRule.backend().state().vehicle(selectedVin()).odometer);
        tapCar(text(R.string.vehicle_status));
        // the vehicle reports its health to the stand-in, and the car lists the report
        waitForCar(odometer);
        assertEquals(asked + 1, healthReportsAsked());

        tapCar(odometer);
        assertEquals(text(R.string.diagnostics), headUnit.title().toString());
        waitForCar(odometer);
    }

    private static String selectedVin() {
        return AppData.getInstance().getSelectedVehicle().vin();
    }

    /** The rows of the list the car screen shows. */
    private RecyclerView carList() throws Exception {
        for (int waited = 0; waited < 10000; waited += 200) {
            View list = headUnit.screen().findViewById(R.id.car_paged_list_view);
            if (list != null) {
                return ((PagedListView) list).getRecyclerView();
            }
            app.idle(200);
        }
        throw new AssertionError("no list on the car screen:\n" + carText());
    }

    @Test
    public void settingsChooseTheVehicleTheCarShows() throws Exception {
        startInTheCar();
        String phoneVin = selectedVin();
        chooseFromMenu(R.string.settings);
        assertEquals(text(R.string.title_settings), headUnit.title().toString());
        RecyclerView rows = carList();
        // both vehicles, the one the phone has chosen marked
        app.await("the two vehicles on the car screen", () -> rows.getChildCount() == 2);
        int other = marked(rows.getChildAt(0)) ? 1 : 0;
        assertTrue(marked(rows.getChildAt(1 - other)));

        headUnit.tap(rows.getChildAt(other));
        app.idle(1000);
        assertTrue(marked(rows.getChildAt(other)));
        assertFalse(marked(rows.getChildAt(1 - other)));
        assertFalse(AppData.getInstance().getAutoSelectedVehicle().equalsIgnoreCase(phoneVin));
    }

    private static boolean marked(View row) {
        return row.findViewById(R.id.selectedView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void carInformationOfTheSelectedVehicle() throws Exception {
        startInTheCar();
        chooseFromMenu(R.string.car_information);
        assertEquals(text(R.string.append_wireless_vehicle_status), headUnit.title().toString());
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        waitForCar(vehicle.modelYear() + " " + vehicle.make());
        // the trial the vehicle was sold with, to its end
        waitForCar(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(
                AppTestRule.backend().state().vehicle(vehicle.vin()).subscriptions.get(0).optLong("expiryDate"))));
    }

    @Test
    public void refreshAsksTheVehicleAgainWhileVehicleStatusKeepsItsReport() throws Exception {
        startInTheCar();
        String odometer = String.valueOf(AppTestRule.backend().state().vehicle(selectedVin()).odometer);
        chooseFromMenu(R.string.vehicle_status);
        waitForCar(odometer);
        long asked = healthReportsAsked();

        chooseFromMenu(R.string.vehicle_status);
        waitForCar(odometer);
        assertEquals(asked, healthReportsAsked());

        AppTestRule.backend().state().vehicle(selectedVin()).odometer += 10;
        chooseFromMenu(R.string.refresh);
        waitForCar(String.valueOf(Long.parseLong(odometer) + 10));
        assertEquals(asked + 1, healthReportsAsked());
    }

    @Test
    public void signingOutOnThePhoneSignsOutTheCar() throws Exception {
        startInTheCar();
        app.tap(R.id.settings_btn);
        app.idle(2000);
        RecyclerView settings = (RecyclerView) AppTestRule.first(app.activity().getWindow().getDecorView(), true, RecyclerView.class::isInstance);
        settings.scrollToPosition(settings.getAdapter().getItemCount() - 1);
        app.idle(500);
        app.tapText(text(R.string.sign_out));
        app.waitFor(R.id.loginButton, 10000);

        waitForCar(text(R.string.label_title_log_out));
        assertNull(carText(), find(headUnit.screen(), "Menu"));
    }

    @Test
    public void garageWithNoAccountSignedInShowsTheErrorView() throws Exception {
        startInTheCar();
        chooseFromMenu(R.string.services);
        waitForCar(text(R.string.error_connection_description));
        assertEquals(text(R.string.home_screen), headUnit.title().toString());
    }

    @Test
    public void sleepingVehicleShowsThePopup() throws Exception {
        startInTheCar();
        AppTestRule.backend().setConnectionState(selectedVin(), "3");
        try {
            // the vehicle's status channel tells the app that it sleeps
            for (int waited = 0; AppData.getInstance().getSelectedVehicle().status() != Vehicle.VehicleStatus.DeepSleep; waited += 200) {
                assertTrue(waited < 10000);
                app.idle(200);
            }
            tapCar(text(R.string.vehicle_status));
            waitForCar(text(R.string.hermes_common_retry_timeout_header_error));
            waitForCar(text(R.string.common_error));
            // the pop-up leaves the menu to go on from
            chooseFromMenu(R.string.dashboard);
            waitForCar(text(R.string.vehicle_status));
        } finally {
            AppTestRule.backend().setConnectionState(AppTestRule.VIN1, "1");
            AppTestRule.backend().setConnectionState(AppTestRule.VIN2, "1");
        }
    }

    /** A push message, as Play services hands it to the app's messaging service. */
    private void push(String body) throws Exception {
        Bundle push = new Bundle();
        push.putString("from", "100000000000");
        push.putString("google.message_id", "0:" + body.hashCode());
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Door lock");
        push.putString("gcm.notification.body", body);
        Robolectric.buildService(FirebaseMSGService.class).create().get().onMessageReceived(new RemoteMessage(push));
        app.idle(1000);
    }

    @Test
    public void phoneMessageShowsOnTheCarAndOpensTheCarApp() throws Exception {
        app.signIn();
        // not in the car: the message raises no car notification
        push("Doors unlocked");
        assertTrue(new HeadUnit(RuntimeEnvironment.getApplication()).notifications().isEmpty());

        connectHeadUnit();
        waitForCar(text(R.string.vehicle_status));
        push("Doors locked");
        List<StatusBarNotification> shown = headUnit.notifications();
        assertEquals(1, shown.size());
        assertEquals(text(R.string.main_text), HeadUnit.titleOf(shown.get(0)).toString());
        assertEquals("Doors locked", shown.get(0).getNotification().extras.getBundle(CarNotificationExtender.CAR_EXTENSIONS).getString("subtitle"));
        long subscriptionsAsked = AppTestRule.backend().callLog().stream().filter("GetVehicleSubscriptions"::equals).count();

        // a tap opens the car app, which reads the vehicle's subscriptions again; the message goes
        headUnit.open(shown.get(0));
        app.await("the subscriptions read again", () -> AppTestRule.backend().callLog().stream().filter("GetVehicleSubscriptions"::equals).count() > subscriptionsAsked);
        assertTrue(headUnit.notifications().isEmpty());
        waitForCar(text(R.string.vehicle_status));
    }
}
