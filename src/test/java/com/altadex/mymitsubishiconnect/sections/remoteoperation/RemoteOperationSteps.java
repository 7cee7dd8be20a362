package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.backend.BackendState;

/**
 * What a user does around the remote-operation panel, for the job tests of the panel's screens: the
 * panel after signing in, the PIN pad and popups in windows of their own, the bottom bar's tabs, and
 * a second owner whose vehicles are a model with engine start, presets and software updates (NS)
 * and a plug-in hybrid (DGE), and other owners.
 */
public final class RemoteOperationSteps {
    public static final String OWNER2 = "lee@example.com";
    public static final String NS_VIN = "JA4AZ3A3XLZ000003";
    public static final String PHEV_VIN = "JA4AZ3A3XLZ000004";

    private final AppTestRule app;

    public RemoteOperationSteps(AppTestRule app) {
        this.app = app;
    }

    /** Signs in and waits for the panel, which shows once the app has connected. */
    public MainActivity2 openPanel() throws Exception {
        return awaitPanel((MainActivity2) app.signIn());
    }

    /** Signs in as the second owner (registered at the stand-in once) and waits for the panel. */
    public MainActivity2 openPanelOfOwner2() throws Exception {
        return openPanelOf(OWNER2, "NS", NS_VIN, "DGE", PHEV_VIN);
    }

    /**
     * Signs in as an owner of the vehicles given as model and VIN pairs (registered at the stand-in
     * once, each a 2024 US vehicle) and waits for the panel.
     */
    public MainActivity2 openPanelOf(String email, String... modelsAndVins) throws Exception {
        BackendState state = AppTestRule.backend().state();
        synchronized (RemoteOperationSteps.class) {
            if (state.user(email) == null) {
                BackendState.User owner = AppTestRule.backend().registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN);
                for (int i = 0; i < modelsAndVins.length; i += 2) {
                    state.addVehicle(owner, modelsAndVins[i + 1], modelsAndVins[i], "2024", "US");
                }
            }
        }
        app.openSignIn();
        app.signInWith(email, AppTestRule.PASSWORD);
        app.waitForMainScreen();
        return awaitPanel((MainActivity2) app.activity());
    }

    private MainActivity2 awaitPanel(MainActivity2 main) throws InterruptedException {
        app.await("the remote-operation panel", () -> main.getCurrentSection() instanceof RemoteOperationSection);
        app.idle(1000);
        return main;
    }

    /** The shown view with the id in any of the app's windows (the PIN pad, popups). */
    public View inWindows(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.activity().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    public void typePin(String pin) throws InterruptedException {
        EditText field = (EditText) inWindows(R.id.pin_input);
        assertTrue("no PIN pad", field != null);
        field.setText(pin);
        app.idle(1000);
    }

    /** Idles until the app's popup shows the text (results the app polls for come after 5 s). */
    public void awaitDialog(String text) throws InterruptedException {
        app.await("the popup: " + text, () -> app.dialogText().contains(text));
    }

    /**
     * Opens the vehicle list from the panel's vehicle name (shownName) and selects the first
     * vehicle not selected yet; returns how many vehicles the list showed.
     */
    public int chooseOtherVehicle(String shownName) throws InterruptedException {
        app.tapText(shownName);
        RecyclerView rows = (RecyclerView) inWindows(R.id.rv_vehicle_list);
        assertTrue("no vehicle list", rows != null);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        View select = null;
        for (int i = 0; i < rows.getChildCount() && select == null; i++) {
            TextView button = rows.getChildAt(i).findViewById(R.id.select_button);
            select = app.activity().getString(R.string.select_car).contentEquals(button.getText()) ? button : null;
        }
        assertTrue("no other vehicle to select", select != null);
        select.performClick();
        app.idle(3000);
        return rows.getAdapter().getItemCount();
    }

    /** Taps the button with the caption in the popup the app shows last. */
    public void tapInDialog(String caption) throws InterruptedException {
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), caption);
        assertTrue("not in the popup: " + caption + "\n" + app.dialogText(), button != null);
        button.performClick();
        app.idle(1000);
    }

    private static View withText(View view, String text) {
        return AppTestRule.first(view, true, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the bottom bar's tab with the id where a user's finger finds it. */
    public void tapTab(int tabId) throws InterruptedException {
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
}
