/*
 * Shows the screen that confirms a finished registration and, for a new account, buys the
 * vehicle's paid default service packages. The constructor builds the title, subtitle, vehicle
 * image, bottom image and action button. Outside the add-vehicle flow it also subscribes to
 * data-store events and asks for the temporary user's info. onChanged then checks the user, VIN
 * and region, requests the default packages, and on their arrival runs checkAndSubmit once. That
 * step chains CreateCartCall and then PurchaseCall through AtspService2. onDidDisappear drops
 * every data-store listener, and the action button moves on to vehicle settings or to connecting.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import app.subscription.CreateCartCall;
import app.subscription.PurchaseCall;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.TimezoneManager;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.ConnectingSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteRegistrationSection extends Section implements DataStore.IListener {

    private ImageView vehicleImage;
    private ImageView bottomImage;
    private MMCButton actionButton;
    private MMCTextView subtitleView;
    /**
     * Raw map from the caller; keys read here are add_vehicle, email_address, password,
     * access_token, accountDN and vin. The one-argument constructor passes an empty map, so every
     * lookup returns null.
     */
    private Map params;
    /**
     * The card is needed for checkAndSubmit to buy anything, and it decides whether the success
     * popup appears after the purchase.
     */
    private CreditCard order;
    private Vehicle vehicle;
    /**
     * Set from the temp-user response in onChanged, or built from params inside submitCart if that
     * response never set it.
     */
    private UserAccount tempUser;
    /**
     * Holds ServicePackage objects as a raw list; it is replaced wholesale by the data-store value
     * when default packages arrive.
     */
    private List defaultPackages = new ArrayList<>();
    /**
     * Makes sure repeated default-package notifications start the purchase at most once; it is
     * only read and written inside the UI-thread runnable.
     */
    private boolean registrationStarted = false;

    /**
     * Submits only when the fleet flag is false, the trial-expired flag is false and an order
     * exists. Example: isFleet false, isTrialExpired false, order set, so shouldSubmit is true and
     * submitCart runs.
     */
    private void checkAndSubmit() {
        boolean isFleetFlow = AppData.getInstance().getBooleanPref(this.mainActivity(), "isFleet");
        boolean isTrial = !AppData.getInstance().getBooleanPref(this.mainActivity(), "isTrialExpired");

        boolean shouldSubmit = !isFleetFlow && isTrial && order != null;
        // All three preferences are removed before the outcome is known, whether or not a
        // submission follows, so these flags are used up by one call.
        AppData.getInstance().removePref(this.mainActivity(), "isTrialExpired");
        AppData.getInstance().removePref(this.mainActivity(), "isFleet");
        AppData.getInstance().removePref(this.mainActivity(), "userPref");

        if (shouldSubmit) {
            // Only exceptions thrown while the cart call is being built land here; failures that
            // come back in the service responses are handled inside the response handlers.
            try {
                submitCart();
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                this.showFailurePopup(mainActivity(), this.getString(R.string.an_unknown_error_has_occurred), null);
            }
            catch (IllegalStateException ex) {
                this.showFailurePopup(mainActivity(), this.getString(R.string.an_unknown_error_has_occurred), null);
            }
        }
    }

    private void createActionButton(){
        GradientDrawable drawable;

        drawable = new GradientDrawable();
        drawable.setCornerRadius(this.dpToPx(70) / 2);
        drawable.setColor(Color.WHITE);

        actionButton = new MMCButton(mainActivity());
        if(isAddVehicleFlow()){
            actionButton = new MMCButton(mainActivity());
            actionButton.setLayoutParams(new RelativeLayout.LayoutParams(this.dpToPx(70), this.dpToPx(70)));
            actionButton.setBackground(drawable);
            actionButton.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_arrow_right_black));
            actionButton.animate()
                    .alpha(0);

        } else {
            // Outside the add-vehicle flow the button is a full-width red button, 58dp tall, with
            // 20dp side margins.
            actionButton = createRedButton(getString(R.string.provision_continue));
            actionButton.setScaleX(1f);
            actionButton.setScaleY(1f);
            int actionButtonHeight = dpToPx(58);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    actionButtonHeight);

            int m = dpToPx(20);
            params.setMargins(m,0,m,0);
            actionButton.setLayoutParams(params);
        }
        contentView().addView(actionButton);

        onLayout(actionButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centers the button horizontally. The vertical center sits 45dp below mSH,
                // because it is mSH minus 55dp plus 100dp. Example at density 3 with mSH 2000 and
                // a 174px button: 2000 - 165 - 87 + 300 = 2048.
                int x = (mSW - actionButton.getWidth()) / 2;
                int y = mSH - dpToPx(55) - actionButton.getHeight()/2 + dpToPx(100);
                actionButton.setX(x);
                actionButton.setY(y);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps a second tap from starting another section change while
                // this one runs.
                actionButton.setEnabled(false);
                if (isAddVehicleFlow()) {
                    changeSection(new VehicleSettingsSection(mainActivity(), null));
                } else {
                    // Forgets any saved timezone before the connecting step, which signs in with
                    // the email and password taken from params.
                    TimezoneManager.INSTANCE.clearSavedTimezone(CompleteRegistrationSection.this.mainActivity());
                    changeSection(new ConnectingSection(mainActivity(), (String)params.get("email_address"), (String)params.get("password")));
                }
            }
        });
    }

    /**
     * Keeps only packages whose price parses to a nonzero float, and marks them selected on the
     * shared objects. A parse failure ends the whole loop. Example: prices "0", "9.99", "abc", "5"
     * keep only 9.99, and "5" is never reached.
     */
    private ArrayList collectSelectedPackages() {
        ArrayList selectedPackages = new ArrayList<ServicePackage>();

        try {
            for (Object p : this.defaultPackages) {
                ServicePackage pkg = (ServicePackage)p;
                float amount = Float.parseFloat(pkg.getPrice());
                if (amount != 0f) {
                    pkg.setSelected(true);
                    selectedPackages.add(pkg);
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return selectedPackages;
    }

    private boolean isAddVehicleFlow() {
        // parseBoolean is true only for "true" in any letter case; a missing key gives null and so
        // false.
        return Boolean.parseBoolean((String) params.get("add_vehicle"));
    }

    /**
     * Keeps a generic error from stacking on top of a dialog the section is already showing.
     */
    private void showErrorIfNotShowing() {
        if (!this.isSectionDialogShowing()) {
            this.showFailurePopup(mainActivity(), this.getString(R.string.remote_service_status_unavailable), null);
        }
    }

    /**
     * Second step of the purchase, called only after CreateCartCall succeeds and the cart has its
     * service-assigned id.
     */
    private void sendPurchase(final PointEvaluator cart) {
        PurchaseCall purchaseCall = new PurchaseCall(
                this.vehicle,
                this.tempUser,
                this.order,
                cart);

        AtspService2.sharedInstance().send(purchaseCall, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                if (response.containsKey("atsp_service_error")) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity().dismissProgress();
                                    com.valrira.atsp.service.model.exception.Error serviceError =
                                            (com.valrira.atsp.service.model.exception.Error)response.get("atsp_service_error");

                                    // The detail string is trimmed and compared ignoring case.
                                    // Only TAX-CAL-ERROR-03 maps to the software-version-mismatch
                                    // message; any other service error shows the generic purchase
                                    // failure.
                                    if(serviceError.getErrorDetail().trim().equalsIgnoreCase("TAX-CAL-ERROR-03")){
                                        showFailurePopup(mainActivity(), getString(R.string.remote_service_software_version_mismatch), null);
                                    }
                                    else {
                                        showFailurePopup(mainActivity(), getString(R.string.purchase_failed), null);
                                    }
                                }
                            });
                        }
                    });
                }
                else {
                    // On success the returned orderId is only logged; the user sees the activation
                    // popup only when an order card is present.
                    String orderID = (String) response.get("orderId");
                    DLog.logDebug("Success :Reg:Purchase", orderID);
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity().dismissProgress();
                            if (order != null) {
                                showInfoPopup(mainActivity(), getString(R.string.subscription_activated), null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a cart from the paid default packages and sends it. A missing or empty package list
     * stops here with a failure popup. A non-empty list whose prices are all zero still goes
     * ahead, with an empty selection.
     */
    private void submitCart() {
        if (this.defaultPackages == null || this.defaultPackages.size() == 0) {
            this.mainActivity().dismissProgress();
            mainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFailurePopup(mainActivity(), getString(R.string.purchase_failed), null);
                }
            });
            return;
        }

        this.mainActivity().showProgress(getString(R.string.general_processing));

        // Fallback identity built from params, used only when onChanged has not already stored the
        // temp user.
        if (this.tempUser == null) {
            this.tempUser = new UserAccount();
            this.tempUser.setAccountDN((String) this.params.get("accountDN"));
            this.tempUser.setAccessToken((String) this.params.get("access_token"));
        }

        // The fallback vehicle is tied to tempUser, so the user fallback above must run first.
        if (this.vehicle == null) {
            this.vehicle = new Vehicle((String) this.params.get("vin"), this.tempUser);
        }

        final PointEvaluator cart = new PointEvaluator(0, this.collectSelectedPackages(), this.vehicle);

        final CreateCartCall createCart = new CreateCartCall(
                this.vehicle,
                this.tempUser,
                cart);

        // Cart creation must succeed before purchase. The cartId from this response is set on the
        // same cart object that sendPurchase passes to PurchaseCall.
        AtspService2.sharedInstance().send(createCart, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                if (response.containsKey("atsp_service_error")) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity().dismissProgress();
                            showFailurePopup(mainActivity(), getString(R.string.purchase_failed), null);
                        }
                    });
                }
                else {
                    cart.setCartId((Integer) response.get("cartId"));
                    sendPurchase(cart);
                }
            }
        });
    }

    /**
     * Uses an empty map and no order, so the screen takes the registration layout and listens for
     * data, but checkAndSubmit will never submit.
     */
    public CompleteRegistrationSection(MainActivity2 mainActivity){
        this(mainActivity, new HashMap<String, String>(), null);
    }

    /**
     * params has to be assigned before createMiddleTitle and createActionButton, because both call
     * isAddVehicleFlow, which reads it.
     */
    public CompleteRegistrationSection(MainActivity2 mainActivity, Map<String, String> params, CreditCard order) {
        super(mainActivity);
        this.params = params;
        this.order = order;
        this.createMiddleTitle();
        this.createVehicleImage();
        this.createBottomImage();
        this.createActionButton();

        // Same test as isAddVehicleFlow: only the string "true" skips the data-store setup.
        if (!Boolean.valueOf((String) params.get("add_vehicle"))) {
            dataStore().addListener("get_temp_user_info_response", (DataStore.IListener) this);
            dataStore().addListener("get_default_packages_response", (DataStore.IListener) this);
            dataStore().addListener("service_call_error", (DataStore.IListener) this);
            dataStore().addListener("package_call_error", (DataStore.IListener) this);

            // When no temp user is stored yet, one is seeded from the email and access token so
            // the info request that follows has something to work with.
            if (!dataStore().getBoolean("has_temp_user_info")) {
                this.mainActivity().showProgress(this.getString(R.string.general_processing));
                UserAccount user = new UserAccount();
                user.setUsername(((String) params.get("email_address")));
                user.setAccessToken((String) params.get("access_token"));
                AppActions.setTempUser(user);
            }

            // The answer comes back asynchronously as the get_temp_user_info_response event
            // handled in onChanged.
            AppActions.getTempUserInfo();
        }
    }

    public void createVehicleImage(){
        this.vehicleImage = new ImageView(this.mainActivity());
        // The bitmap comes from the main activity's vehicle view; the false argument is passed
        // through unchanged.
        Bitmap bitMap = this.mainActivity().getVehicleView().getBitmap("vehicle_base",false);
        BitmapDrawable d = new BitmapDrawable(mainActivity().getResources(), bitMap);
        this.vehicleImage.setBackground(d);
        this.vehicleImage.animate()
                .alpha(0);
        this.vehicleImage.setVisibility(View.INVISIBLE);
        this.contentView().addView(this.vehicleImage);

        // Computed right after creation, before the view is laid out, so getHeight() is still 0
        // here. Example: mSH 2000 at density 3 gives 1000 + 240 = 1240.
        final float y = (mSH - this.vehicleImage.getHeight()) / 2 + this.dpToPx(80);

        onLayout(this.vehicleImage, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                CompleteRegistrationSection.this.vehicleImage
                        .setX((mSW - CompleteRegistrationSection.this.vehicleImage.getWidth()) / 2);

                CompleteRegistrationSection.this.vehicleImage.setY(y);
            }
        });
    }

    public void createBottomImage(){
        this.bottomImage = new ImageView(this.mainActivity());
        // The bottom image is 220dp tall and pinned with ALIGN_PARENT_BOTTOM rather than placed by
        // setY, so it needs no layout callback.
        this.bottomImage.setImageResource(R.drawable.registration_complete_bottom_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                this.dpToPx(220));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomImage.setLayoutParams(params);
        this.contentView().addView(this.bottomImage);
    }

    @Override
    protected void createMiddleTitle(){
        // The field is assigned before calling super, so the base implementation works on this
        // FontFitTextView.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), this.dpToPx(20), this.dpToPx(34));
        super.createMiddleTitle();
        this.mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.thank_you));
        this.contentView().addView(this.mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The title's top is placed 150dp down; the base createMiddleTitle decides its
                // horizontal placement.
                int y = dpToPx(100) + dpToPx(50);
                mMainMiddleTitle.setY(y);
            }
        });

        this.subtitleView = new MMCTextView(mainActivity());
        this.subtitleView.setTypeface(null, Typeface.BOLD);
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The add-vehicle flow shows a welcome message in dark gray; registration shows the
        // account-created message in black.
        if(isAddVehicleFlow()){
            this.subtitleView.setText(mainActivity().getResources().getString(R.string.welcome_message));
            this.subtitleView.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));
        }else {
            this.subtitleView.setText(mainActivity().getResources().getString(R.string.your_account_has_been_created));
            this.subtitleView.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        }
        // The subtitle starts transparent and is revealed by the slide in onAnimateAppear.
        this.subtitleView.setAlpha(0);
        contentView().addView(this.subtitleView);

       onLayout(this.subtitleView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centers the subtitle horizontally once its width is known and puts its top 200dp
                // down.
                float x = (mSW - CompleteRegistrationSection.this.subtitleView.getWidth()) / 2;
                float y = dpToPx(200);
                CompleteRegistrationSection.this.subtitleView.setX(x);
                CompleteRegistrationSection.this.subtitleView.setY(y);
            }
        });
    }

    @Override
    public String getClassName(){
        return "CompleteRegistrationSection";
    }

    @Override
    public void onWillDisappear(){
    }

    @Override
    public void onAnimateAppear(){
        // The four views slide up with the same 500 value. The last argument rises by 50 at each
        // step, so they come in order: title, subtitle, vehicle image, button.
        this.slide(this.mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        this.slide(this.subtitleView, Section.SlideDir.U, 50, false, false, 500, 50);
        this.slide(this.vehicleImage, Section.SlideDir.U, 100, false, false, 500, 100);
        this.slide(this.actionButton, Section.SlideDir.U, 100, false, false, 500, 150);
    }

    @Override
    public void onAnimateDisappear(){
        this.slide(this.mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        this.slide(this.subtitleView, Section.SlideDir.U, 50, true, true, 500, 50);
        this.slide(this.vehicleImage, Section.SlideDir.U, 100, true, true, 500, 100);
        this.slide(this.actionButton, Section.SlideDir.U, 100, true, true, 500, 150);

        // The bottom image does not slide; it fades over 500ms and is detached from its parent
        // when the fade ends.
        this.bottomImage.animate()
                .alpha(0)
                .setDuration(500)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(bottomImage);
                    }
                });
    }

    @Override
    public void onDidAppear(){

    }

    @Override
    public void onDidDisappear(){
        // Removing the listener from every property stops later data-store changes from reaching a
        // section that is no longer shown.
        this.removeViewFromParent(actionButton);
        this.dataStore().removeListenerFromAll(this);
    }

    @Override
    public void onWillAppear(){
        // The vehicle image has been INVISIBLE since it was created and becomes visible only just
        // before the section appears.
        this.vehicleImage.setVisibility(View.VISIBLE);
        this.mainActivity().hideSystemUi();
    }

    // ================================================================================
    //MARKS: - DataStore.IListener Method
    // ================================================================================

    @Override
    public void onChanged(String property) {
        DLog.logDebug("CompleteRegistrationSec", "onUpdate()" + " " + "CompleteRegistrationSection");
        DLog.logDebug("CompleteRegistrationSec", "name = " + "'" + property + "'");

        switch (property) {
            case "service_call_error":
                this.mainActivity().dismissProgress();
                // Shows only the first queued service error, then pops it, so each notification
                // uses up one error. The error is captured as final because the pop can run before
                // the UI runnable does.
                List serviceCallErrors = (List)dataStore().getValue("service_errors");
                if (serviceCallErrors.size() > 0) {
                    final com.valrira.atsp.service.model.exception.Error error =
                            (com.valrira.atsp.service.model.exception.Error)serviceCallErrors.get(0);
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkForSimpleErrorReason("", error);
                        }
                    });
                    AppActions.popServiceCallError();
                }

                break;

            case "package_call_error":
                this.mainActivity().dismissProgress();
                List packageCallErrors = (List)dataStore().getValue("package_errors");
                if (packageCallErrors.size() > 0) {
                    // Package errors always show the generic unavailable message, and only when no
                    // section dialog is open.
                    mainActivity().runOnUiThread(() -> showErrorIfNotShowing());
                    AppActions.popPackageCallError();
                }

                break;

            case "get_temp_user_info_response":
                // The checks below throw when the user, its vehicles, the VIN, the owned vehicle
                // or a region is missing; nothing in this method catches those exceptions.
                this.mainActivity().dismissProgress();

                UserAccount user = (UserAccount)dataStore().getValue("temp_user");
                if (user == null) {
                    throw new IllegalArgumentException("No temp user.");
                }
                Vehicle[] vehicles = user.getVehicles();
                if (vehicles == null || vehicles.length <= 0) {
                    throw new IllegalStateException("User has no vehicles.");
                }

                String vin = (String)this.params.get("vin");
                if (vin == null || vin.isEmpty()) {
                    throw new IllegalStateException("'vin' for user registration was null or empty.");
                }

                Vehicle vehicle = user.getVehicleWithVin(vin);
                if (vehicle == null) {
                    throw new IllegalStateException("User does not own vehicle with VIN '" + vin + "'");
                }

                // A vehicle with no region takes the app's stored region, and an empty stored
                // region counts as missing.
                if (vehicle.getRegion() == null || vehicle.getRegion().isEmpty()) {
                    String region = AppData.getInstance().getRegion(mainActivity());
                    if (region == null || region.isEmpty()) {
                        throw new IllegalStateException("'region' could not be acquired for vehicle");
                    }
                    vehicle.setRegion(region);
                }

                this.tempUser = user;
                this.vehicle = vehicle;

                // The progress dismissed above is shown again for the package request; the
                // package-response runnable dismisses it.
                this.mainActivity().showProgress(this.getString(R.string.general_processing));
                AppActions.getDefaultPackages(this.tempUser, this.vehicle);
                break;

            case "get_default_packages_response":
                // Assigned on the calling thread, then checked inside the UI-thread runnable.
                this.defaultPackages = (List)dataStore().getValue("default_packages");
                mainActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if (defaultPackages == null || defaultPackages.size() <= 0) {
                            showFailurePopup(mainActivity(), getString(R.string.remote_service_unable_to_complete_request_please_try_again), null);
                        } else if (!registrationStarted) {
                            registrationStarted = true;
                            checkAndSubmit();
                        }
                        mainActivity().dismissProgress();
                    }
                });
                break;

            default:
                break;
        }
    }
}
