package com.altadex.mymitsubishiconnect.sections.usermgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendState;

/**
 * Forgot password from the sign-in screen, then the reset link of the mail, which opens the
 * change-password screen; the new password signs in. A user of its own, so the others keep theirs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PasswordJobsTest {
    private static final String USER = "reset@example.com";
    private static final String NEW_PASSWORD = "Newer#22";

    @Rule
    public final AppTestRule app = new AppTestRule();

    private BackendState.User user() throws Exception {
        if (AppTestRule.backend().state().user(USER) == null) {
            AppTestRule.backend().registerUser(USER, AppTestRule.PASSWORD, AppTestRule.PIN, "JA4AZ3A3XLZ000009");
        }
        return AppTestRule.backend().state().user(USER);
    }

    /** The user taps the mail's link: Android hands it to the app, which is open on sign-in. */
    private void openResetLink(String token) throws Exception {
        app.deliver(new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("mmc").authority("forgot-password")
                .appendQueryParameter("token", token).build()));
    }

    private void typeNewPassword(String password, String again) throws Exception {
        app.typeInto(app.activity().getString(R.string.TypePasswordText), password);
        app.typeInto(app.activity().getString(R.string.RetypePasswordText), again);
        app.tapText(app.activity().getString(R.string.SubmitButtonText));
        app.idle(2000);
    }

    @Test
    public void forgotPasswordThenResetLinkSetsTheNewPassword() throws Exception {
        BackendState.User user = user();
        app.openSignIn();
        app.tap(R.id.resetPasswordLink);
        app.typeInto(app.activity().getString(R.string.resetpassword_email_hint), USER);
        app.tapText(app.activity().getString(R.string.button_resetpwd_text));
        String sent = app.activity().getString(R.string.password_reset_email_sent);
        app.await("the popup: " + sent, () -> app.dialogText().contains(sent));
        app.waitFor(R.id.loginButton, 10000);

        openResetLink(user.resetToken);
        typeNewPassword(NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.PasswordChanged)));
        assertEquals(NEW_PASSWORD, user.password);

        app.waitFor(R.id.loginButton, 10000);
        app.signInWith(USER, NEW_PASSWORD);
        app.waitForMainScreen();
    }

    @Test
    public void resetLinkRefusesAMismatchAWeakPasswordAndAnUnissuedOrMalformedToken() throws Exception {
        BackendState.User user = user();
        String password = user.password;
        String mail = "{\"email\":\"" + USER + "\"}";
        String forged = "reset." + android.util.Base64.encodeToString(mail.getBytes("UTF-8"), android.util.Base64.NO_WRAP) + ".forged";
        app.openSignIn();
        openResetLink(forged);
        typeNewPassword(NEW_PASSWORD, "Other#333");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.PasswordConfirmationMatchError)));
        typeNewPassword("short", "short");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.CorrectPasswordText)));
        typeNewPassword(NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.PasswordChangeError)));
        assertEquals(password, user.password);

        // a link whose token is not in three parts goes to the start with the app's message
        openResetLink("not-a-token");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.main_error_6)));
    }
}
