package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.backend.BackendState;

/**
 * The vehicle finder from the app's start, against the stand-in backend, on a device whose
 * location (about 300 m from the vehicle) and geocoder the test sets as a phone would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VehicleFinderJobsTest.DeviceGeocoder.class)
public class VehicleFinderJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** The device: location allowed and on, a fix near the vehicle. */
    @Before
    public void device() {
        deviceNearTheVehicle();
    }

    public static void deviceNearTheVehicle() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6610);
        here.setLongitude(139.7470);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The device's geocoder, which knows one street: the vehicle's. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "4 Chome-2-8 Shibakoen, Minato City, Tokyo");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }

        /** Any place name is found at Shibuya station. */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return getFromLocation(35.658, 139.7016, max);
        }
    }

    /** Taps the bottom bar's tab with the id where a user's finger finds it. */
    private static void tapTab(AppTestRule app, int tabId) throws Exception {
        app.waitForTab(tabId);
        new com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps(app).tapTab(tabId);
    }

    /** The PIN entry the app shows for a remote operation, a window of its own; null if none. */
    static View pinEntry() throws Exception {
        View window = windowWith(R.id.pin_entry);
        return window == null ? null : window.findViewById(R.id.pin_entry);
    }

    /** The shown window (a popup of its own) holding a view with the id; null if none. */
    public static View windowWith(int id) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object view : (java.util.List<?>) views.get(global.getMethod("getInstance").invoke(null))) {
            View entry = ((View) view).findViewById(id);
            if (entry != null && entry.isAttachedToWindow()) {
                return (View) view;
            }
        }
        return null;
    }

    /** Types the PIN into the PIN entry, once it shows. */
    static void enterPin(AppTestRule app) throws Exception {
        EditText field = null;
        for (int waited = 0; field == null && waited < 10000; waited += 200) {
            app.idle(200);
            View entry = pinEntry();
            field = entry == null ? null : field(entry);
        }
        assertTrue("no PIN entry\n" + app.screenText(), field != null);
        field.setText(AppTestRule.PIN);
        app.idle(2000);
    }

    static EditText field(View view) {
        return (EditText) AppTestRule.first(view, true, EditText.class::isInstance);
    }

    /**
     * Signs in and opens the finder from the bottom bar; the device's fix starts a locate, which
     * takes the PIN (the app then keeps a PIN token for the vehicle's other PIN operations).
     */
    public static void signInAndLocate(AppTestRule app) throws Exception {
        app.signIn();
        tapTab(app, 4444);
        assertTrue(((MainActivity2) app.activity()).getCurrentSection() instanceof VehicleFinderSection);
        int operations = AppTestRule.backend().state().events().size();
        enterPin(app);
        app.await("the locate at the stand-in", () -> AppTestRule.backend().state().events().size() > operations);
    }

    /** The finder asks the stand-in to locate the vehicle and shows its address. */
    @Test
    public void findTheVehicle() throws Exception {
        signInAndLocate(app);
        boolean located = false;
        for (BackendState.RoEvent event : AppTestRule.backend().state().events()) {
            located |= event.vin.equals(AppTestRule.VIN1) && event.operation.equals("RemoteLocate");
        }
        assertTrue("located at the stand-in " + AppTestRule.backend().callLog(), located);
        TextView status = app.waitFor(R.id.textStatus, 1000);
        app.await("the vehicle's address", () -> status.getText().toString().contains("Shibakoen"));
        String locatedAt = app.activity().getString(R.string.vehicle_finder_message).replace("${value}", "");
        assertTrue(app.screenText(), app.screenText().contains(locatedAt));
    }


    /**
     * From the finder's search bar a user searches a place (the Places screen), sees its details
     * and sends it to the vehicle, which the stand-in then holds as the vehicle's destination.
     */
    @Test
    public void searchADestinationAndSendItToTheVehicle() throws Exception {
        signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.lblSearchEnterDestinationCaps));
        app.tap(R.id.search_destination_section2);
        android.content.Intent search = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        android.app.Activity places = org.robolectric.Robolectric.buildActivity(
                com.google.android.libraries.places.widget.AutocompleteActivity.class, search).setup().get();
        field(places.getWindow().getDecorView()).setText("35.6586, 139.7454");
        listIn(places.getWindow().getDecorView()).performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(places);
        shadowOf(app.activity()).receiveResult(search, shadow.getResultCode(), shadow.getResultIntent());
        app.idle(3000);
        app.tap(R.id.select_location_button_primary);
        new com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps(app)
                .tapInDialog(app.activity().getString(R.string.yes_caps));
        app.await("the destination at the stand-in", () -> AppTestRule.backend().trips(PHEV_2026).sentToVehicle.toString().contains("35.6586"));
        String sent = AppTestRule.backend().trips(PHEV_2026).sentToVehicle.toString();
        assertTrue(sent, sent.contains("35.6586") && sent.contains("139.7454"));
        app.await("the popup: sent", () -> app.dialogText().contains(app.activity().getString(R.string.destination_sent_heading)));
    }

    /** A phone that holds no last location (as after a restart) still opens the destination search, unbiased. */
    @Test
    public void searchADestinationWithoutALastLocation() throws Exception {
        signInWithA2026PhevAndLocate(app);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        app.tapText(app.activity().getString(R.string.lblSearchEnterDestinationCaps));
        app.tap(R.id.search_destination_section2);
        boolean opened = false;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = shadowOf(app.activity()).getNextStartedActivityForResult()) != null; ) {
            opened |= next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(
                    com.google.android.libraries.places.widget.AutocompleteActivity.class.getName());
        }
        assertTrue("the search did not open", opened);
    }

    static android.widget.ListView listIn(View view) {
        return (android.widget.ListView) AppTestRule.first(view, true, android.widget.ListView.class::isInstance);
    }

    public static final String PHEV_2026 = "JA4AZ3A3XTZ000005";

    /** Signs in as the owner of a 2026 plug-in hybrid (registered at the stand-in once) and locates it. */
    public static void signInWithA2026PhevAndLocate(AppTestRule app) throws Exception {
        standin.backend.StandInBackend backend = AppTestRule.backend();
        synchronized (VehicleFinderJobsTest.class) {
            if (backend.state().user("finder@example.com") == null) {
                backend.state().addVehicle(backend.registerUser("finder@example.com", AppTestRule.PASSWORD, AppTestRule.PIN),
                        PHEV_2026, "DGE", "2026", "US");
            }
        }
        app.openSignIn();
        app.signInWith("finder@example.com", AppTestRule.PASSWORD);
        app.waitForMainScreen();
        tapTab(app, 4444);
        enterPin(app);
        app.idle(3000);
    }

    /** On a plug-in hybrid the finder's menu lists the charging stations around the vehicle; one, selected, is sent to it. */
    @Test
    public void chargingStationsAroundTheVehicle() throws Exception {
        signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_search_charging_stations));
        androidx.recyclerview.widget.RecyclerView list = app.waitFor(R.id.recycler_view, 5000);
        app.await("the charging stations", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppTestRule.backend().trips(PHEV_2026).sentToVehicle = new org.json.JSONArray();
        app.tapFirstRow(R.id.recycler_view);
        androidx.recyclerview.widget.RecyclerView chargers = app.waitFor(R.id.recycler_view1, 10000);
        app.await("its chargers", () -> chargers.getChildCount() == 1);
        app.tap(R.id.btn_send_to_car);
        new com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps(app)
                .tapInDialog(app.activity().getString(R.string.yes_caps));
        app.await("the station at the stand-in", () -> AppTestRule.backend().trips(PHEV_2026).sentToVehicle.length() == 1);
    }

    /** The finder's charging-station filter set to stations open all day: only those stay listed. */
    @Test
    public void chargingStationFilter() throws Exception {
        signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_charging_station_setting));
        app.idle(1000);
        com.altadex.mymitsubishiconnect.databinding.FilterChargingStationLayoutBinding filter =
                (com.altadex.mymitsubishiconnect.databinding.FilterChargingStationLayoutBinding) ((com.altadex.mymitsubishiconnect.BaseMainFragment<?>)
                ((androidx.appcompat.app.AppCompatActivity) app.activity()).getSupportFragmentManager()
                        .findFragmentByTag("FilterChargingStationFragment")).getBinding();
        filter.toggle3.performClick();
        filter.button.performClick();
        app.idle(3000);
        app.tapText(app.activity().getString(R.string.vehicleFinder_search_charging_stations));
        androidx.recyclerview.widget.RecyclerView list = app.waitFor(R.id.recycler_view, 5000);
        app.await("the two stations the filter leaves", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @org.junit.After
    public void resetFilter() {
        com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager.INSTANCE.resetFilter();
    }

    /** A vehicle offering the route planner opens the planner from the finder's menu with the plans at the stand-in. */
    @Test
    public void routePlannerFromTheFinder() throws Exception {
        signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.await("GetSyraNix at the stand-in", () -> AppTestRule.backend().callLog().toString().contains("GetSyraNix"));
    }

    /**
     * The vehicle, parked, pushes the last mile to its destination: the running app shows the
     * push's banner, and tapping it opens the last-mile navigation.
     */
    @Test
    public void lastMileNavigationFromAPush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo front = new android.app.ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        front.uid = context.getApplicationInfo().uid;
        front.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(context.getSystemService(android.app.ActivityManager.class)).setProcesses(Collections.singletonList(front));
        signInAndLocate(app);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("roStatus", "{\"actionId\":\"7\",\"event_id\":\"ev-7\",\"operation\":\"RemoteLastMileNavigation\","
                + "\"region\":\"NAS\",\"ts\":\"1765965600\",\"vin\":\"" + AppTestRule.VIN1 + "\",\"message\":{\"result\":\"success\","
                + "\"location\":{\"latLng\":{\"latitude\":35.6586,\"longitude\":139.7454}}}}");
        data.putString("title", "Last mile");
        data.putString("message", "Walk to your destination");
        org.robolectric.Robolectric.setupService(com.altadex.mymitsubishiconnect.pushnotification.FirebaseMSGService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        app.await("the push's banner", () -> app.screenText().contains("Walk to your destination"));
        MainActivity2 main = (MainActivity2) app.activity();
        main.overlayView.performClick();
        app.await("the last-mile navigation", () ->
                main.getCurrentSection() instanceof com.altadex.mymitsubishiconnect.sections.vehiclefinder.lastmile.LastMileNavigationSection);
    }
    /** With the device's location off, the finder sends the user to the location settings and locates nothing. */
    @Test
    public void locationOffLeadsToTheLocationSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        int before = AppTestRule.backend().state().events().size();
        app.signIn();
        tapTab(app, 4444);
        app.idle(3000);
        android.content.Intent settings = shadowOf(app.activity()).getNextStartedActivity();
        assertTrue(String.valueOf(settings), settings != null
                && android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.getAction()));
        assertTrue(pinEntry() == null);
        assertTrue(AppTestRule.backend().state().events().size() == before);
    }
}
