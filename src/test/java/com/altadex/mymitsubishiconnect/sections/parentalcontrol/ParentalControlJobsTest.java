package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parental-control jobs from the app's start: sign in, the settings button, vehicle settings,
 * the vehicle's parental-control row, then the overview's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** Taps the view showing the text: its clickable parent, or its row in a list. */
    private void tapText(int text) throws InterruptedException {
        String shown = app.activity().getString(text);
        View found = null;
        for (int waited = 0; found == null && waited < 10000; waited += 100) {
            found = find(app.activity().getWindow().getDecorView(), shown);
            if (found == null) {
                app.idle(100);
            }
        }
        if (found == null) {
            throw new AssertionError("no \"" + shown + "\" on the screen:\n" + app.screenText());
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

    /** The shown view with the text, or (text null) the last shown button without one: a bar's icon button. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text == null ? view instanceof Button && ((Button) view).getText().length() == 0
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static EditText field(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapBarButton() throws InterruptedException {
        find(app.activity().getWindow().getDecorView(), null).performClick();
        app.idle(2000);
    }

    private void openParentalControl() throws Exception {
        app.signIn();
        app.tap(R.id.settings_btn);
        tapText(R.string.vehicle_pairing);
        app.tap(R.id.row_parental);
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

    @Test
    public void aNewCurfewStartingWhenItEndsIsRefused() throws Exception {
        openParentalControl();
        tapText(R.string.curfew);
        tapBarButton();
        EditText name = field(app.activity().getWindow().getDecorView());
        name.requestFocus();
        name.setText("School nights");
        tapText(R.string.mon_short);
        // Start and end both begin at the time the screen opened.
        tapText(R.string.CreateCurfew_SaveNotificationCurfew);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(popup, app.activity().getString(R.string.notification_End_Time_Same_As_Start_Time)) != null);
        assertTrue(AppTestRule.backend().state().vehicle(AppTestRule.VIN1).curfews.isEmpty());
    }
}
