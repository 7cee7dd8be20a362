package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import static com.altadex.mymitsubishiconnect.AppTestRule.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderJobsTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendState;

/**
 * The parental-control jobs from the app's start: sign in, the settings button, vehicle settings,
 * the vehicle's parental-control row, then the overview's rows, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ParentalControlJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private View root() {
        return app.activity().getWindow().getDecorView();
    }

    /** Taps the view showing the text (scrolling lists to it): its clickable parent, or its row in a list. */
    private void tapText(String shown) throws InterruptedException {
        View found = null;
        long started = System.nanoTime();
        for (int waited = 0; found == null && !AppTestRule.over(waited, 10000, started); waited += 100) {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                found = found == null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), shown) : found;
            }
            found = found != null ? found : find(root(), shown);
            if (found == null) {
                scrollLists(root());
                app.idle(100);
            }
        }
        if (found == null) {
            throw new AssertionError("no \"" + shown + "\" on the screen:\n" + app.screenText() + "|" + app.dialogText());
        }
        while (!found.isClickable() && found.getParent() instanceof View && !(found.getParent() instanceof AdapterView)) {
            found = (View) found.getParent();
        }
        if (!found.isClickable() && found.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, list.getItemIdAtPosition(position));
        } else {
            found.performClick();
        }
        app.idle(1500);
    }

    private void tapText(int text) throws InterruptedException {
        tapText(app.activity().getString(text));
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown view with the text. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void type(String text) throws InterruptedException {
        EditText field = first(root(), EditText.class);
        field.requestFocus();
        field.setText(text);
        app.idle(300);
    }

    /** Taps the icon button at the right of the title bar (add, save, edit, delete). */
    private void tapBarButton() throws InterruptedException {
        List<View> icons = AppTestRule.all(root(), false, v -> v instanceof Button && !(v instanceof CompoundButton)
                && ((Button) v).getText().length() == 0 && v.getY() < 200 * v.getResources().getDisplayMetrics().density);
        View right = null;
        for (View icon : icons) {
            right = right == null || icon.getX() > right.getX() ? icon : right;
        }
        right.performClick();
        app.idle(2000);
    }

    /** Toggles a switch as a finger does: pressed while it is clicked. */
    private void flip(CompoundButton toggle) throws InterruptedException {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        app.idle(3000);
    }

    private String popupText() {
        return ShadowDialog.getLatestDialog() == null ? "" : app.dialogText();
    }

    /** Signs in and waits for the main screen's tabs (they follow the vehicle's services). */
    public static void signIn(AppTestRule app) throws Exception {
        app.signIn();
        app.waitForTab(1111);
        app.idle(1000);
    }

    /** Idles until the operation has reached the stand-in (what it then holds passes the check). */
    private void sent(String what, java.util.function.BooleanSupplier held) throws InterruptedException {
        app.await(what + " at the stand-in", held);
    }

    private void openParentalControl() throws Exception {
        signIn(app);
        openFromSettings();
    }

    /**
     * The parental operations are sent with the PIN token the app keeps from the user's last PIN
     * operation (the screens ask no PIN): the user locates the vehicle first, then opens them.
     */
    private void openParentalControlAfterAPinOperation() throws Exception {
        VehicleFinderJobsTest.deviceNearTheVehicle();
        VehicleFinderJobsTest.signInAndLocate(app);
        app.idle(2000);
        openFromSettings();
    }

    private void openFromSettings() throws Exception {
        app.tap(R.id.settings_btn);
        tapText(R.string.vehicle_pairing);
        app.tap(R.id.row_parental);
    }

    /** The item the stand-in holds, from its list (curfews or geofences) opened after a PIN operation. */
    private void openHeldItem(int list, String name) throws Exception {
        openParentalControlAfterAPinOperation();
        tapText(list);
        tapText(name);
    }

    /** Saves the geofence on the map under the name typed into the popup, and lets it go to the stand-in. */
    private void saveGeofenceAs(String name) throws Exception {
        tapText(R.string.geofence_save_geofence);
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(name);
        tapText(R.string.btn_save);
        BackendState.Vehicle car = vehicle();
        sent("the geofence " + name, () -> named(car.geofences, name) != null);
    }

    /** The item of the list at the stand-in that holds the name, as text; null if none does. */
    private static String named(List<JSONObject> items, String name) {
        for (JSONObject item : items) {
            if (item.toString().contains(name)) {
                return item.toString();
            }
        }
        return null;
    }

    private static BackendState.Vehicle vehicle() throws Exception {
        return AppTestRule.backend().state().vehicle(AppTestRule.VIN1);
    }

    @Test
    public void overviewListsCurfewGeofenceAndSpeedLimit() throws Exception {
        openParentalControl();
        String screen = app.screenText();
        assertTrue(screen, screen.contains(app.activity().getString(R.string.parental_control)));
        assertTrue(screen, screen.contains(app.activity().getString(R.string.curfew)));
        assertTrue(screen, screen.contains(app.activity().getString(R.string.geofence)));
        assertTrue(screen, screen.contains(app.activity().getString(R.string.speed_limit)));
    }

    /** Opens a new curfew, names it and picks Monday; start and end both begin at the time it opened. */
    private void newCurfew(String name) throws Exception {
        tapText(R.string.curfew);
        tapBarButton();
        type(name);
        tapText(R.string.mon_short);
    }

    /** Opens the end time's picker and sets it an hour later. */
    private void endAnHourLater() throws InterruptedException {
        tapText(R.string.CurfewAlert__End);
        TimePicker picker = first(root(), TimePicker.class);
        picker.setHour((picker.getHour() + 1) % 24);
        app.idle(500);
    }

    @Test
    public void curfewIsCreatedSwitchedOffAndDeleted() throws Exception {
        openParentalControlAfterAPinOperation();
        newCurfew("School nights");
        endAnHourLater();
        tapText(R.string.CreateCurfew_SaveNotificationCurfew);
        BackendState.Vehicle car = vehicle();
        sent("the curfew", () -> named(car.curfews, "School nights") != null);
        String saved = named(vehicle().curfews, "School nights");
        app.await("the curfew in the list", () -> app.screenText().contains("School nights"));

        flip(app.waitFor(R.id.enabled_switch, 5000));
        sent("the curfew switched off", () -> !saved.equals(named(car.curfews, "School nights")));

        tapText("School nights");
        tapBarButton();
        tapText(R.string.Delete_Button);
        sent("the curfew deleted", () -> named(car.curfews, "School nights") == null);
    }

    @Test
    public void curfewsWithoutADayOrEndingWhenTheyStartAreRefused() throws Exception {
        openParentalControl();
        newCurfew("Weekends");
        // start and end at the same time
        tapText(R.string.CreateCurfew_SaveNotificationCurfew);
        assertTrue(popupText(), popupText().contains(app.activity().getString(R.string.notification_End_Time_Same_As_Start_Time)));
        ShadowDialog.getLatestDialog().dismiss();
        // no day
        tapText(R.string.mon_short);
        endAnHourLater();
        tapText(R.string.CreateCurfew_SaveNotificationCurfew);
        assertTrue(popupText(), popupText().contains(app.activity().getString(R.string.Curfews_Create_ST_Select_Day)));
        assertTrue(named(vehicle().curfews, "Weekends") == null);
    }

    @Test
    public void speedAlertIsSetAndTurnedOff() throws Exception {
        openParentalControlAfterAPinOperation();
        tapText(R.string.speed_limit);
        type("65");
        tapBarButton();
        // 65 mph, kept by the vehicle in km/h
        BackendState.Vehicle car = vehicle();
        sent("the speed alert", () -> car.speedAlert.toString().contains("\"spd\":105"));
        String on = vehicle().speedAlert.toString();
        tapText(R.string.speed_limit);
        app.idle(2000);
        flip(app.waitFor(R.id.enableSwitch, 5000));
        sent("the speed alert turned off", () -> !car.speedAlert.toString().equals(on));
    }

    @Test
    public void geofenceIsCreatedOnTheMapSwitchedOffAndDeleted() throws Exception {
        openParentalControlAfterAPinOperation();
        tapText(R.string.geofence);
        tapBarButton();
        saveGeofenceAs("Home");
        String saved = named(vehicle().geofences, "Home");
        BackendState.Vehicle car = vehicle();
        // the result popup (gone after 5 s) names the operation
        String operation = com.altadex.mymitsubishiconnect.extras.Utility.toTitleCase(app.activity().getString(R.string.sci_title_geofence));
        app.await("the popup naming " + operation, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> AppTestRule.texts(dialog.getWindow().getDecorView()).contains(operation)));

        flip(app.waitFor(R.id.view_geofence_item_switch, 10000));
        sent("the geofence switched off", () -> !saved.equals(named(car.geofences, "Home")));

        tapText("Home");
        tapBarButton();
        tapBarButton();
        tapText(R.string.remote_delete_action_yes);
        sent("the geofence deleted", () -> named(car.geofences, "Home") == null);
    }

    /** A curfew the stand-in holds, opened from the list, renamed and saved: the stand-in keeps it under its id. */
    @Test
    public void anExistingCurfewIsEdited() throws Exception {
        vehicle().curfews.add(new JSONObject("{ss:0,curid:C0FFEE,cnm:Homework,st:'1700000000',dur:2,days:[Mon]}"));
        try {
            openHeldItem(R.string.curfew, "Homework");
            type("Homework late");
            tapText(R.string.CreateCurfew_SaveNotificationCurfew);
            BackendState.Vehicle car = vehicle();
            sent("the curfew renamed", () -> named(car.curfews, "Homework late") != null);
            String saved = named(vehicle().curfews, "C0FFEE");
            assertTrue(vehicle().curfews.toString(), saved.contains("Homework late") && vehicle().curfews.size() == 1);
            // its two hours are sent again as two, not rounded up
            assertEquals(saved, 2.0, new JSONObject(saved).getDouble("dur"), 0);
        } finally {
            vehicle().curfews.clear();
        }
    }

    /** A geofence the stand-in holds, opened from the list, edited (edit icon, save, new name): the stand-in keeps it under its id. */
    @Test
    public void anExistingGeofenceIsEdited() throws Exception {
        vehicle().geofences.add(new JSONObject("{fid:BEEF,gnm:School,st:1,stp:0,sp:{lat:35.66,lon:139.75,rad:2000}}"));
        try {
            openHeldItem(R.string.geofence, "School");
            tapBarButton();
            saveGeofenceAs("School run");
            String saved = named(vehicle().geofences, "BEEF");
            assertTrue(vehicle().geofences.toString(), saved.contains("School run") && vehicle().geofences.size() == 1);
        } finally {
            vehicle().geofences.clear();
        }
    }
}
