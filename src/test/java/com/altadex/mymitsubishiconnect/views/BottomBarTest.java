package com.altadex.mymitsubishiconnect.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen's bottom bar after sign-in: a tap on a tab switches the screen to that tab's
 * section; a second tap within a second of the last is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class BottomBarTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private static final int[] TAB_IDS = {1111, 7777, 4444, 5555, 2222, 6666};

    /** A finger on the tab's icon: the bar lays its tabs out evenly, inset by 20 dp and half an icon. */
    static void tapTab(AppTestRule app, BottomBar bar, int tabId) throws InterruptedException {
        int count = 0;
        for (int id : TAB_IDS) {
            count += bar.indexOfTab(id) >= 0 ? 1 : 0;
        }
        int icon = bar.getSelectedTab().getNormalBitmap().getWidth();
        float first = 20 * bar.getResources().getDisplayMetrics().density + icon / 2f;
        float last = bar.getWidth() - first;
        float x = first + bar.indexOfTab(tabId) * (last - first) / (count - 1);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.idle(300);
    }

    @Test
    public void tappedTabSwitchesTheSection() throws Exception {
        MainActivity2 main = (MainActivity2) app.signIn();
        BottomBar bar = app.waitForTab(4444);
        app.idle(1000);

        // a tap on the shown tab changes nothing but starts the second in which taps are ignored
        tapTab(app, bar, 1111);
        tapTab(app, bar, 4444);
        assertEquals(1111, bar.getSelectedTab().getId());
        assertTrue(main.getCurrentSection() instanceof RemoteOperationSection);

        app.idle(1000);
        tapTab(app, bar, 4444);
        app.idle(2000);
        assertTrue(String.valueOf(main.getCurrentSection()), main.getCurrentSection() instanceof VehicleFinderSection);

        app.idle(1000);
        tapTab(app, bar, 1111);
        app.idle(2000);
        assertTrue(String.valueOf(main.getCurrentSection()), main.getCurrentSection() instanceof RemoteOperationSection);
    }
}
