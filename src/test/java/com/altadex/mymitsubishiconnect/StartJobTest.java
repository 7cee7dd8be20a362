package com.altadex.mymitsubishiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.valrira.atsp.service.AtspService2;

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
 * to the main screen with the user's vehicle; a wrong or empty password is refused with the app's
 * message. Then account settings and sign-out from the settings menu, the next start signing in by
 * itself, region and language kept across a restart, and a sign-in on another phone.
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
    public void wrongOrEmptyPasswordIsRefused() throws Exception {
        app.openSignIn();
        app.signInWith(AppTestRule.EMAIL, "Wrong#123");
        String refused = app.activity().getString(R.string.LoginInvalidUserPass);
        app.await("the popup: " + refused, () -> app.dialogText().contains(refused));
        // back on the sign-in screen
        assertTrue(app.isShown(R.id.loginButton));

        // an empty password: sign in stays off, and the keyboard's Done asks for the password
        app.type(R.id.passwordEditText, "");
        assertFalse(app.activity().findViewById(R.id.loginButton).isEnabled());
        ((android.widget.EditText) app.waitFor(R.id.passwordEditText, 1000)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        app.idle(500);
        String required = app.activity().getString(R.string.validation_password_required);
        assertTrue(app.dialogText(), app.dialogText().contains(required));
    }

    @Test
    public void signedInUserOpensAccountSettingsThenSignsOut() throws Exception {
        app.signIn();
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.profile_and_account_settings));
        app.await("the account screen", () -> app.screenText().contains(AppTestRule.EMAIL));

        app.tap(R.id.settings_btn);
        app.scrollToText(app.activity().getString(R.string.sign_out));
        app.tapText(app.activity().getString(R.string.sign_out));
        app.waitFor(R.id.loginButton, 10000);
        assertTrue(AtspService2.sharedInstance().user() == null);
    }

    @Test
    public void nextStartSignsInByItself() throws Exception {
        app.signIn();
        app.restart();
        app.waitForMainScreen();
        assertTrue(AppTestRule.backend().callLog().toString(),
                AppTestRule.backend().callLog().contains("GetUpdatedToken"));
    }

    @Test
    public void regionAndLanguageAreKeptAcrossARestart() throws Exception {
        app.openSignIn();
        String region = AppData.getInstance().getStringPref(app.activity(), "region");
        String country = AppData.getInstance().getStringPref(app.activity(), "country");
        String language = Utility.getPreferredLanguage(app.activity(), "");
        app.restart();
        // straight to get started: the region list does not show again
        assertTrue(app.isShownWithin(R.id.login_button, 8000));
        assertFalse(app.isShown(R.id.recycler_view_region));
        assertEquals(region + country + language, AppData.getInstance().getStringPref(app.activity(), "region")
                + AppData.getInstance().getStringPref(app.activity(), "country") + Utility.getPreferredLanguage(app.activity(), ""));
        assertFalse(region.isEmpty() || country.isEmpty() || language.isEmpty());
    }

    /** Canada's language screen shows both its languages without scrolling; the second (French) is taken on. */
    @Test
    public void canadaShowsBothItsLanguagesAndTakesTheSecond() throws Exception {
        app.start();
        app.waitFor(R.id.recycler_view_region, 8000);
        app.chooseCountry(R.string.PM_NAS_CAMEL, R.array.nas_countries, 0);
        androidx.recyclerview.widget.RecyclerView list = app.waitFor(R.id.rv_day, 10000);
        app.idle(1000);
        assertEquals(app.screenText(), 2, list.getChildCount());
        android.view.View second = list.getChildAt(1);
        assertTrue(second.getBottom() + " > " + list.getHeight(), second.getBottom() <= list.getHeight() && !list.canScrollVertically(1));
        second.findViewById(R.id.txtExpand).performClick();
        app.idle(500);
        app.tap(R.id.btn_modal_confirm);
        assertTrue(app.screenText() + app.dialogText(), app.isShownWithin(R.id.login_button, 8000));
        assertEquals("fr_CA", Utility.getPreferredLanguage(app.activity(), ""));
    }

    @Test
    public void signingInOnAnotherPhoneSignsThisOneOut() throws Exception {
        app.signIn();
        // the other phone signs in and connects to the vehicle server, as the app does
        java.util.concurrent.BlockingQueue<java.util.HashMap<String, Object>> other = new java.util.concurrent.ArrayBlockingQueue<>(1);
        new com.valrira.comms.protocol.HttpProtocol().send(new app.remote.requests.GetTokenCall(AppTestRule.EMAIL, AppTestRule.PASSWORD), other::add);
        com.valrira.atsp.service.model.UserAccount otherPhone = (com.valrira.atsp.service.model.UserAccount)
                other.poll(60, java.util.concurrent.TimeUnit.SECONDS).get("user");
        org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        options.setSocketFactory(com.valrira.comms.protocol.HttpProtocol.socketFactory("standin_ca.pem"));
        options.setUserName(otherPhone.accountDN());
        options.setPassword(otherPhone.accessToken().toCharArray());
        org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient("ssl://localhost:"
                + AppTestRule.backend().mqttPort(), "other-phone", new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        client.connect(options);

        app.waitFor(R.id.loginButton, 10000);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && popup.findViewById(R.id.btn_ok) != null);
        client.disconnect();
        client.close();
    }
}
