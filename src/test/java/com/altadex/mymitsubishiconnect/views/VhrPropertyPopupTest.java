package com.altadex.mymitsubishiconnect.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A pop-up from the start: on the vehicle health report's tab, the tapped health item opens its
 * detail pop-up with what the stand-in reported (the washer fluid is low: an issue), and the
 * pop-up's close button closes it and calls back the screen that opened it, which hides the
 * system bars again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VhrPropertyPopupTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** Signs in, opens the health report's tab and taps its first health item. */
    private DialogFragment openHealthItemPopup(MainActivity2 main) throws Exception {
        BottomBar bar = app.waitForTab(2222);
        app.idle(1000);
        BottomBarTest.tapTab(app, bar, 2222);
        app.idle(3000);

        app.tapFirstRow(R.id.vhr_health_item_health_list);
        assertTrue(app.dialogText(), app.dialogText().contains(main.getString(R.string.current_status_tab_dtc_item_1)));
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PropertyDetailDialog");
    }

    @Test
    public void healthItemPopupShowsTheIssueAndItsCloseButtonCallsBack() throws Exception {
        MainActivity2 main = (MainActivity2) app.signIn();
        DialogFragment popup = openHealthItemPopup(main);

        View decor = main.getWindow().getDecorView();
        decor.setSystemUiVisibility(0); // the system bars show, as after a swipe from the edge
        popup.requireView().findViewById(R.id.closeButton).performClick();
        app.idle(1000);
        assertFalse(popup.isAdded());
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The phone turned while the pop-up shows: the screen made anew shows no empty pop-up in its place. */
    @Test
    public void turnedHealthItemPopupLeavesNoEmptySheet() throws Exception {
        MainActivity2 main = (MainActivity2) app.signIn();
        openHealthItemPopup(main);

        MainActivity2 turned = (MainActivity2) app.recreate();
        app.idle(2000);
        assertTrue(app.dialogText(), turned.getSupportFragmentManager().findFragmentByTag("PropertyDetailDialog") == null);
    }
}
