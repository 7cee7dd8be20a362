package com.altadex.mymitsubishiconnect.sections.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendState;

/**
 * The store, from the app's start: settings, the vehicle's row in the vehicle settings, then the
 * store's own screens against the stand-in backend, whose billing never takes a payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StoreJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /**
     * The app offers its store only for vehicles of the countries it sells in (the United Kingdom
     * among them); this owner's vehicle is a British one.
     */
    static final String EMAIL = "store.owner@example.com";
    static final String VIN = "JA4AZ3A3XLZ000044";

    private BackendState.User user() throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(EMAIL) == null) {
            state.addVehicle(state.registerUser(EMAIL, AppTestRule.PASSWORD, AppTestRule.PIN), VIN, "DG", "2024", "GB");
        }
        return state.user(EMAIL);
    }

    @After
    public void removeCard() throws Exception {
        user().cards.clear();
        AppTestRule.backend().state().registration.put("promoRequired", "false");
    }

    /** Signs in with a card on file and opens the store from the first vehicle's settings row. */
    private Activity openStore(boolean promoRequired) throws Exception {
        user().cards.clear();
        user().cards.add(new JSONObject().put("cardId", "7").put("lastDigits", "4242").put("defaultCard", 1)
                .put("name", "Alex Doe").put("expiryDate", "12/29").put("cardType", "visa"));
        AppTestRule.backend().state().registration.put("promoRequired", String.valueOf(promoRequired));
        app.openSignIn();
        app.signInWith(EMAIL, AppTestRule.PASSWORD);
        app.waitForMainScreen();
        app.tap(R.id.settings_btn);
        app.tapText(app.activity().getString(R.string.vehicle_pairing));
        // (the permission request the main screen made at its start)
        while (org.robolectric.Shadows.shadowOf(app.activity()).getNextStartedActivity() != null) {
            app.idle(0);
        }
        app.tap(R.id.nickname_row);
        Activity store = app.startNextActivity();
        assertTrue(store instanceof StoreFrontActivity);
        waitForText(store, "Remote services, monthly");
        return store;
    }

    @Test
    public void packageListAndDetails() throws Exception {
        Activity store = openStore(false);
        String list = app.screenText();
        assertTrue(list, list.contains(store.getString(R.string.available_packages)));
        assertTrue(list, list.contains("Remote services\n99.00"));
        assertTrue(list, list.contains("Remote services, monthly\n9.99"));

        app.tap(R.id.select);
        String detail = app.screenText();
        assertTrue(detail, detail.contains("Remote services\n99.00"));
        assertTrue(detail, detail.contains("99.00 €"));
        assertFalse(detail, detail.contains("Remote services, monthly"));

        store.onBackPressed();
        app.idle(1000);
        assertTrue(app.screenText().contains("Remote services, monthly"));
    }

    /** The phone turned on a package's details: Android makes the store again from its saved state. */
    @Test
    public void packageDetailsThroughARotation() throws Exception {
        Activity store = openStore(false);
        app.tap(R.id.select);
        store.recreate();
        app.idle(1000);
        assertTrue(app.activity() instanceof StoreFrontActivity);
        assertTrue(app.activity() != store);

        app.activity().onBackPressed();
        app.idle(1000);
        waitForText(app.activity(), "Remote services, monthly");
    }

    @Test
    public void paymentMethod() throws Exception {
        Activity store = openStore(false);
        assertTrue(app.screenText(), app.screenText().contains("4242"));
        app.tap(R.id.addCardButtonHolder);
        String methods = app.screenText();
        assertTrue(methods, methods.contains(store.getString(R.string.PAYMENT_METHOD_SHOW_CREDIT_CARDS)));
        assertTrue(methods, methods.contains("4242"));
    }

    @Test
    public void cartWithPromoCodeThenPurchaseIsDeclined() throws Exception {
        Activity store = openStore(true);
        app.tap(R.id.packageselected);
        // the promo code and purchase rows lie below the packages: the list scrolls down to them
        android.widget.ExpandableListView packages = app.activity().findViewById(R.id.packagelist);
        packages.setSelection(packages.getCount() - 1);
        app.idle(500);

        enterPromoCode("NOTACODE");
        app.tap(R.id.purchaseButton);
        assertEquals(store.getString(R.string.promo_code_not_valid), popupText());
        assertTrue(calls().containsAll(List.of("CreateCart", "UpdateCart")));
        assertFalse(calls().contains("GetCartDetails"));

        enterPromoCode("welcome10");
        app.tap(R.id.purchaseButton);
        app.waitFor(R.id.btn_confirm, 10000);
        String confirm = app.screenText();
        assertTrue(confirm, confirm.contains(store.getString(R.string.confirm_order)));
        assertTrue(confirm, confirm.contains("Remote services"));
        assertTrue(confirm, confirm.contains("89.10 €"));
        assertTrue(confirm, confirm.contains("9.90 €"));
        assertTrue(confirm, confirm.contains("4242"));

        app.tap(R.id.btn_confirm);
        app.await("the purchase declined", () -> app.dialogText().contains(store.getString(R.string.purchase_faild)));
        assertEquals(store.getString(R.string.purchase_faild), popupText());
        assertEquals("Purchase", calls().get(calls().size() - 1));
        assertTrue(store.findViewById(R.id.btn_confirm).isEnabled());
    }

    private void enterPromoCode(String code) throws Exception {
        app.tap(R.id.addPromoCodeHolder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.promoEditText)).setText(code);
        dialog.findViewById(R.id.apply).performClick();
        app.idle(500);
    }

    private List<String> calls() throws Exception {
        return AppTestRule.backend().callLog();
    }

    private static String popupText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
    }

    private void waitForText(Activity activity, String text) throws Exception {
        app.await(text + " shown", () -> app.screenText().contains(text));
        List<String> log = AppTestRule.backend().callLog();
        assertTrue(app.screenText() + app.dialogText() + log.subList(Math.max(0, log.size() - 12), log.size()), app.screenText().contains(text));
    }
}
