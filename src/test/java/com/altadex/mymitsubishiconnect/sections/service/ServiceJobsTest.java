package com.altadex.mymitsubishiconnect.sections.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendState;

/**
 * The services tab's jobs. The app shows the tab to a driver of a vehicle sold in Japan who is not
 * its owner (the owner shared it), so the test signs in as such a driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ServiceJobsTest {
    static final String EMAIL = "dana@example.com";
    static final String VIN = "JA4AZ3A3XLZ000201";

    @Rule
    public final AppTestRule app = new AppTestRule();
    /** How the phone checked certificates before the test made it trust the stand-in's. */
    private javax.net.ssl.SSLSocketFactory trusted;

    private void openServices() throws Exception {
        openServices(EMAIL, VIN);
    }

    private void openServices(String email, String vin) throws Exception {
        BackendState state = AppTestRule.backend().state();
        if (state.user(email) == null) {
            BackendState.User owner = state.user("owner@example.com") != null ? state.user("owner@example.com")
                    : AppTestRule.backend().registerUser("owner@example.com", AppTestRule.PASSWORD, AppTestRule.PIN);
            state.addVehicle(owner, vin, "DG", "2024", "JP").licensePlate = "品川 300 あ 12-34";
            AppTestRule.backend().registerUser(email, AppTestRule.PASSWORD, AppTestRule.PIN).vins.add(vin);
        }
        app.openSignIn();
        app.signInWith(email, AppTestRule.PASSWORD);
        tapServicesTab();
    }

    private void tapServicesTab() throws InterruptedException {
        app.waitForMainScreen();
        app.waitForTab(6666);
        // the bottom bar's last tab, the services tab
        View bar = app.activity().findViewById(R.id.bottombar);
        float x = bar.getWidth() - 20 * bar.getResources().getDisplayMetrics().density - 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.idle(3000);
    }

    private void tapInDialog(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle(3000);
    }

    @Test
    public void booksADealerAppointmentThenCancelsIt() throws Exception {
        openServices();
        assertTrue(app.screenText(), app.screenText().contains("Dealer Service") && app.screenText().contains("Connected Garage"));
        app.tapText("Dealer Service");
        app.startNextActivity();
        app.tap(R.id.findDealerViewGroup);
        // a dealer that doesn't book online offers no booking, and one without a phone no call
        app.scrollToText("Valley Auto");
        app.tapText("Valley Auto");
        assertTrue(app.screenText(), !app.waitFor(R.id.attach_concern_button, 10000).isEnabled());
        assertTrue(app.screenText(), !app.waitFor(R.id.callToDealer, 10000).isEnabled());
        app.activity().onBackPressed();
        app.idle(1000);
        // the nearest dealer, its concerns, one recommended service, the first free time, a loaner
        app.tapText("Bayside Motors");
        assertTrue(app.screenText(), app.waitFor(R.id.callToDealer, 10000).isEnabled());
        app.tap(R.id.attach_concern_button);
        app.tapFirstRow(R.id.rv_services);
        app.type(R.id.et_c_c_other, "Squeak on the left");
        app.tap(R.id.btn_c_c_submit);
        // the factory services at the next service interval (the wheel picks it)
        app.scrollToText("Oil and filter change");
        app.tapText("Oil and filter change");
        app.tap(R.id.next_button);
        app.tapFirstRow(R.id.recommended_services_recycler_view);
        app.tap(R.id.services_button);
        app.tapFirstRow(R.id.rv_hours_availability);
        app.tap(R.id.next_button);
        app.tapFirstRow(R.id.transport_options_recycler_view);
        app.tap(R.id.services_button);
        String summary = app.screenText();
        for (String shown : new String[] {"Bayside Motors", "Brake noise", "Oil and filter change", "Tire rotation", "Squeak on the left", "Loaner", "8:00 AM"}) {
            assertTrue(summary, summary.contains(shown));
        }
        app.tap(R.id.crd_confirm);
        String booked = app.activity().getString(R.string.modify_appointment_create_success_body);
        app.await("the popup: " + booked, () -> app.dialogText().contains(booked));
        tapInDialog(R.id.next_button);

        // the upcoming appointment, opened from the dealer service screen, then cancelled
        app.tapFirstRow(R.id.appointments_recycler_view);
        assertTrue(app.screenText(), app.screenText().contains("LOANER"));
        app.tap(R.id.next_button);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.message_services_cancel_confirm)));
        tapInDialog(R.id.next_button);
        List<String> calls = AppTestRule.backend().callLog();
        assertEquals(calls.toString(), "CancelAppointment", calls.get(calls.size() - 1));
        assertTrue(calls.toString(), calls.contains("CreateAppointment") && calls.contains("GetServiceIntervals"));
    }

    @Test
    public void linksTheGarageDoorAccountThenOpensAndClosesADoor() throws Exception {
        openServices();
        linkGarageAccount();
        app.tapText("Main garage");
        app.tapText(app.activity().getString(R.string.ServiceButtonSetDefault));
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.selected_garage_door_closed_description)));
        // the closed door's button opens it; the app checks its status until it is open
        app.tapText(app.activity().getString(R.string.selected_garage_door_stopped_close));
        waitForText(app.activity().getString(R.string.all_open));
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.selected_garage_door_open_description)));
        // the open door's button closes it again
        app.tapText(app.activity().getString(R.string.all_open));
        String closed = app.activity().getString(R.string.selected_garage_door_closed_description);
        waitForText(closed);
        List<String> calls = AppTestRule.backend().callLog();
        for (String call : new String[] {"SaveConsumerLinkService", "GetGarageDoorListService", "SetGarageDoorService", "ChangeGarageDoorStatusService"}) {
            assertTrue(calls.toString(), calls.contains(call));
        }
    }

    /**
     * The settings of a linked account: the garage terms, then the subscription, cancelled. The
     * vehicle keeps its other services, so the Connected Garage row then offers the service again:
     * its info screens and its terms.
     */
    @Test
    public void readsTheGarageTermsThenCancelsTheSubscription() throws Exception {
        int mark = AppTestRule.backend().callLog().size();
        openServices("erin@example.com", "JA4AZ3A3XLZ000202");
        linkGarageAccount();
        // the door list's settings button
        app.tap(R.id.backButton);
        app.tapText(app.activity().getString(R.string.text_chamberlain_tc));
        waitForText("These are the terms of the service.");
        app.tapText(app.activity().getString(android.R.string.ok));
        app.tapText(app.activity().getString(R.string.mitsu_myq_subscription_title));
        assertTrue(app.screenText(), app.screenText().contains("Connected Garage") && app.screenText().contains("Your subscription runs from"));
        app.tap(R.id.cancel_button);
        app.await("UnlinkAccountService at the stand-in", () -> AppTestRule.backend().callLog().contains("UnlinkAccountService"));
        List<String> calls = AppTestRule.backend().callLog();
        assertTrue(calls.toString(), calls.contains("CancelSubscription") && calls.contains("UnlinkAccountService"));
        // the success popup, with the text the garage screens' resources give for it
        String done = app.activity().getString(R.string.chamberlain_myq_sign_in_sign_up_sign_in_btn);
        app.await("the popup: " + done, () -> app.dialogText().contains(done));

        // the app started again (still signed in)
        app.restart();
        app.waitForMainScreen();
        tapServicesTab();
        app.tapText("Connected Garage");
        app.startNextActivity();
        assertTrue(app.screenText(), app.screenText().contains(app.activity().getString(R.string.connected_garage_info_message)));
        app.tap(R.id.continue_button);
        app.tap(R.id.terms_and_conditions_button);
        waitForText("These are the terms of the service.");
        calls = AppTestRule.backend().callLog();
        List<String> since = calls.subList(mark, calls.size());
        // each reading looks up the terms' address and accepts nothing
        assertEquals(since.toString(), 2, java.util.Collections.frequency(since, "GetTermAndConditionUrl"));
        assertEquals(since.toString(), 0, java.util.Collections.frequency(since, "AcceptTermsAndConditions"));
    }

    @After
    public void trustAsBefore() {
        if (trusted != null) {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    /** Connected Garage, then the garage-door account signed in and linked: the door list shows. */
    private void linkGarageAccount() throws Exception {
        app.tapText("Connected Garage");
        app.startNextActivity();
        installBrowser();
        trusted = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        trustStandInCertificate();
        drainStarted();
        app.tapText(app.activity().getString(R.string.chamberlain_myq_sign_in_sign_up_sign_in_btn));
        // the sign-in page opens in the browser: the account signs in there and the page returns to the app
        Intent signIn = Shadows.shadowOf(app.activity()).getNextStartedActivity();
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(signIn.getStringExtra("authRequest"));
        Intent signedIn = new AuthorizationResponse.Builder(request)
                .fromUri(Uri.parse(browse(request.toUri().toString()))).build().toIntent();
        Shadows.shadowOf(app.activity()).receiveResult(signIn, Activity.RESULT_OK, signedIn);
        app.idle(3000);
        app.tapText(app.activity().getString(R.string.button_continue_label));
        assertTrue(app.screenText(), app.screenText().contains("Main garage") && app.screenText().contains("Side garage"));
    }

    private void waitForText(String text) throws InterruptedException {
        app.await(text + " shown", () -> app.screenText().contains(text));
    }

    private void drainStarted() {
        while (Shadows.shadowOf(app.activity()).getNextStartedActivity() != null) {
        }
    }

    /** A browser on the device, as a phone has one (the garage-door sign-in page opens in it). */
    private static void installBrowser() {
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Browser");
        org.robolectric.shadows.ShadowPackageManager packages = Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = browser.getPackageName();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = browser.getPackageName();
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        packages.installPackage(info);
        packages.addActivityIfNotPresent(browser);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        filter.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    /** What the browser does with the sign-in page: the account signs in, and the page redirects to the app. */
    private static String browse(String url) throws Exception {
        javax.net.ssl.HttpsURLConnection page = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        page.getResponseCode();
        return page.getHeaderField("Location");
    }

    /** The phone trusts the stand-in sign-in service's certificate, as it trusts a real one's. */
    private static void trustStandInCertificate() throws Exception {
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = new java.io.FileInputStream("stubs/standin/backend/standin.p12")) {
            store.load(in, "standin".toCharArray());
        }
        javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }
}
