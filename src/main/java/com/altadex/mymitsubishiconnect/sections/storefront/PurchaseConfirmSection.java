/*
 * Shows the confirmation screen for the first package in an order summary and submits the
 * purchase. The constructor resolves the user, preferring the shared service user over the
 * session's. It then takes the first card flagged as selected and the country config for the
 * current language, and builds the detail view and confirm button, both starting at alpha 0. The
 * button is enabled only when its appear animation ends. Tapping it disables it, logs an attempt
 * event and sends a PurchaseCall. An error reply re-enables the button and shows a popup, while
 * success opens PaymentConfirmSection with the returned order id and the total computed here.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.DownloadAndSetImageFromURLTask;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.HashMap;
import java.util.Iterator;

import app.subscription.PurchaseCall;

/**
 * Screen section holding the order being confirmed and the payment card chosen on the previous
 * screens.
 */
public class PurchaseConfirmSection extends Section {

    private final UserAccount user; // User
    private final Vehicle session; // Current session
    /**
     * Supplies the package list, the fees and every amount shown in the order summary area.
     */
    private final PointEvaluator orderSummary; // Order summary
    private final ServicePackage packageItem; // Current package item
    private final double fee; // Transaction fee
    /**
     * Package price plus fee, computed in createDetailView and handed to PaymentConfirmSection on
     * success.
     */
    private double totalAmount; // Total Amount
    private View detailView; // Detail view
    /**
     * First card in the user's list whose selected flag is set, as left by PaymentMethodsSection.
     */
    private CreditCard selectedCard = null; // Selected credit card
    private Button confirmButton; // Confirm button
    private final String languageCode;
    /**
     * Chosen from the current language code and used to format every amount shown.
     */
    private final CountryConfigInterface countryConfig;
    /**
     * Null unless the four-argument constructor is used. It is read only in submitPurchase, to
     * choose the analytics events and their fields.
     */
    private Promotion promotion;

    /**
     * Constructor
     *
     * @param mainActivity Main activity instance
     * @param session      Current vehicle session
     * @param orderSummary order summary
     */
    public PurchaseConfirmSection(final MainActivity2 mainActivity,
                                  final Vehicle session,
                                  final PointEvaluator orderSummary) {
        // Only the three-argument constructor runs the setup; the promotion constructor delegates
        // here.
        super(mainActivity);

        // Set Vehicle
        this.session = session;

        // Set Order Summary
        this.orderSummary = orderSummary;

        // Get package item
        packageItem = orderSummary.getPackages().get(0);

        // Set fee
        fee = orderSummary.getFees();

        // set user
        if (AtspService2.sharedInstance().user() == null) {
            // Used only when there is no shared service user, so session must be non-null in that
            // case.
            user = session.user();
        } else {
            user = AtspService2.sharedInstance().user();
        }

        // Get selected credit card
        for (Iterator it = user.getCreditCards().iterator(); it.hasNext(); ) {
            // The loop stops at the first flagged card, so if several are flagged the earliest in
            // the list wins.
            CreditCard card = (CreditCard) it.next();
            if (card.isSelected()) {
                selectedCard = card;
                break;
            }
        }
        // The language code maps to a country enum, whose config drives price formatting below.
        languageCode = LanguageComponentProvider.INSTANCE.getComponent().getLanguage().getLanguageCode();
        countryConfig = RegionAndCountry.CountryEnum.fromLanguageCode(languageCode).getCountryConfig();
        // Create navigation views
        createNavigationBack();
        // A top margin of 50 is passed on to the base title setup.
        createNavigationTitle(50);
        // Detail view
        createDetailView();

        // Confirm button
        createConfirmButton();
    }

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------

    /**
     * Create the detail view
     */
    private void createDetailView() {

        // Inflated without a parent; its layout params are set explicitly below.
        detailView = View.inflate(mainActivity(), R.layout.fragment_storefront_purchase_confirm, null);
        // Height is the screen height minus 150dp and 70dp. On a 2000px screen at density 2 that
        // is 2000 - 300 - 140 = 1560px.
        detailView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSH - dpToPx(150) - dpToPx(70)));

        // Hide unused views
        detailView.findViewById(R.id.panel_payment_noncc).setVisibility(View.GONE);
        // The shared layout's radio button and settings button are hidden on this screen.
        detailView.findViewById(R.id.radio_button).setVisibility(View.GONE);
        detailView.findViewById(R.id.btn_list_item_settings).setVisibility(View.GONE);

        // Init from transparent
        detailView.setAlpha(0);

        // Image loading is posted to the UI thread. A null or empty URL returns early and leaves
        // the image view untouched.
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Check if the package item has a image
                    if (packageItem.getImageUrl() == null) {
                        return;
                    } else if (packageItem.getImageUrl().isEmpty()) {
                        return;
                    } else {
                        ImageView imageDetail = (ImageView) detailView.findViewById(R.id.img_detail);
                        DownloadAndSetImageFromURLTask task = new DownloadAndSetImageFromURLTask(imageDetail);
                        // The download task is given the image view and the URL, and sets the
                        // image itself.
                        task.execute(packageItem.getImageUrl());
                    }
                } catch (Exception e) {
                    // Any failure while starting the image load is printed and ignored, so the
                    // rest of the screen still builds.
                    e.printStackTrace();
                }
            }
        });
        // Detail
        ((MMCTextView) detailView.findViewById(R.id.txt_name)).setText(packageItem.getName());
        ((MMCTextView) detailView.findViewById(R.id.txt_desc)).setText(packageItem.getDescription());

        // Set price
        ((MMCTextView) detailView.findViewById(R.id.txt_price)).setText(countryConfig.formatPrice(packageItem.getPrice()));

        // Calculate total
        if (packageItem.getPrice() == null || packageItem.getPrice().trim().equals("")) {
            ((MMCTextView) detailView.findViewById(R.id.txt_total)).setText(countryConfig.formatPrice(String.valueOf(fee)));
            // A null or blank price counts as free, so the total is the fee alone.
            totalAmount = fee;
        } else {
            ((MMCTextView) detailView.findViewById(R.id.txt_total)).setText(countryConfig.formatPrice(String.valueOf(Double.parseDouble(packageItem.getPrice()) + fee)));
            // The price string must parse as a double. For example, "19.99" with a fee of 1.5
            // gives about 21.49. The total text set here is later overwritten with
            // orderSummary.getTotal(), while totalAmount keeps this sum.
            totalAmount = Double.parseDouble(packageItem.getPrice()) + fee;
        }

        // Order summary
        ((MMCTextView) detailView.findViewById(R.id.txt_subtotal)).setText(countryConfig.formatPrice(String.valueOf(orderSummary.getSubtotal())));
        ((MMCTextView) detailView.findViewById(R.id.txt_fees)).setText(countryConfig.formatPrice(String.valueOf(orderSummary.getFees())));
        ((MMCTextView) detailView.findViewById(R.id.txt_total)).setText(countryConfig.formatPrice(String.valueOf(orderSummary.getTotal())));

        // Package Tax information
        ((MMCTextView) detailView.findViewById(R.id.txt_tax_amount)).setText(countryConfig.formatPrice(String.valueOf(orderSummary.getTax())));
        ((MMCTextView) detailView.findViewById(R.id.txt_tax_rate_label)).setText(countryConfig.formatPrice(String.valueOf(orderSummary.getTaxRate())));

        // Credit Card
        ((MMCTextView) detailView.findViewById(R.id.txt_item_label)).setText(countryConfig.formatPrice(String.valueOf(selectedCard.getLastFourDigits())));

        // Add to content view
        contentView().addView(detailView);

        // Set Y position when layout is ready
        onLayout(detailView, new ILayoutHandler() {
            // The Y position is set only after layout, once the view has been measured.
            @Override
            public void onLayoutReady() {
                // Uses the same top margin as the other sections' main items.
                int y = dpToPx(mMainItemMarginTop);
                detailView.setY(y);
            }
        });
    }


    /**
     * Create the confirm button
     */
    private void createConfirmButton() {
        // Create button
        confirmButton = new MMCButton(mainActivity());

        // Set layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60));
        // A 20dp margin on each side of a full-width, 60dp-tall button.
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        confirmButton.setLayoutParams(params);

        // Style
        confirmButton.setBackground(getDrawable(R.drawable.button_green_100));
        // A null typeface with the BOLD style uses the default font in bold.
        confirmButton.setTypeface(null, Typeface.BOLD);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        confirmButton.setTextColor(Color.WHITE);
        // The button is added to the content view after styling and before the click handler is
        // attached.
        confirmButton.setText(getString(R.string.confirm_purchase_button));

        // Add to the content view
        contentView().addView(confirmButton);

        // Click handler
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disable button
                confirmButton.setEnabled(false);
                // The button was just disabled so repeated taps cannot send a second purchase.
                // Only an error reply re-enables it.
                submitPurchase();
            }
        });

        // Set Y position when layout is ready
        onLayout(confirmButton, new ILayoutHandler() {
            // Runs once the button has been measured.
            @Override
            public void onLayoutReady() {
                // The top edge sits 80dp above the screen bottom, so the 60dp button ends 20dp
                // above it.
                confirmButton.setY(mSH - dpToPx(80));
            }
        });

        // Initial state - before animation
        confirmButton.setScaleX(0.1f);
        confirmButton.setScaleY(0.1f);
        // At alpha 0 the button is invisible until onAnimateAppear fades it in.
        confirmButton.setAlpha(0);
    }

    /**
     * Submit purchase
     */
    private void submitPurchase() {
        // One map serves both the attempt and completion analytics events. It stays empty when
        // there is no promotion.
        final HashMap response = new HashMap();
        if (promotion != null) {
            // Promotion fields are added under the keys vin, sky and promocode.
            response.put("vin", promotion.getVin());
            response.put("sky", promotion.getSku());
            response.put("promocode", promotion.getPromocode());
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.StoreFrontAttemptPurchasePromote.toString(), response);
        } else {
            // Without a promotion the plain attempt event is sent with the empty map.
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.StoreFrontAttemptPurchase.toString(), response);
        }

        // Show progress
        mainActivity().showProgress(getString(R.string.purchase_submitting_message));

        // Create purchase request
        final PurchaseCall call = new PurchaseCall(session, user, selectedCard, orderSummary);

        // Send request
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            // The reply map either carries an "atsp_service_error" entry or the order data. UI
            // changes are posted through runOnUiThread either way.
            @Override
            public void handleResponse(final HashMap map) {
                //Error handling
                if (map.containsKey("atsp_service_error")) {
                    // On error the progress dialog is dismissed and the button re-enabled, so the
                    // user can try again from this screen.
                    mainActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mainActivity().dismissProgress();
                            confirmButton.setEnabled(true);

                            // Only the error detail "TAX-CAL-ERROR-03", trimmed and compared
                            // ignoring case, gets the tax calculation message. Every other error
                            // shows the generic failure title.
                            if (((Error) map.get("atsp_service_error")).getErrorDetail().trim().equalsIgnoreCase("TAX-CAL-ERROR-03")) {
                                showFailurePopup(mainActivity(), getString(R.string.tax_cal_error_response), null);
                            } else {
                                showFailurePopup(mainActivity(), getString(R.string.purchase_submit_fail_title), null);
                            }
                        }
                    });

                    // Returning here keeps the completion event and the move to the success screen
                    // on the success path only.
                    return;
                }
                // The promotion fields are put again with the same values before the completion
                // event is sent.
                if (promotion != null) {
                    response.put("vin", promotion.getVin());
                    response.put("sky", promotion.getSku());
                    response.put("promocode", promotion.getPromocode());
                    sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.StoreFrontCompletePurchasePromote.toString(), response);
                } else {
                    sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.StoreFrontCompletePurchase.toString(), response);
                }

                // The order id is read from the reply under "orderId" and cast to String.
                final String orderId = (String) map.get("orderId");
                // The success screen receives the session, the order id and totalAmount, the
                // package price plus fee.
                mainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mainActivity().dismissProgress();

                        // Show success
                        changeSection(new PaymentConfirmSection(mainActivity(), session, orderId, totalAmount));
                    }
                });
            }
        });
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    /**
     * '<-' button click handler
     */
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // The back button stays disabled until onDidAppear.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable button
                mBtnNavBack.setEnabled(false);
                // The button is made unclickable as well as disabled, so only one section change
                // can start.
                mBtnNavBack.setClickable(false);
                // Goes back to the package list with the session and two null arguments, unlike
                // the card picker, which passes its card list.
                changeSection(new PackageListSection(mainActivity(), session, null, null));
            }
        });
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);
        // Title is shown at 22sp.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setText(getString(R.string.purchase_submit_title));
    }

    // -------------------------------------------------------------------------
    // Tools
    // -------------------------------------------------------------------------

    @Override
    public String getClassName() {
        // Literal name this section reports through getClassName.
        return "PurchaseConfirmSection";
    }

    // -------------------------------------------------------------------------
    // LifeCycle Handling
    // -------------------------------------------------------------------------

    @Override
    public void onWillAppear() {

    }

    /**
     * The back button is enabled only once the section has appeared.
     */
    @Override
    public void onDidAppear() {
        // Enable interaction
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    // -------------------------------------------------------------------------
    // Animations
    // -------------------------------------------------------------------------

    /**
     * Animate appear
     */
    @Override
    public void onAnimateAppear() {
        // Animate back button
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

        // Slide navigation title
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        // Slide detail view
        slide(detailView, SlideDir.U, 50, false, false, 500, 0);

        // Animate confirm button
        confirmButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .withLayer()
                .withEndAction(new Runnable() {
                    // The end action runs after the fade and scale finish, so the button cannot be
                    // tapped while it is still growing in.
                    @Override
                    public void run() {
                        // This enable also follows the disable set on creation in
                        // createConfirmButton.
                        confirmButton.setEnabled(true);
                    }
                });
    }

    /**
     * Animate Disappear
     */
    @Override
    public void onAnimateDisappear() {
        // Animate back button
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        // Slide navigation title
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);

        // Slide detail view
        slide(detailView, SlideDir.U, 50, true, true, 500, 0);

        // Animate confirm button
        confirmButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(0)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .withLayer()
                .withEndAction(new Runnable() {
                    // Runs after the fade-out and 1.5x scale-up complete.
                    @Override
                    public void run() {
                        // The button is removed from its parent only once it is fully faded.
                        removeViewFromParent(confirmButton);
                    }
                });
    }

    /**
     * Constructor for purchases made with a promotion.
     */
    public PurchaseConfirmSection(final MainActivity2 mainActivity,
                                  final Vehicle session,
                                  final PointEvaluator orderSummary, Promotion promotion) {
        // All views are built by the delegated constructor before the promotion is assigned, so
        // the promotion is null during setup. It is used later, in submitPurchase.
        this(mainActivity, session, orderSummary);
        this.promotion = promotion;
    }
}
