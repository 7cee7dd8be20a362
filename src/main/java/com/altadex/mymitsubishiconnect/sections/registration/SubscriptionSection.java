/*
 * Shows the subscription choice step of registration and drives it from DataStore events. The
 * constructor registers for four events, makes sure a temp user exists, then asks for that user's
 * info. When the info arrives, onChanged checks that the user owns the registration VIN, fills a
 * missing region and requests the default packages. When the packages arrive, updateUI picks a
 * free plan and one other plan and fills the views. The subscribe button opens card entry and the
 * continue text moves to registration completion. The listeners stay registered until
 * onDidDisappear removes them.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.AddCreditCardActivity;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionSection extends Section implements DataStore.IListener {

    private ConstraintLayout contentLayout;
    private MMCTextView planNameText;
    private MMCTextView planDetailText;
    private MMCTextView activeBadgeText;
    private MMCTextView planStatusText;
    private MMCButton subscribeButton;
    private MMCTextView secondPlanTitleText;
    private MMCTextView secondPlanDescText;
    private MMCTextView continueText;
    private View planContainer;

    /**
     * Raw list of ServicePackage objects. onChanged replaces it, possibly with null, and updateUI
     * casts each element.
     */
    private List defaultPackages = new ArrayList();
    /**
     * Filled in updateUI from the free plan's getDescription() value, not from its name or title.
     */
    private String selectedPackageId = "";
    /**
     * Registration values read here under "email_address", "access_token" and "vin". The map is
     * handed unchanged to the card activity and to CompleteRegistrationSection.
     */
    private Map userRegData = null;

    public SubscriptionSection (MainActivity2 mainActivity, Map<String, String> userRegData) {
        super(mainActivity);
        this.userRegData = userRegData;
        // A null map becomes an empty one so the get calls below return null instead of throwing.
        // With no "vin" entry, the temp user info handler later throws IllegalStateException.
        if  (this.userRegData == null) {
            this.userRegData = new HashMap();
        }

        // The listeners are registered before getTempUserInfo is issued, so the response event can
        // be delivered to this section.
        dataStore().addListener("get_temp_user_info_response", this);
        dataStore().addListener("get_default_packages_response", this);
        dataStore().addListener("service_call_error", this);
        dataStore().addListener("package_call_error", this);

        // Manually setting the temp_user value.
        if (dataStore().getBoolean("has_temp_user_info") == false) {
            UserAccount tempUser = new UserAccount();
            tempUser.setUsername((String)this.userRegData.get("email_address"));
            tempUser.setAccessToken((String)this.userRegData.get("access_token"));
            AppActions.setTempUser(tempUser);
        }

        AppActions.getTempUserInfo();

        initViews();
    }

    /**
     * Puts every animated view in its starting state for onAnimateAppear: text views fully
     * transparent and 50dp lower, and the button transparent at 30% scale.
     */
    private void prepareEntranceAnimation() {
        for (View v: Arrays.asList(mMainMiddleTitle,
                planNameText,
                planDetailText,
                planStatusText,
                secondPlanTitleText,
                secondPlanDescText,
                continueText)) {
            v.setAlpha(0.0f);
            // The shift is deferred until layout, so the 50dp offset is added to the laid-out Y
            // position and not to a pre-layout value.
            onLayout(v, () -> shiftViewDown(v));
        }

        subscribeButton.setScaleX(0.3f);
        subscribeButton.setScaleY(0.3f);
        subscribeButton.setAlpha(0.0f);
    }

    /**
     * Runs on the UI thread from the packages response and assumes initViews has already bound
     * every view field.
     */
    private void updateUI() {
        mainActivity().dismissProgress();

        ServicePackage defaultPackage1 = null;
        ServicePackage defaultPackage2 = null;
        // The first package whose price is 0 becomes plan 1, and the first package not taken as
        // plan 1 becomes plan 2. Later packages are ignored. Example: prices "9.99", "0", "0" give
        // plan 2 = the 9.99 package and plan 1 = the first "0" package, and the third is dropped.
        for (Object o : defaultPackages) {
            ServicePackage package_ = (ServicePackage) o;

            String priceString = package_.getPrice();

            try {
                Double price = 0.0;
                // A null or blank price counts as 0.0, so that package is treated as free.
                if (priceString != null && priceString.trim().length() > 0) {
                    price = Double.valueOf(priceString);
                }

                if (defaultPackage1 == null && price.equals(0.0)) {
                    defaultPackage1 = package_;
                } else if (defaultPackage2 == null) {
                    defaultPackage2 = package_;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();

                showFailurePopup(mainActivity(), getString(R.string.unable_to_retrieve_subscription_plan), null);
                return;
            }
        }

        // The subscribed state comes only from AppData.isNorthAmericaPost2025, not from the
        // packages. When it is true, the free plan block is hidden and the active badge is shown.
        if (isSubscribed()) {
            planContainer.setVisibility(View.GONE);
            planStatusText.setVisibility(View.GONE);
            activeBadgeText.setVisibility(View.VISIBLE);
        } else {
            planContainer.setVisibility(View.VISIBLE);

            if (defaultPackage1 != null) {
                String title = defaultPackage1.getTitle();
                String detail = defaultPackage1.getName();
                // The package id kept in selectedPackageId is the description field.
                String packageId = defaultPackage1.getDescription();

                planNameText.setVisibility(View.VISIBLE);
                planDetailText.setVisibility(View.VISIBLE);
                planStatusText.setVisibility(View.VISIBLE);

                planNameText.setText(title);
                planDetailText.setText(detail);
                planStatusText.setText(getString(R.string.inactive));

                selectedPackageId = packageId;
            } else {
                // INVISIBLE rather than GONE keeps the plan block's space, so the rest of the
                // layout does not shift.
                planNameText.setVisibility(View.INVISIBLE);
                planDetailText.setVisibility(View.INVISIBLE);
                planStatusText.setVisibility(View.INVISIBLE);
            }

            activeBadgeText.setVisibility(View.GONE);
        }

        // The second plan is shown whether or not the user is subscribed. Its presence also
        // switches the continue label between the "no thank you, continue" text and the plain
        // continue text.
        if (defaultPackage2 != null) {
            secondPlanTitleText.setVisibility(View.VISIBLE);
            secondPlanDescText.setVisibility(View.VISIBLE);

            secondPlanTitleText.setText(defaultPackage2.getName());

            // API 24 and above need the flag overload of Html.fromHtml. Older versions only have
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                secondPlanDescText.setText(Html.fromHtml(defaultPackage2.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                secondPlanDescText.setText(Html.fromHtml(defaultPackage2.getDescription()));
            }

            continueText.setText(getString(R.string.no_thank_you_continue));
        } else {
            secondPlanTitleText.setVisibility(View.INVISIBLE);
            secondPlanDescText.setVisibility(View.INVISIBLE);

            continueText.setText(getString(R.string.continue_word));
        }
    }

    private boolean isSubscribed() {
        return AppData.getInstance().isNorthAmericaPost2025(mainActivity());
    }

    private void resetContentPosition() {
        contentLayout.setX(0);
        contentLayout.setY(0);
    }

    /**
     * The REGISTRATION value is sent both as the "add_credit_card_from" extra and as the request
     * code, so MainActivity2 receives the result under that code. The Serializable cast requires
     * callers to pass a serializable map such as HashMap.
     */
    private void openAddCreditCard(View view) {
        Intent intent = new Intent(mainActivity(), AddCreditCardActivity.class);
        Constants.ScanCardFrom scanCardFrom = Constants.ScanCardFrom.REGISTRATION;
        intent.putExtra("add_credit_card_from", scanCardFrom.getValue());
        intent.putExtra("userRegData", (Serializable)userRegData);
        mainActivity().startActivityForResult(intent, scanCardFrom.getValue());
    }

    private void openCompleteRegistration(View view) {
        changeSection(new CompleteRegistrationSection(mainActivity(), userRegData, null));
    }

    /**
     * The 50dp matches the slide distance in onAnimateAppear, so the views slide up exactly onto
     * their laid-out positions.
     */
    private void shiftViewDown(View v) {
        v.setY(v.getY() + dpToPx(50));
    }

    //region SECTION OVERRIDES
    @Override
    public String getClassName() {
        return "SubscriptionSection";
    }

    @Override
    public void onAnimateAppear() {
        // Each view takes 500 ms and starts 50 ms after the previous one, from 0 ms for the title
        // to 300 ms for the continue text.
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(planNameText, Section.SlideDir.U, 50, false, false, 500, 50);
        slide(planDetailText, Section.SlideDir.U, 50, false, false, 500, 100);
        slide(planStatusText, Section.SlideDir.U, 50, false, false, 500, 150);
        slide(secondPlanTitleText, Section.SlideDir.U, 50, false, false, 500, 200);
        slide(secondPlanDescText, Section.SlideDir.U, 50, false, false, 500, 250);
        slide(continueText, Section.SlideDir.U, 50, false, false, 500, 300);

        // The badge is shown again here because onAnimateDisappear and onDidDisappear hide it.
        if (isSubscribed()) {
            activeBadgeText.setVisibility(View.VISIBLE);
        }

        // Undoes prepareEntranceAnimation's 0.3 scale and zero alpha. ViewPropertyAnimator starts
        // on its own without a start() call.
        subscribeButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .withLayer();
    }

    @Override
    public void onAnimateDisappear() {
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(planNameText, Section.SlideDir.U, 50, true, true, 500, 50);
        slide(planDetailText, Section.SlideDir.U, 50, true, true, 500, 100);
        slide(planStatusText, Section.SlideDir.U, 50, true, true, 500, 150);
        slide(secondPlanTitleText, Section.SlideDir.U, 50, true, true, 500, 200);
        slide(secondPlanDescText, Section.SlideDir.U, 50, true, true, 500, 250);
        slide(continueText, Section.SlideDir.U, 50, true, true, 500, 300);

        activeBadgeText.setVisibility(View.GONE);

        // The button grows to 150% while fading out, then detaches itself from its parent when the
        // animation ends.
        subscribeButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .withLayer().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(subscribeButton);
                    }
                });
    }

    @Override
    public void onDidAppear() {}

    @Override
    public void onWillDisappear() {}

    @Override
    public void onDidDisappear() {
        activeBadgeText.setVisibility(View.GONE);
        // After this call the section gets no further DataStore callbacks, so a late response
        // cannot update a section that has left the screen.
        dataStore().removeListenerFromAll(this);
    }

    @Override
    public void onChanged(String name) {
        // Handles each of the four registered event names. Any other name falls through the switch
        // with no effect.
        DLog.logDebug("SubscriptionSection", "onUpdate() SubscriptionSection");
        DLog.logDebug("SubscriptionSection", "name = '" + name + "'");

        switch (name) {
            case "get_default_packages_response":
                // The list may be null here. The null and empty checks happen inside the posted
                // runnable.
                defaultPackages = (List) dataStore().getValue("default_packages");

                mainActivity().dismissProgress();

                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise, so view updates always happen on the main thread.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultPackages != null && defaultPackages.size() > 0) {
                            updateUI();
                        }
                        else {
                            showFailurePopup(mainActivity(), getString(R.string.no_subscription_plans), null);
                        }
                    }
                });

                break;

            // Each check below throws an unchecked exception out of onChanged: no temp user, no
            // vehicles, no "vin" in the registration data, or no vehicle with that VIN.
            case "get_temp_user_info_response":
                UserAccount updatedTempUser = (UserAccount) dataStore().getValue("temp_user");

                if (updatedTempUser == null) {
                    throw new IllegalArgumentException("No temp user.");
                }

                Vehicle[] vehicles = updatedTempUser.getVehicles();

                if (vehicles == null || vehicles.length <= 0) {
                    throw new IllegalStateException("User has no vehicles.");
                }

                String userVin = (String)userRegData.get("vin");
                if (userVin == null || userVin.isEmpty() ) {
                    throw new IllegalStateException("'vin' for user registration was null or empty.");
                }

                Vehicle vehicle = updatedTempUser.getVehicleWithVin(userVin);

                if (vehicle == null) {
                    throw new IllegalStateException("User does not own vehicle with VIN '" + userVin + "'");
                }

                // If the region is missing, populate it for use with the default packages request.
                if ( vehicle.getRegion() == null || vehicle.getRegion().isEmpty() ) {
                    String region = AppData.getInstance().getRegion(mainActivity());
                    if (region == null || region.isEmpty()) {
                        throw new IllegalStateException("'region' could not be acquired for vehicle");
                    }
                    vehicle.setRegion(region);
                }

                // This progress indicator is dismissed by the packages response or by either error
                // handler.
                mainActivity().showProgress(getString(R.string.loading_subscriptions));
                AppActions.getDefaultPackages(updatedTempUser, vehicle);

                break;

            // Only the first error is shown, and only if it is an Error instance. Progress is
            // dismissed and the error popped only when the list is non-empty.
            case "service_call_error":
                final List errors = (List) dataStore().getValue("service_errors");

                if (errors != null && errors.size() > 0) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errors.get(0) instanceof Error) {
                                Error error = (Error) errors.get(0);

                                // Show an app error
                                showFailurePopup(mainActivity(), error.getMessage(), null);
                            }
                        }
                    });

                    mainActivity().dismissProgress();

                    AppActions.popServiceCallError();
                }

                break;

            // The popup is skipped when a section dialog is already showing. Unlike the service
            // error case, progress is dismissed and the error popped even when the list is null or
            // empty.
            case "package_call_error":
                final List packageErrors = (List) dataStore().getValue("package_errors");

                if (packageErrors != null && packageErrors.size() > 0) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (packageErrors.get(0) instanceof Error) {
                                if (isSectionDialogShowing() == false) {
                                    // Show an app error
                                    showFailurePopup(mainActivity(),
                                            getString(R.string.Subscribe_package_error),
                                            null);
                                }
                            }
                        }
                    });
                }

                mainActivity().dismissProgress();

                AppActions.popPackageCallError();

                break;
        }
    }

    @Override
    public void onWillAppear() { }

    //endregion

    //region VIEW INITIALIZATION
    public void initViews() {
        // The layout is inflated with a null parent, so full-size layout params are set explicitly
        // before adding it.
        contentLayout = (ConstraintLayout) LayoutInflater.from(mainActivity()).inflate(R.layout.content_subscription_view, null);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView().addView(contentLayout);
        onLayout(contentLayout, () -> resetContentPosition());

        planContainer = contentLayout.findViewById(R.id.planContainer);
        // The inherited mMainMiddleTitle field is set here so the shared slide calls animate this
        // layout's title.
        mMainMiddleTitle = contentLayout.findViewById(R.id.mainMiddleTitle);
        planNameText = contentLayout.findViewById(R.id.planNameText);
        planDetailText = contentLayout.findViewById(R.id.planDetailText);
        activeBadgeText = contentLayout.findViewById(R.id.activeBadgeText);
        planStatusText = contentLayout.findViewById(R.id.planStatusText);
        subscribeButton = contentLayout.findViewById(R.id.subscribeButton);
        secondPlanTitleText = contentLayout.findViewById(R.id.secondPlanTitleText);
        secondPlanDescText = contentLayout.findViewById(R.id.secondPlanDescText);
        continueText = contentLayout.findViewById(R.id.continueText);

        subscribeButton.setOnClickListener(view -> openAddCreditCard(view));
        // The scrolling movement method lets a long HTML description scroll within the view's
        // bounds.
        secondPlanDescText.setMovementMethod(new ScrollingMovementMethod());
        continueText.setOnClickListener(view -> openCompleteRegistration(view));

        // These initial visibilities match updateUI's subscribed and unsubscribed branches. The
        // plan texts stay INVISIBLE until package data fills them.
        if (isSubscribed()) {
            activeBadgeText.setVisibility(View.VISIBLE);
            planContainer.setVisibility(View.GONE);
            planStatusText.setVisibility(View.GONE);
        } else {
            activeBadgeText.setVisibility(View.GONE);
            planNameText.setVisibility(View.INVISIBLE);
            planDetailText.setVisibility(View.INVISIBLE);
            planStatusText.setVisibility(View.INVISIBLE);
            secondPlanTitleText.setVisibility(View.INVISIBLE);
            secondPlanDescText.setVisibility(View.INVISIBLE);
        }

        // Must run after every findViewById above, because it changes alpha, position and scale on
        // those views.
        prepareEntranceAnimation();
    }
    //endregion
}
