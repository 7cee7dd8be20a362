package com.altadex.mymitsubishiconnect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altadex.mymitsubishiconnect.extras.AppData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start, as a user meets it: Android starts the launcher activity, the splash and the
 * first-run screens show, and signing in with the registered user of the stand-in backend leads
 * to the main screen with the user's vehicle; a wrong password is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartJobTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    @Test
    public void startThenSignInShowsTheMainScreen() throws Exception {
        Activity activity = app.start();
        assertTrue(activity instanceof MainActivity2);
        // a first start goes from the splash to the region a user picks
        assertTrue(app.isShownWithin(R.id.recycler_view_region, 8000));

        app.signIn();
        assertTrue(app.isShown(R.id.bottombar));
        String vin = AppData.getInstance().getSelectedVehicle().vin();
        assertTrue(vin, Arrays.asList(AppTestRule.VIN1, AppTestRule.VIN2).contains(vin));
        assertTrue(AppTestRule.backend().callLog().toString(),
                AppTestRule.backend().callLog().contains("GetToken"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        app.openSignIn();
        app.signInWith(AppTestRule.EMAIL, "Wrong#123");
        app.idle(3000);
        String refused = app.activity().getString(R.string.LoginInvalidUserPass);
        assertTrue(app.dialogText() + app.screenText(), app.dialogText().contains(refused));
        // back on the sign-in screen
        assertTrue(app.isShown(R.id.loginButton));
    }
}
