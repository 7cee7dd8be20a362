package com.altadex.mymitsubishiconnect.sections.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendState;

/**
 * The account screen's jobs, from the settings button after signing in. Each test signs in as an
 * account of its own, as these jobs change it (the PIN, the e-mail, the password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class AccountSettingsJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private BackendState.User openAccount(String email, String vin) throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(email) == null) {
            AppTestRule.backend().registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN, vin);
        }
        app.openSignIn();
        app.signInWith(email, AppTestRule.PASSWORD);
        app.waitFor(R.id.bottombar, 30000);
        app.idle(2000);
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.profile_and_account_settings));
        app.idle(3000);
        return state.user(email);
    }

    @Test
    public void accountScreenShowsTheProfileAndChangesThePin() throws Exception {
        BackendState.User user = openAccount("pin@example.com", "JA4AZ3A3XLZ000301");
        for (String shown : new String[] {"pin@example.com", "Alex", "Driver", "English"}) {
            assertTrue(app.screenText(), app.screenText().contains(shown));
        }
        // the current PIN first, then the new one twice
        tapRow(app.activity().getString(R.string.login_screen_pin));
        typePin(AppTestRule.PIN);
        typePin("4321");
        typePin("4321");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.EDITED_ALARM_SETTINGS)));
        assertEquals("4321", user.pin);
    }

    @Test
    public void refusesAWrongPinAndANewPinEnteredDifferently() throws Exception {
        BackendState.User user = openAccount("pinrules@example.com", "JA4AZ3A3XLZ000304");
        tapRow(app.activity().getString(R.string.login_screen_pin));
        typePin("9999");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.UNABLE_TO_UNLOCK_MESSAGE)));
        typePin(AppTestRule.PIN);
        typePin("4321");
        typePin("4329");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.PINS_DONT_MATCH)));
        assertEquals(AppTestRule.PIN, user.pin);
    }

    @Test
    public void changesThePassword() throws Exception {
        BackendState.User user = openAccount("login@example.com", "JA4AZ3A3XLZ000302");
        tapRow(app.activity().getString(R.string.login_password));
        // the current password, the new one and its confirmation
        List<EditText> fields = editTexts();
        fields.get(0).setText(AppTestRule.PASSWORD);
        fields.get(1).setText("Newer#22");
        fields.get(2).setText("Newer#22");
        app.idle(500);
        app.tapText(app.activity().getString(R.string.profile_btn_edit_save));
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.dialog_succ_password_change)));
        assertEquals("Newer#22", user.password);
    }

    @Test
    public void changesTheEmail() throws Exception {
        BackendState.User user = openAccount("email@example.com", "JA4AZ3A3XLZ000307");
        tapRow("email@example.com");
        // the current password (where asked), the new address and its confirmation
        List<EditText> fields = editTexts();
        fields.get(fields.size() - 2).setText("new.email@example.com");
        fields.get(fields.size() - 1).setText("new.email@example.com");
        if (fields.size() > 2) {
            fields.get(0).setText(AppTestRule.PASSWORD);
        }
        app.idle(500);
        app.tapText(app.activity().getString(R.string.profile_btn_edit_save));
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.dialog_succ_user_email_update)));
        assertEquals("new.email@example.com", user.pendingEmail);
    }

    @Test
    public void changesTheLanguage() throws Exception {
        BackendState.User user = openAccount("language@example.com", "JA4AZ3A3XLZ000306");
        tapRow("English");
        // the languages the stand-in offers: the one not chosen yet (German), then submit
        for (android.widget.RadioButton choice : find(app.activity().getWindow().getDecorView(), android.widget.RadioButton.class)) {
            if (choice.getId() == R.id.cbxChoice && !choice.isChecked()) {
                choice.performClick();
            }
        }
        app.idle(500);
        app.tapText(app.activity().getString(R.string.submit_button));
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.VtCH_language_edit_success)));
        assertEquals("de", user.preferences.optString("preferredLanguage"));
    }

    @Test
    public void editsTheProfile() throws Exception {
        BackendState.User user = openAccount("profile@example.com", "JA4AZ3A3XLZ000303");
        tapRow("Alex");
        fillProfile("Sam", "Rivera", "12 Pine St", "Oakland", "California", "94607", "5105550100");
        assertEquals("Sam", user.profile.optString("firstName"));
        assertEquals("94607", user.profile.optString("zip"));
        assertEquals("5105550100", user.profile.optString("mobilePhone"));
    }

    @Test
    public void refusesAnInvalidProfileField() throws Exception {
        BackendState.User user = openAccount("zip@example.com", "JA4AZ3A3XLZ000305");
        tapRow("Alex");
        // a first name is required
        fillProfile("", "Rivera", "12 Pine St", "Oakland", "California", "94607", "5105550100");
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.text_invalid_first_name)));
        assertTrue(user.profile.toString(), !user.profile.has("zip"));
    }

    /** The profile form's fields, in its order, then save. */
    private void fillProfile(String... values) throws InterruptedException {
        List<EditText> fields = editTexts();
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        app.idle(500);
        app.tapText(app.activity().getString(R.string.button_save_changes));
        app.idle(2000);
    }

    private void typePin(String pin) throws InterruptedException {
        PinHolderView holder = find(app.activity().getWindow().getDecorView(), PinHolderView.class).get(0);
        EditText input = find(holder, EditText.class).get(0);
        input.requestFocus();
        input.setText(pin);
        app.idle(3000);
    }

    private List<EditText> editTexts() {
        return find(app.activity().getWindow().getDecorView(), EditText.class);
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the row of the shown list that holds the text, as a user taps it. */
    private void tapRow(String text) throws InterruptedException {
        View view = null;
        for (TextView shown : find(app.activity().getWindow().getDecorView(), TextView.class)) {
            view = text.contentEquals(shown.getText()) ? shown : view;
        }
        assertTrue(text + "\n" + app.screenText(), view != null);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        app.idle(2000);
    }
}
