package com.altadex.mymitsubishiconnect.sections.fota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.pushnotification.FirebaseMSGService;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.google.firebase.messaging.RemoteMessage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/**
 * A software update offered for the vehicle: its push, as Play services hands it to the app's
 * messaging service, leads to the update's details, and the owner's consent reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FotaJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    private void push(String vin) throws InterruptedException {
        Robolectric.setupService(FirebaseMSGService.class).onMessageReceived(new RemoteMessage.Builder("standin@fcm.googleapis.com")
                .addData("operation", "ota").addData("actionRequired", "true").addData("vin", vin)
                .addData("retryCount", "1").addData("title", "Software update").addData("body", "An update is ready.").build());
        app.idle(2000);
    }

    @Test
    public void anOfferedUpdateShowsItsDetailsAndTakesConsent() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        car.firmwareOffered = "1.1";
        car.fotaStatus = "offered";

        // a push about a vehicle not on the account shows nothing
        push(AppTestRule.VIN1);
        assertTrue(app.dialogText(), !app.dialogText().contains("An update is ready."));
        push(RemoteOperationSteps.NS_VIN);
        app.await("the update's popup", () -> app.dialogText().contains("An update is ready."));
        steps.tapInDialog(main.getString(R.string.ev_base_body));
        app.await("the update's details", () -> main.getCurrentSection() instanceof FotaDetailSection
                && app.screenText().contains("1.1") && app.screenText().contains("OFFERED"));

        app.tapText(main.getString(R.string.update));
        // the success popup closes itself after 5 s of the app's clock, which the next screen's
        // animations may run through within one idle: the popups shown in this test are looked at
        for (int i = 0; i < 20 && !shownPopupsSay(main.getString(R.string.update_successful)); i++) {
            app.idle(500);
        }
        assertTrue(app.dialogText(), shownPopupsSay(main.getString(R.string.update_successful)));
        assertEquals("installing", car.fotaStatus);
    }

    private static boolean shownPopupsSay(String text) {
        for (android.app.Dialog popup : ShadowDialog.getShownDialogs()) {
            if (says(popup.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean says(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (says(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
