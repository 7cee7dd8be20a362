package com.altadex.mymitsubishiconnect.sections.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.PinHolderView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/**
 * Registration and pairing as a user goes through them: a new account from the get-started
 * screen of the US region, and a vehicle added from the main screen, against the stand-in
 * backend. VINs carry their check digit (the North American rule).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class RegistrationJobTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    /** A new process, as a user starts the app: the user an earlier test signed in is gone. */
    @Before
    public void forgetTheSignedInUser() {
        com.valrira.atsp.service.AtspService2.sharedInstance().setUser(null);
    }

    /** The section a test leaves shown (under the add-card screen in the UK test). */
    private com.altadex.mymitsubishiconnect.sections.Section leftShown;

    /**
     * The section a test leaves shown stops listening to the app's store, which outlives the test,
     * as on leaving it (else it takes the next test's registration events); the vehicles a test
     * added to the shared user go again: the other classes see its two.
     */
    @After
    public void cleanUp() throws Exception {
        if (leftShown == null && app.activity() instanceof MainActivity2) {
            leftShown = main().getCurrentSection();
        }
        if (leftShown instanceof com.altadex.mymitsubishiconnect.tools.DataStore.IListener) {
            com.altadex.mymitsubishiconnect.extras.AppData.getInstance().getDataStore()
                    .removeListenerFromAll((com.altadex.mymitsubishiconnect.tools.DataStore.IListener) leftShown);
        }
        AppTestRule.backend().state().user(AppTestRule.EMAIL).vins.retainAll(java.util.Arrays.asList(AppTestRule.VIN1, AppTestRule.VIN2));
    }

    @Test
    public void createsAnAccountForATypedVin() throws Exception {
        String vin = "JA4AZ3A38LZ000004";
        AppTestRule.backend().state().buildVehicle(vin, "NS", "2024", "US");
        openGetStarted();
        typeVin(vin);
        agreeToTermsAndPolicy();
        assertShown(vin);
        app.tapText(text(R.string.confirm_vin));
        enterAccount("sam@example.com");
        app.tap(R.id.btnNext);
        assertAccountFormGone();
        enterAddress("48201");
        assertShown("Michigan");
        confirmAndConsent(R.string.agree); // marketing consent
        connectWith("Secret#2", "4321");
        // an NS vehicle's auto-pairing form; the pairing the app waits for is accepted in the vehicle
        assertShown(text(R.string.sp_auto_pairing_heading).toUpperCase());
        AppTestRule.backend().state().acceptPairing(vin);
        assertShown(text(R.string.pairingSuccessScreenTitle));
        app.tapText(text(R.string.nextButtonTitle));
        assertShown(text(R.string.your_account_has_been_created));
        app.tapText(text(R.string.provision_continue));
        app.waitFor(R.id.bottombar, 30000);
        assertAccountFormGone();

        BackendState.User user = AppTestRule.backend().state().user("sam@example.com");
        assertEquals("Secret#2", user.password);
        assertEquals("4321", user.pin);
        assertTrue(user.vins.contains(vin));
        assertEquals(Integer.valueOf(1), user.terms.get("MKTNOTIF"));
        assertEquals("Detroit", user.profile.optString("city"));
    }

    @Test
    public void addsAVehicleFromTheMainScreenPairedWithTheCodeTheVehicleShows() throws Exception {
        String vin = "JA4AZ3A3XLZ000005";
        org.json.JSONObject registration = AppTestRule.backend().state().registration;
        registration.put("type", "ICALL_WITH_CODE");
        try {
            app.signIn();
            // a silent push for the vehicle before it is on the account waits for the vehicle
            silentPush(vin);
            app.await("the silent push kept", () -> "true".equals(com.valrira.atsp.service.AtspService2.sharedInstance().secureStore().get("HAS_SILENCE_PUSH_DATA")));
            addVehicleSignedIn(vin);
            assertShown(text(R.string.register_stage3_title));
            app.tapText(text(R.string.next_button_title));
            String code = AppTestRule.backend().state().pairingCode(vin);
            typePin(code.equals("0000") ? "1111" : "0000");
            dismissPopup(R.string.register_stage2_failure_reason3);
            typePin(code);
            assertShown(text(R.string.pairingSuccessScreenTitle));
            app.tapText(text(R.string.nextButtonTitle));
            assertShown(text(R.string.welcome_message));
            // once the vehicle is added, its waiting push is taken
            String pending = "HAS_SILENCE_PUSH_DATA";
            app.await("the silent push taken", () -> com.valrira.atsp.service.AtspService2.sharedInstance().secureStore().get(pending) == null
                    || com.valrira.atsp.service.AtspService2.sharedInstance().secureStore().get(pending).isEmpty());
        } finally {
            registration.put("type", "standard");
        }
        assertTrue(AppTestRule.backend().state().user(AppTestRule.EMAIL).vins.contains(vin));
        assertTrue(AppTestRule.backend().callLog().contains("AddVehicle"));
    }

    @Test
    public void pairsAnAddedVehicleThroughItsKeyFob() throws Exception {
        String vin = "JA4AZ3A31LZ000006";
        AppTestRule.backend().state().buildVehicle(vin, "DG", "2024", "US");
        AppTestRule.backend().state().keyFobPairing.add(vin);
        addVehicle(vin);
        app.tap(R.id.BtnStartPairing);
        app.idle(2000);
        // the driver presses the fob's lock button, then its unlock button
        assertTrue(AppTestRule.backend().state().pressKeyFob(vin, "doorLock"));
        dismissPopup(R.string.pairing_complete_text);
        app.idle(2000);
        assertTrue(AppTestRule.backend().state().pressKeyFob(vin, "doorUnlock"));
        dismissPopup(R.string.pairing_complete_text);
        assertShown(text(R.string.pairingSuccessScreenTitle));
        assertTrue(AppTestRule.backend().callLog().contains("GetPairingMetadata"));
    }

    @Test
    public void aVinOnAnotherAccountMakesAnAssociatedUser() throws Exception {
        String vin = "JA4AZ3A32LZ000001";
        AppTestRule.backend().registerUser("first.owner@example.com", "Secret#9", "1111", vin);
        openGetStarted();
        typeVin(vin);
        dismissPopup(R.string.vin_registration_other_user);
        assertShown(text(R.string.ConnectAssociatedUserVerifiedMessage1));
        app.tapText(text(R.string.TextAccept));
        app.waitFor(R.id.loginButton, 10000);
    }

    /** The scanner's camera is a device: its result handler gets the VIN it decoded. */
    @Test
    public void readsTheVinWithTheScannerAndShowsPdfTermsPolicyAndSosTerms() throws Exception {
        String vin = "JA4AZ3A33LZ000007";
        AppTestRule.backend().state().legalDocumentsAsPdf = true;
        AppTestRule.backend().state().registration.put("sosTCEnabled", "true");
        try {
            openGetStarted();
            app.tapText(text(R.string.new_title_vin_scan));
            tapInDialog(R.id.closep);
            org.robolectric.Shadows.shadowOf(app.activity().getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            app.tapText(text(R.string.VIEW_MIV_FINANCING_SUBMIT_BUTTON));
            app.idle(2000);
            ((VinBarcodeScanSection) main().getCurrentSection())
                    .handleResult(new com.google.zxing.Result(vin, null, null, com.google.zxing.BarcodeFormat.CODE_39));
            app.idle(4000);
            assertEquals("PDFTermSection", main().getCurrentSection().getClassName());
            agreeToTermsAndPolicy();
            // the app configuration asks for the emergency call terms (the backend's): read to their end, agreed
            assertShown(text(R.string.marketing_tile_settings_sos));
            assertShown("Emergency call terms");
            scrollToEnd();
            app.tapText(text(R.string.privacy_agree));
            assertShown(vin);
        } finally {
            AppTestRule.backend().state().legalDocumentsAsPdf = false;
            AppTestRule.backend().state().registration.put("sosTCEnabled", "false");
        }
    }

    /**
     * Japan: the chassis number on its own entry form, the account with the names' readings, the
     * address form in the Japanese order, and the registration plate (a wrong serial refused).
     */
    @Test
    public void japanTakesTheChassisNumberOnItsOwnForm() throws Exception {
        openGetStarted(R.string.PM_ASIA_CAMEL, R.array.asia_countries, 0, false);
        app.tapText(text(R.string.new_title_enter_manually));
        tapInDialog(R.id.closep);
        assertEquals("VinManualEntryJPSection", main().getCurrentSection().getClass().getSimpleName());
        submitVin("GG2W0123456");
        dismissPopup(R.string.reg_invalid_vin_msg);
        submitVin("GG2W-0123456");
        assertTrue(main().getCurrentSection().getClassName(), main().getCurrentSection().getClassName().startsWith("WVTerms"));
        agreeToTermsAndPolicy();
        app.tapText(text(R.string.confirm_vin));
        app.type(R.id.edtEmail, "aki@example.com");
        app.type(R.id.edtLastName, "山田");
        app.type(R.id.edtFirstName, "明");
        app.type(R.id.edtLastNameAddon, "ﾔﾏﾀﾞ");
        app.type(R.id.edtFirstNameAddon, "ｱｷﾗ");
        app.type(R.id.edtPhoneNumber, "09012345678");
        app.tap(R.id.btnNext);
        typeHint(text(R.string.zip_code), "1000001");
        pickIn(R.string.state, "東京都");
        typeHint(text(R.string.city), "千代田区");
        typeHint(text(R.string.street_address), "千代田1-1");
        app.tapText(text(R.string.finish_profile_create_text));
        assertShown("東京都");
        confirmAndConsent(R.string.decline); // no marketing
        connectWith("Secret#4", "1357");
        AppTestRule.backend().state().acceptPairing("GG2W-0123456");
        assertShown(text(R.string.pairingSuccessScreenTitle));
        app.tapText(text(R.string.nextButtonTitle));
        app.idle(2000);
        // Japan asks for the registration plate before the account is registered
        assertShown(text(R.string.input_plate_number));
        app.type(R.id.firstEditText, "品川");
        app.type(R.id.secondEditText, "300");
        app.type(R.id.thirdEditText, "あ");
        app.type(R.id.fourthEditText, "12345");
        app.tap(R.id.button_submit);
        dismissPopup(R.string.enter_four_number);
        app.type(R.id.fourthEditText, "1234");
        app.tap(R.id.button_submit);
        assertShown(text(R.string.your_account_has_been_created));
        BackendState.User user = AppTestRule.backend().state().user("aki@example.com");
        assertTrue(user.vins.contains("GG2W-0123456"));
        assertEquals("1357", user.pin);
        // the plate kept with the vehicle, and shown on its row of the vehicle settings
        BackendState.Vehicle vehicle = AppTestRule.backend().state().vehicle("GG2W-0123456");
        assertEquals("品川３００あ１２３４", vehicle.licensePlate);
        app.tapText(text(R.string.provision_continue));
        app.waitForMainScreen();
        app.tap(R.id.settings_btn);
        app.tapText(text(R.string.vehicle_pairing));
        assertShown(text(R.string.registration_plate_error) + " " + com.altadex.mymitsubishiconnect.sections.registration.licenseplate.JPLicensePlateUtils.formatLicensePlate(vehicle.licensePlate));
        // the newly sold vehicle in its trial: the store lists the trial active to its end, 90 days from the sale
        leftShown = main().getCurrentSection();
        while (org.robolectric.Shadows.shadowOf(app.activity()).getNextStartedActivity() != null) {
            app.idle(0);
        }
        app.tap(R.id.nickname_row);
        app.startNextActivity();
        // its subscriptions below its packages, once they arrive: the list scrolls down to them
        android.widget.ExpandableListView packages = app.waitFor(R.id.packagelist, 10000);
        String trial = text(R.string.active_subscriptions) + "\n" + "Connected services trial";
        app.await(trial + " shown", () -> {
            packages.setSelection(packages.getCount() - 1);
            return app.screenText().contains(trial);
        });
        String end = new java.text.SimpleDateFormat("MMMM d, yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(
                java.time.LocalDate.parse(vehicle.dateOfSale).plusDays(90).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()));
        assertShown(trial);
        assertShown(app.activity().getString(R.string.expires, end));
    }

    /**
     * The ASEAN countries' own profile forms, each with its checks: Indonesia's (an empty street, a
     * missing postcode), Vietnam's (a missing province), the Philippines' (a missing postcode);
     * each address, with the province the backend offers, taken on to the confirm-info form.
     */
    @Test
    public void aseanCountriesTakeTheAddressOnTheirOwnProfileForms() throws Exception {
        openAseanProfileForm(0, "ID", "MMBJJKL10RH000013", "dewi@example.com", "081234567890");
        typeHint(text(R.string.city), "Jakarta Pusat");
        app.tapText(text(R.string.finish_profile_create_text));
        dismissPopup(R.string.sp2_validate_street_address);
        typeHint(text(R.string.street_address), "Jl. Merdeka 1");
        pickIn(R.string.state, "DKI Jakarta");
        app.tapText(text(R.string.finish_profile_create_text));
        dismissPopup(R.string.enterprofile_zipMissing);
        typeHint(text(R.string.postal_code), "10110");
        confirmAddress("EnterProfileSectionID", "DKI Jakarta");

        openAseanProfileForm(1, "VN", "RLAJJKL10RH000014", "lan@example.com", "0912345678");
        typeHint(text(R.string.street_address), "1 Trang Tien");
        typeHint(text(R.string.city), "Hoan Kiem");
        typeHint(text(R.string.postalCode), "100000");
        app.tapText(text(R.string.finish_profile_create_text));
        dismissPopup(R.string.finish_profile_vn_error);
        pickIn(R.string.state, "Hà Nội");
        confirmAddress("EnterProfileSectionVN", "Hà Nội");

        openAseanProfileForm(2, "PH", "PMBJJKL10RH000015", "jose@example.com", "09171234567");
        typeHint(text(R.string.street_address), "1 Ayala Ave");
        typeHint(text(R.string.city), "Makati");
        pickIn(R.string.state, "Metro Manila");
        app.tapText(text(R.string.finish_profile_create_text));
        dismissPopup(R.string.err_enter_zip);
        typeHint(text(R.string.GLOBAL_PROFILE_PREFERRED_ZIPCODE), "1226");
        confirmAddress("EnterProfileSectionPH", "Metro Manila");
    }

    /** A newly sold vehicle (the stand-in's default) is in its trial: registration offers it. */
    @Test
    public void registersAUkVehicleWithTheEuropeanProfileAndDeclinesTheCardForASubscription() throws Exception {
        String vin = "SJA4AZ3A3LZ000012";
        AppTestRule.backend().state().buildVehicle(vin, "DG", "2024", "GB");
        org.json.JSONObject registration = AppTestRule.backend().state().registration;
        registration.put("promoPkgRequired", "true");
        registration.put("dataSharingConsentEnabled", "true");
        // a new process holds no signed-in user (the service layer's singleton outlives a test)
        com.valrira.atsp.service.AtspService2.sharedInstance().setUser(null);
        try {
            registerInTheUk(vin, "max@example.com");
            // the subscription offer, once its plans arrive: the vehicle's trial, or a paid plan (to subscribe, a card)
            app.waitFor(R.id.secondPlanTitleText, 30000);
            assertShown("Connected services trial");
            leftShown = main().getCurrentSection();
            app.tap(R.id.subscribeButton);
            app.startNextActivity();
            app.typeInto("Card number", "4242424242424242");
            app.typeInto("MM/YY", "12/30");
            app.typeInto("CVC", "123");
            app.type(R.id.card_name, "Max Rider");
            if (app.isShown(R.id.use_profile_address)) {
                app.tap(R.id.use_profile_address);
            }
            app.tap(R.id.add_card_button); // the form, then its summary, is sent
            app.tap(R.id.add_card_button);
            // the billing stand-in declines every card
            app.await("the card declined", () -> app.dialogText().contains(text(R.string.error_body_text)));
        } finally {
            registration.put("promoPkgRequired", "false");
            registration.put("dataSharingConsentEnabled", "false");
        }
        BackendState.User user = AppTestRule.backend().state().user("max@example.com");
        assertTrue(user.vins.contains(vin));
        assertTrue(user.cards.isEmpty());
        assertEquals(Integer.valueOf(0), user.terms.get("MKTNOTIF"));
        assertEquals(Integer.valueOf(1), user.terms.get("USERDATACONSENT"));
    }

    /**
     * Back from the confirm-info form while the phone is offline, the address form can't load its
     * countries: Next asks for the country again.
     */
    @Test
    public void asksForTheCountryWhenTheAddressFormCantLoadItsCountries() throws Exception {
        String vin = "SJA4AZ3A3LZ000019";
        AppTestRule.backend().state().buildVehicle(vin, "DG", "2024", "GB");
        enterUkAddress(vin, "zoe@example.com");
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                app.activity().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        try {
            tapBack();
            assertShown(text(R.string.finish_profile_create_text));
            app.tapText(text(R.string.finish_profile_create_text));
            app.await("the popup: " + text(R.string.please_enter_country), () -> app.dialogText().contains(text(R.string.please_enter_country)));
        } finally {
            org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(online);
        }
    }

    /**
     * A vehicle sold over 90 days ago is past its trial: registration offers no trial but the
     * store's packages, to be paid for with a payment method.
     */
    @Test
    public void registersAVehicleSoldLongAgoAndGoesOnToThePaymentMethods() throws Exception {
        String vin = "SJA4AZ3A3LZ000016";
        AppTestRule.backend().state().buildVehicle(vin, "DG", "2024", "GB").sold(java.time.LocalDate.now().minusDays(200));
        registerInTheUk(vin, "mia@example.com");
        // the app's note for a vehicle past its trial, once registered, then the packages to buy
        app.await("the note on the trial", () -> app.dialogText().contains(text(R.string.confirmationCodecCodeEnteredFleetVehicle)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogClose).performClick();
        assertShown(text(R.string.select_payment));
        assertShown(text(R.string.buy_connect_packages));
        // its payment row
        View row = AppTestRule.withText(app.activity().getWindow().getDecorView(), text(R.string.select_payment));
        while (!(row.getParent() instanceof android.widget.ExpandableListView)) {
            row = (View) row.getParent();
        }
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertShown(text(R.string.payment_method_title));
        leftShown = main().getCurrentSection();
        assertEquals("PaymentMethodsSection", leftShown.getClass().getSimpleName());
        assertShown(text(R.string.payment_method_title));
    }

    /**
     * The checks on the way to an account: a malformed VIN, an e-mail that has an account, a ZIP
     * code too long, a password confirmed differently and a PIN re-entered differently are each
     * refused with the app's message, and the corrected entry goes on.
     */
    @Test
    public void refusesWrongEntriesOnTheWayToAnAccount() throws Exception {
        openGetStarted();
        typeVin("JA4AZ3A3XLZ00000");
        dismissPopup(R.string.reg_invalid_vin_msg);
        submitVin("JA4AZ3A36LZ000003");
        agreeToTermsAndPolicy();
        app.tapText(text(R.string.confirm_vin));
        enterAccount(AppTestRule.EMAIL);
        app.tap(R.id.btnNext);
        app.idle(2000);
        // the app shows its general message for a refused request (the e-mail's own is mapped but not shown)
        dismissPopup(R.string.main_error_1);
        app.waitFor(R.id.edtEmail, 1000);
        app.type(R.id.edtEmail, "kim@example.com");
        app.tap(R.id.btnNext);
        enterAddress("482011");
        dismissPopup(R.string.dialog_message_invalid_address);
        typeHint(text(R.string.zip_code), "48201");
        app.tapText(text(R.string.finish_profile_create_text));
        app.idle(2000);
        confirmAndConsent(R.string.decline); // no marketing
        enterPassword("Secret#2", "Secret#3");
        dismissPopup(R.string.alert_passwords_dont_match);
        enterPassword("Secret#2", "Secret#2");
        typePin("4321");
        typePin("1234");
        dismissPopup(R.string.PinEntryErrorMismatchMessage);
        typePin("4321");
        assertShown(text(R.string.s67_connect_btn));
    }

    // ---- the ways a user goes

    /** From the first start to the get-started screen: the US region and country. */
    private void openGetStarted() throws Exception {
        openGetStarted(R.string.PM_NAS_CAMEL, R.array.nas_countries, 1, false);
    }

    /**
     * From the first start to the get-started screen: the region, the country at the index of
     * the region's countries, and (language) the country's language where it offers several.
     */
    private void openGetStarted(int region, int countries, int index, boolean language) throws Exception {
        app.start();
        app.waitFor(R.id.recycler_view_region, 10000);
        app.chooseCountry(region, countries, index);
        if (language) {
            if (app.awaitScreen() instanceof com.altadex.mymitsubishiconnect.sections.language.LanguageSection) {
                app.tapFirstRow(R.id.rv_day);
                app.tap(R.id.btn_modal_confirm);
            }
        }
        app.waitFor(R.id.enter_vin_button, 10000);
        app.tap(R.id.enter_vin_button);
    }

    /**
     * From a first start (the app's data cleared, as on a new phone) to the profile form of the
     * ASEAN country at the index: region Asia, the country, its language, get started, the VIN of
     * a vehicle built for the country, terms and policy, confirm VIN, the account.
     */
    private void openAseanProfileForm(int index, String country, String vin, String email, String phone) throws Exception {
        AppTestRule.backend().state().buildVehicle(vin, "DG", "2024", country);
        app.stop();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mmc-preferences", 0).edit().clear().commit();
        AppTestRule.pointAppAtBackend(context, AppTestRule.backend());
        openGetStarted(R.string.PM_ASIA_CAMEL, R.array.asean_countries, index, true);
        confirmVin(vin);
        enterAccount(email);
        app.type(R.id.edtPhoneNumber, phone);
        app.tap(R.id.btnNext);
        app.idle(2000);
        assertEquals("FinishProfileSection" + country, main().getCurrentSection().getClassName());
    }

    /**
     * From the first start, a UK vehicle's registration until its pairing is done: the account
     * (the calling code from its drop-down), the European address form (the country from its
     * picker), no marketing, data sharing where the configuration asks for it, then next.
     */
    private void registerInTheUk(String vin, String email) throws Exception {
        enterUkAddress(vin, email);
        confirmAndConsent(R.string.decline); // no marketing
        app.idle(1000);
        if (AppTestRule.backend().state().registration.optBoolean("dataSharingConsentEnabled")) {
            app.tapText(text(R.string.button_agree));
        }
        connectWith("Secret#3", "2468");
        AppTestRule.backend().state().acceptPairing(vin);
        assertShown(text(R.string.pairingSuccessScreenTitle));
        app.tapText(text(R.string.nextButtonTitle));
    }

    /** To the UK's confirm-info form: get started, the VIN, the account, the address. */
    private void enterUkAddress(String vin, String email) throws Exception {
        openGetStarted(R.string.PM_EU_CAMEL, R.array.eu_countries, 2, true);
        confirmVin(vin);
        app.type(R.id.edtEmail, email);
        app.type(R.id.edtFirstName, "Max");
        app.type(R.id.edtLastName, "Rider");
        app.type(R.id.edtPhoneNumber, "7700900123");
        touch(app.activity().findViewById(R.id.edtCountryCode));
        pickFrom(AppTestRule.first(org.robolectric.Shadows.shadowOf(app.activity().getApplication()).getLatestPopupWindow().getContentView(), ListView.class), "+44");
        app.tap(R.id.btnNext);
        app.idle(2000);
        typeHint(text(R.string.street_address), "1 High St");
        typeHint(text(R.string.postal_code), "SW1A 1AA");
        typeHint(text(R.string.city), "London");
        pickIn(R.string.country, "United Kingdom");
        app.tapText(text(R.string.finish_profile_create_text));
        assertShown("London");
    }

    /** Picks the item from the picker that the field with the hint opens. */
    private void pickIn(int hint, String item) throws InterruptedException {
        touch(withHint(text(hint)).getEditText());
        pick(item);
    }

    /** Sends the address form: the address taken, the country's confirm-info form shows it. */
    private void confirmAddress(String form, String shown) throws InterruptedException {
        app.tapText(text(R.string.finish_profile_create_text));
        app.idle(2000);
        assertEquals(form, main().getCurrentSection().getClass().getSimpleName());
        assertShown(shown);
        assertShown(text(R.string.confirm_submit));
    }

    /** Signed in, from the main screen: settings, its add-vehicle row (scrolled to), the VIN confirmed, connect. */
    private void addVehicle(String vin) throws Exception {
        app.signIn();
        addVehicleSignedIn(vin);
    }

    private void addVehicleSignedIn(String vin) throws Exception {
        app.tap(R.id.settings_btn);
        app.scrollToText(text(R.string.add_vehicle));
        app.tapText(text(R.string.add_vehicle));
        confirmVin(vin);
        app.tapText(text(R.string.s67_connect_btn));
    }

    /** A silent push (the vehicle's services and configurations changed) handed to the app's messaging service. */
    private void silentPush(String vin) throws InterruptedException {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("vin", vin);
        data.putString("servicesLastUpdateOn", "2026-12-17T10:00:00Z");
        data.putString("configurationsLastUpdateOn", "2026-12-17T10:00:00Z");
        org.robolectric.Robolectric.setupService(com.altadex.mymitsubishiconnect.pushnotification.FirebaseMSGService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
    }

    /** The VIN typed in, the terms and policy agreed to, the VIN confirmed. */
    private void confirmVin(String vin) throws InterruptedException {
        typeVin(vin);
        agreeToTermsAndPolicy();
        app.tapText(text(R.string.confirm_vin));
    }

    /** From the VIN instructions: on past the camera note to the manual entry, the VIN typed in. */
    private void typeVin(String vin) throws InterruptedException {
        // where the country reads VINs by camera, the scanner screen offers the manual entry
        boolean scan = app.screenText().contains(text(R.string.new_title_vin_scan));
        app.tapText(text(scan ? R.string.new_title_vin_scan : R.string.new_title_enter_manually));
        tapInDialog(R.id.closep);
        if (scan) {
            app.tapText(text(R.string.manual_entry));
        }
        submitVin(vin);
    }

    private void submitVin(String vin) throws InterruptedException {
        first(EditText.class).setText(vin);
        app.idle(300);
        app.tap(R.id.button);
        app.idle(3000);
    }

    /** Dismisses the app's popup with the text, as a user's tap on it does. */
    private void dismissPopup(int textId) throws InterruptedException {
        app.await("the popup: " + text(textId), () -> app.dialogText().contains(text(textId)));
        ShadowDialog.getLatestDialog().dismiss();
        app.idle(1000);
    }

    /** Reads the terms and the privacy policy to their ends and agrees to both. */
    private void agreeToTermsAndPolicy() throws InterruptedException {
        scrollToEnd();
        app.tapText(text(R.string.mmc_registration__agree));
        scrollToEnd();
        app.tapText(text(R.string.agree));
    }

    private void enterAccount(String email) throws InterruptedException {
        app.type(R.id.edtEmail, email);
        app.type(R.id.edtFirstName, "Sam");
        app.type(R.id.edtLastName, "Rider");
        app.type(R.id.edtPhoneNumber, "3135550100");
    }

    /** The US address form: street, city, state from the picker, ZIP; then on to the profile. */
    private void enterAddress(String zip) throws InterruptedException {
        typeHint(text(R.string.street_address), "1 Main St");
        typeHint(text(R.string.city), "Detroit");
        pickIn(R.string.state, "Michigan");
        typeHint(text(R.string.zip_code), zip);
        app.tapText(text(R.string.finish_profile_create_text));
        app.idle(2000);
    }

    /** Confirms the profile and answers the marketing consent (agree or decline) at its end. */
    private void confirmAndConsent(int marketing) throws InterruptedException {
        app.tapText(text(R.string.confirm_submit));
        scrollToEnd();
        app.tapText(text(marketing));
    }

    /** The password, the PIN entered twice, then connect (the vehicle's pairing starts). */
    private void connectWith(String password, String pin) throws InterruptedException {
        enterPassword(password, password);
        typePin(pin);
        typePin(pin);
        app.tapText(text(R.string.s67_connect_btn));
        app.idle(3000);
    }

    private void enterPassword(String password, String confirmation) throws InterruptedException {
        typeHint(text(R.string.registration_row_password), password);
        typeHint(text(R.string.registration_row_confirm_password), confirmation);
        app.tapText(text(R.string.button_continue_label));
    }

    // ---- helpers

    private String text(int id) {
        return app.activity().getString(id);
    }

    private MainActivity2 main() {
        return (MainActivity2) app.activity();
    }

    /** The account form's fields and button leave the screen's views, shown or not. */
    private void assertAccountFormGone() throws InterruptedException {
        java.util.List<Integer> form = java.util.Arrays.asList(R.id.edtEmail, R.id.edtFirstName, R.id.edtLastName, R.id.edtPhoneNumber, R.id.btnNext);
        app.await("the account form gone", () -> AppTestRule.all(app.activity().getWindow().getDecorView(), true, v -> form.contains(v.getId())).isEmpty());
    }

    private void assertShown(String text) throws InterruptedException {
        app.await(text + " shown", () -> app.screenText().contains(text));
    }

    /** The shown section's back arrow. */
    private void tapBack() throws InterruptedException {
        View back = null;
        for (View view : app.activity().getWindow().getDecorView().getTouchables()) {
            if (view.getBackground() != null && org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.ic_nav_back) {
                back = view;
            }
        }
        back.performClick();
        app.idle(2000);
    }

    private void tapInDialog(int id) throws InterruptedException {
        app.idle(300);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle(1500);
    }

    /** Scrolls the shown document to its end, as a user reading it does. */
    private void scrollToEnd() throws InterruptedException {
        ScrollView scroller = first(ScrollView.class);
        scroller.scrollTo(0, scroller.getChildAt(0).getBottom());
        app.idle(500);
    }

    private void typeHint(String hint, String text) throws InterruptedException {
        app.await("the field " + hint, () -> withHint(hint) != null);
        withHint(hint).getEditText().setText(text);
        app.idle(200);
    }

    /** A finger's tap: down and up on the view. */
    private void touch(View view) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle(500);
    }

    /** Picks the item from the picker the app shows. */
    private void pick(String item) throws InterruptedException {
        pickFrom(AppTestRule.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), item);
    }

    private void pickFrom(ListView list, String item) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.idle(500);
                return;
            }
        }
        throw new AssertionError("not offered: " + item);
    }

    /** Types the PIN into the PIN boxes digit by digit, as the keyboard does. */
    private void typePin(String pin) throws InterruptedException {
        EditText input = first(PinHolderView.class).findViewById(R.id.pin_input);
        for (char digit : pin.toCharArray()) {
            input.append(String.valueOf(digit));
        }
        app.idle(1500);
    }

    private <T extends View> T first(Class<T> type) {
        T found = AppTestRule.first(app.activity().getWindow().getDecorView(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown\n" + app.screenText());
        }
        return found;
    }

    private TextInputLayout withHint(String hint) {
        return (TextInputLayout) AppTestRule.first(app.activity().getWindow().getDecorView(), true,
                v -> v instanceof TextInputLayout && hint.equalsIgnoreCase(String.valueOf(((TextInputLayout) v).getHint())));
    }
}
