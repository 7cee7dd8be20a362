/*
 * Runs the store flow for one vehicle. onCreate reads a vehicle index, an optional card, a
 * StorefrontService and two flags from the launch intent, then shows PackageListFragment in
 * R.id.container. Later fragments call setToolbarTitle and finishAndReturn, and they read the
 * activity's current intent, which onNewIntent and onActivityResult replace with newer data.
 * Leaving the flow either returns RESULT_OK to the caller or starts MainActivity2 on a chosen
 * section.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.models.StorefrontService;
import com.altadex.mymitsubishiconnect.sections.storefront.fragment.PackageListFragment;
import com.altadex.mymitsubishiconnect.sections.storefront.fragment.PaymentConfirmFragment;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

public class StoreFrontActivity extends BaseActivity {

    /**
     * Callers put these extra keys on the launch intent and onCreate reads them back; the card
     * extra uses the literal key "card_info" instead.
     */
    static public String vehicleIntentKey = "vehicle_intent";
    static public String serviceIntentKey = "service_intent";
    static public String showActiveMotaIntentKey = "show_active_mota_intent";
    static public String viaServiceFlowIntentKey = "via_service_flow";

    /**
     * Stays false when the intent has no extras at all, but defaults to true when extras exist
     * without this key.
     */
    private boolean showActiveMota = false;

    private Vehicle vehicle = null;
    /**
     * Holds at most one CreditCard, taken from the "card_info" extra in onCreate.
     */
    private ArrayList cardInfos = new ArrayList();
    private boolean viaServiceFlow = false;

    private StorefrontService storefrontService = null;

    //------------------------------------------------- Setup

    private void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setToolbarTitle(getString(R.string.STORE_TITLE));

        // The toolbar's left button acts like the system back key, so it follows the rules in
        // onBackPressed.
        findViewById(R.id.btnDisconnectTownTerminal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void showPackageList() {
        // The service and the flag come from the launch intent, so this must run after onCreate
        // has read them. The back-stack entry made here is the first one, which onBackPressed
        // treats as the bottom of the flow.
        PackageListFragment fragment = PackageListFragment.newInstance(vehicle, null, null, null, storefrontService, showActiveMota);

        // Inserting the orders fragment by replacing any existing fragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("")
                .commit();

    }

    //--------------------------------------------------- Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window lay out past the system-bar limits, so the background reaches the screen
        // edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_store_front);

        ((BackgroundView) findViewById(R.id.backgroundView)).showImmediately();

        setupToolbar();

        // Without extras, no fragment is added and vehicle stays null.
        if (getIntent().getExtras() == null) return;

        int vehicleIndex = (int) getIntent().getExtras().getInt(vehicleIntentKey, 0);
        Object cardInfo = getIntent().getExtras().getSerializable("card_info");

        showActiveMota = (boolean) getIntent().getExtras().getBoolean(showActiveMotaIntentKey, true);

        storefrontService = (StorefrontService) getIntent().getExtras().getSerializable(serviceIntentKey);

        viaServiceFlow = (boolean) getIntent().getExtras().getBoolean(viaServiceFlowIntentKey, false);

        // Only a valid index picks a vehicle: with two vehicles, index 1 selects the second one
        // and index 2 leaves vehicle null.
        if(vehicleIndex >= 0 && AtspService2.sharedInstance().user() != null && AtspService2.sharedInstance().user().getVehicles() != null && AtspService2.sharedInstance().user().getVehicles().length > vehicleIndex) {
            vehicle = AtspService2.sharedInstance().user().getVehicles()[vehicleIndex];
        }

        if(cardInfo != null && cardInfo instanceof CreditCard) {
            cardInfos.add((CreditCard) cardInfo);
        }

        // On recreation the fragment manager restores its own fragments, so adding the list again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showPackageList();
        }
    }

    public void setToolbarTitle(String title) {

        ((MMCTextView)findViewById(R.id.txtTitle)).setText(title);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Later getIntent calls, such as PaymentMethodFragment reading "card_info" in onResume,
        // then see the newest extras.
        setIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {

        // A touch while a view holds focus first hides the soft keyboard, then the event is
        // dispatched as usual.
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent( ev );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {

            // A successful result's data becomes the activity intent. A card returned by
            // AddCreditCardActivity, which PaymentMethodFragment starts through this activity, is
            // then found under "card_info" when that fragment resumes.
            setIntent(data);

        }
    }

    //--------------------------------------------------- Action

    public void finishAndReturn() {

        // With a service, the caller just gets RESULT_OK. Without one, the outcome depends on the
        // user: with no user signed in, MainActivity2 opens registration; the service flow returns
        // RESULT_OK; otherwise MainActivity2 opens vehicle settings.
        if(storefrontService == null) {

            Intent intent = new Intent(this, MainActivity2.class);

            if (AtspService2.sharedInstance().user() == null) {
                // The section is passed as an enum ordinal, so reordering
                // Constants.NavigationSection changes which screen opens.
                intent.putExtra("intent_navigation", Constants.NavigationSection.COMPLETE_REGISTRATION.ordinal());
            } else if(viaServiceFlow == true) {
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                intent.putExtra("intent_navigation", Constants.NavigationSection.VEHICLE_SETTING.ordinal());
            }

            startActivity(intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Once the confirmation page shows, back leaves the store the same way finishAndReturn
        // does instead of returning to the payment steps, so the two branches must match.
        if(getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentConfirmFragment) {

            if(storefrontService == null) {

                Intent intent = new Intent(this, MainActivity2.class);

                if (AtspService2.sharedInstance().user() == null) {
                    intent.putExtra("intent_navigation", Constants.NavigationSection.COMPLETE_REGISTRATION.ordinal());
                } else if(viaServiceFlow == true) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                } else {
                    intent.putExtra("intent_navigation", Constants.NavigationSection.VEHICLE_SETTING.ordinal());
                }

                startActivity(intent);
                finish();

                return;
            } else {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }

        // A count of 1 means only the package list is stacked; popping it would empty the
        // container, so the activity finishes instead.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

}
