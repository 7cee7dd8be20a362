package com.altadex.mymitsubishiconnect.sections.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        return openAccount(register(email, vin, "US"), R.string.PM_NAS_CAMEL, R.array.nas_countries, 1);
    }

    /** An account of its own at the stand-in, with a vehicle sold in the market (country code). */
    private static BackendState.User register(String email, String vin, String market) throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(email) == null) {
            state.addVehicle(AppTestRule.backend().registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN), vin, "DG", "2024", market);
        }
        return state.user(email);
    }

    /**
     * From the first start: the region and the country (the item of the region's country list) a
     * user there picks, sign in, then the settings button and the account row.
     */
    private BackendState.User openAccount(BackendState.User user, int region, int countries, int country) throws Exception {
        app.start();
        app.waitFor(R.id.recycler_view_region, 10000);
        app.chooseCountry(region, countries, country);
        app.openSignIn();
        app.signInWith(user.email, AppTestRule.PASSWORD);
        app.waitForMainScreen();
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.profile_and_account_settings));
        app.await("the account screen", () -> app.screenText().contains(user.email));
        return user;
    }

    @Test
    public void accountScreenShowsTheProfileAndChangesThePin() throws Exception {
        BackendState.User user = openAccount("pin@example.com", "JA4AZ3A3XLZ000301");
        for (String shown : new String[] {"pin@example.com", "Alex", "Driver", "English"}) {
            assertTrue(app.screenText(), app.screenText().contains(shown));
        }
        // the current PIN first, then the new one twice
        tapRow(app.activity().getString(R.string.login_screen_pin));
        typePins(AppTestRule.PIN, "4321", "4321");
        assertPopup(R.string.EDITED_ALARM_SETTINGS);
        assertEquals("4321", user.pin);
    }

    @Test
    public void refusesAWrongPinAndANewPinEnteredDifferently() throws Exception {
        BackendState.User user = openAccount("pinrules@example.com", "JA4AZ3A3XLZ000304");
        tapRow(app.activity().getString(R.string.login_screen_pin));
        typePin("9999");
        assertPopup(R.string.UNABLE_TO_UNLOCK_MESSAGE);
        typePins(AppTestRule.PIN, "4321", "4329");
        assertPopup(R.string.PINS_DONT_MATCH);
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
        submit(R.string.profile_btn_edit_save, R.string.dialog_succ_password_change);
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
        submit(R.string.profile_btn_edit_save, R.string.dialog_succ_user_email_update);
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
        submit(R.string.submit_button, R.string.VtCH_language_edit_success);
        assertEquals("de", user.preferences.optString("preferredLanguage"));
    }

    @Test
    public void editsTheProfile() throws Exception {
        BackendState.User user = openAccount("profile@example.com", "JA4AZ3A3XLZ000303");
        tapRow("Alex");
        fillProfile("Sam", "Rivera", "12 Pine St", "Portland", "Oregon", "97201", "5105550100");
        app.await("the profile at the stand-in", () -> user.profile.has("zip"));
        assertEquals("Sam", user.profile.optString("firstName"));
        assertEquals("Oregon", user.profile.optString("state"));
        assertEquals("97201", user.profile.optString("zip"));
        assertEquals("5105550100", user.profile.optString("mobilePhone"));
    }

    @Test
    public void refusesAnInvalidProfileField() throws Exception {
        BackendState.User user = openAccount("zip@example.com", "JA4AZ3A3XLZ000305");
        tapRow("Alex");
        // a first name is required
        fillProfile("", "Rivera", "12 Pine St", "Oakland", "California", "94607", "5105550100");
        assertPopup(R.string.text_invalid_first_name);
        assertTrue(user.profile.toString(), !user.profile.has("zip"));
    }

    @Test
    public void editsTheEuropeanProfile() throws Exception {
        BackendState.User user = openAccount(register("eu@example.com", "JA4AZ3A3XLZ000401", "GB"), R.string.PM_EU_CAMEL, R.array.eu_countries, 2);
        tapRow("Alex");
        assertEquals("EditingProfileSectionEU", ((MainActivity2) app.activity()).getCurrentSection().getClassName());
        // names, two street lines, post code, city, region; the country from the region's list; the calling code and phone
        List<EditText> fields = editTexts();
        String[] values = {"", "Rivera", "1 High St", "Flat 2", "SW1A 1AA", "London", "Greater London"};
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        fields.get(7).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.idle(500);
        ListView countries = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("United Kingdom".equals(countries.getItemAtPosition(i))) {
                countries.performItemClick(null, i, i);
            }
        }
        fields.get(8).setText("+44");
        fields.get(9).setText("7700900123");
        // a first name is required
        app.tapText(app.activity().getString(R.string.profile_2_2));
        assertPopup(R.string.profile_error_5);
        assertTrue(user.profile.toString(), !user.profile.has("zip"));
        ShadowDialog.getLatestDialog().dismiss();
        fields.get(0).setText("Sam");
        app.tapText(app.activity().getString(R.string.profile_2_2));
        assertPopup(R.string.profile_success);
        assertEquals("Sam", user.profile.optString("firstName"));
        assertEquals("SW1A 1AA", user.profile.optString("zip"));
        assertEquals("GB", user.profile.optString("country"));
        assertEquals("7700900123", user.profile.optString("mobilePhone"));
    }

    @Test
    public void editsTheProfileOnTheAseanForm() throws Exception {
        // Indonesia's form; the Vietnamese and Philippine forms take the same fields and path
        BackendState.User user = openAccount(register("id@example.com", "JA4AZ3A3XLZ000402", "ID"), R.string.PM_ASIA_CAMEL, R.array.asean_countries, 0);
        tapRow("Alex");
        assertEquals("EditingProfileSectionID", ((MainActivity2) app.activity()).getCurrentSection().getClassName());
        fillProfile("Budi", "Santoso", "Jl. Merdeka 1", "Jakarta Pusat", "DKI Jakarta", "10110", "81234567890");
        app.await("the profile at the stand-in", () -> user.profile.has("state"));
        assertEquals("Budi", user.profile.optString("firstName"));
        assertEquals("DKI Jakarta", user.profile.optString("state"));
        assertEquals("81234567890", user.profile.optString("mobilePhone"));
    }

    @Test
    public void listsAndDeletesTheSavedCards() throws Exception {
        // payments are enabled where the vehicle is sold in the United Kingdom; the account keeps two cards
        BackendState.User user = register("cards@example.com", "JA4AZ3A3XLZ000403", "GB");
        user.cards.clear();
        user.cards.add(new JSONObject().put("cardId", "card-1").put("cardType", "visa").put("lastDigits", "4242").put("expiryDate", "1228"));
        user.cards.add(new JSONObject().put("cardId", "card-2").put("cardType", "mastercard").put("lastDigits", "4444").put("expiryDate", "0627"));
        openAccount(user, R.string.PM_EU_CAMEL, R.array.eu_countries, 2);
        app.await("the saved cards", () -> app.screenText().contains("VISA\n" + Constants.maskedPassword + "4242"));
        assertTrue(app.screenText(), app.screenText().contains("MASTERCARD\n" + Constants.maskedPassword + "4444"));
        deleteCard(user, Constants.maskedPassword + "4242");
        // deleted at the stand-in; the account screen lists what it keeps
        assertEquals(1, user.cards.size());
        assertEquals("card-2", user.cards.get(0).optString("cardId"));
        app.await("the account screen with the card it keeps", () -> app.screenText().contains("MASTERCARD") && !app.screenText().contains("VISA"));
        // with none left it offers to add one: the form bills the account's address, its country by name
        deleteCard(user, Constants.maskedPassword + "4444");
        assertTrue(user.cards.isEmpty());
        tapRow(app.activity().getString(R.string.cc_number_update_label));
        app.startNextActivity();
        app.tap(R.id.use_profile_address);
        app.await("the account's country by name", () -> app.screenText().contains("United Kingdom"));
    }

    /** The card's screen, its delete button, then the confirmation. */
    private void deleteCard(BackendState.User user, String row) throws InterruptedException {
        int before = user.cards.size();
        tapRow(row);
        for (View view : find(app.activity().getWindow().getDecorView(), View.class)) {
            if (view.getBackground() != null && Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.delete) {
                view.performClick();
            }
        }
        app.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        app.await("the card deleted at the stand-in", () -> user.cards.size() < before);
    }

    /** The profile form's fields, in its order, then save. */
    private void fillProfile(String... values) throws InterruptedException {
        List<EditText> fields = editTexts();
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        app.idle(500);
        app.tapText(app.activity().getString(R.string.button_save_changes));
    }

    /** Submits the form with its button; the app's popup tells the message. */
    private void submit(int button, int message) throws InterruptedException {
        app.idle(500);
        app.tapText(app.activity().getString(button));
        assertPopup(message);
    }

    private void assertPopup(int message) throws InterruptedException {
        String text = app.activity().getString(message);
        app.await("the popup: " + text, () -> app.dialogText().contains(text));
    }

    private void typePins(String... pins) throws InterruptedException {
        for (String pin : pins) {
            typePin(pin);
        }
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

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View view, Class<T> type) {
        return (List<T>) (List<?>) AppTestRule.all(view, false, type::isInstance);
    }

    /** Taps the row of the shown list that holds the text, as a user taps it. */
    private void tapRow(String text) throws InterruptedException {
        app.await("the row " + text, () -> find(app.activity().getWindow().getDecorView(), TextView.class).stream().anyMatch(shown -> text.contentEquals(shown.getText())));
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
