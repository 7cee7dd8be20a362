package com.google.android.apps.auto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.google.android.gms.car.HeadUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A car activity on the head unit through the car SDK: the title it sets reaches the head unit's
 * status bar through the binder proxies, the head unit's menu key opens the drawer with the menu's
 * entries, a tapped entry reaches the menu adapter and closes the drawer, and the menu button
 * opens and closes the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = Application.class)
public class CarUiControllerTest {
    static final List<Integer> clicked = new ArrayList<>();

    public static class TwoItemCarActivity extends CarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            getCarUiController().getStatusBarController().setTitle("Car title");
            getCarUiController().getMenuController().setRootMenuAdapter(new CarMenuAdapter() {
                @Override
                public int getMenuItemCount() {
                    return 2;
                }

                @Override
                public MenuItem getMenuItem(int index) {
                    return new MenuItem.Builder().setTitle("Entry " + index).build();
                }

                @Override
                public void onMenuItemClicked(int index) {
                    clicked.add(index);
                }
            });
            getCarUiController().getMenuController().showMenuButton();
        }
    }

    public static class TwoItemCarService extends CarActivityService {
        @Override
        public Class<? extends CarActivity> getCarActivity() {
            return TwoItemCarActivity.class;
        }
    }

    private HeadUnit headUnit;

    @Before
    public void connectHeadUnit() {
        clicked.clear();
        Application context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, TwoItemCarService.class);
        Intent bind = new Intent().setComponent(service);
        shadowOf(context).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(TwoItemCarService.class, bind).create().get().onBind(bind));
        headUnit = new HeadUnit(context);
        headUnit.connect(service);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View shown(String text) {
        return AppTestRule.withText(headUnit.screen(), text);
    }

    @Test
    public void menuKeyOpensTheDrawerAndATappedEntryReachesTheMenu() throws Exception {
        assertEquals("Car title", headUnit.title().toString());
        assertNull(shown("Entry 0"));

        headUnit.pressMenuKey();
        idle();
        assertNotNull(shown("Entry 0"));
        headUnit.tap(shown("Entry 1"));
        idle();

        assertEquals(List.of(1), clicked);
        assertNull(shown("Entry 0"));
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        headUnit.tap(shown("Menu"));
        idle();
        assertNotNull(shown("Entry 1"));
        headUnit.tap(shown("Menu"));
        idle();
        assertNull(shown("Entry 1"));
        assertEquals(List.of(), clicked);
    }
}
