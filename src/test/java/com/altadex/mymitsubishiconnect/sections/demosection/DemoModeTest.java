package com.altadex.mymitsubishiconnect.sections.demosection;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Demo mode, entered from the get-started screen of the US region, as a user enters it. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    @Test
    public void entersDemoModeFromGetStartedAndLeavesIt() throws Exception {
        app.start();
        app.waitFor(R.id.recycler_view_region, 10000);
        app.tapText("Pm nas camel");
        app.tapText("United States");
        app.tap(R.id.button);
        if (app.awaitScreen() instanceof com.altadex.mymitsubishiconnect.sections.language.LanguageSection) {
            app.tapFirstRow(R.id.rv_day);
            app.tap(R.id.btn_modal_confirm);
        }
        app.waitFor(R.id.login_button, 10000);

        app.tap(R.id.lets_get_started_demo_link_text);
        tapInDialog(R.id.actionButton);
        MainActivity2 main = (MainActivity2) app.activity();
        assertTrue(app.screenText(), app.screenText().contains(main.getString(R.string.vin_instructions)));
        assertTrue(main.isDemoMode());

        main.getFaqButton().performClick();
        app.idle(500);
        tapInDialog(R.id.actionButton);
        app.waitFor(R.id.login_button, 10000);
        assertTrue(!main.isDemoMode());
    }

    private void tapInDialog(int id) throws InterruptedException {
        app.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        app.idle(1000);
    }
}
