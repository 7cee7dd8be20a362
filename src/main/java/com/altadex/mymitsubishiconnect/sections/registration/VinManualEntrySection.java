/*
 * Builds the manual VIN entry screen: title, flashlight toggle, VIN label with a location-help
 * button, and a 17-character upper-case input that shows a valid or invalid icon while typing. It
 * adds a region picker in CREATE mode and a submit button. A VIN that VinValidator accepts is sent
 * as a VerifyVinCall, and ResponseProcessor stores the vehicle and calls postVerifyRequest for the
 * terms URLs. The DataStore terms response then opens the terms section, but only once
 * detailsLoaded is set. requestPending blocks repeat submits until an error or popup clears it.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.requests.VerifyVinCall;
import terms.TermPolicyMarketingUrlCall;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.UserAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.TermPolicyExtKt;
import com.altadex.mymitsubishiconnect.extras.VinValidator;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.enums.VinEntryMode;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.language.RegionSection;
import com.altadex.mymitsubishiconnect.sections.registration.termspolicy.TermsPolicySectionProvider;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.tools.FlashLight;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.VinLocationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VinManualEntrySection extends Section implements Runnable, DataStore.IListener {

    /**
     * Registered with languageComponent in onWillAppear; created once in the constructor.
     */
    private final VinObserver vinObserver;

    private ImageButton flashlightButton;
    private MMCTextView vinLabel;
    protected ImageButton vinLocationButton;
    protected TextInputLayout vinInputLayout;
    protected LinearLayout vinInputContainer;
    protected Button helpButton;

    protected MMCTextInputEditText vinEditText;
    private RegionAdapter regionAdapter;
    private RecyclerView regionList;

    private MMCTextView regionLabel;
    private Button submitButton;

    /**
     * Set by ResponseProcessor once the verify response is stored and cleared on each new valid
     * submit. onChanged only leaves for the terms screen while it is true.
     */
    boolean detailsLoaded;
    /**
     * Set when the terms response arrives and cleared on each new valid submit.
     */
    private boolean termsLoaded;

    /**
     * True from a valid submit until an error, the registration error popup or the associated-user
     * popup clears it. While it is true, submitVin does nothing, so extra taps are dropped
     * silently.
     */
    boolean requestPending = false;
    private FlashLight flashLight;
    /**
     * Incremented by ResponseProcessor and TermsUrlHandler on each response. It is reset to 0
     * before each VerifyVinCall, on a verify error and when the terms response completes the flow.
     */
    int attemptCount = 0;
    /**
     * ResponseProcessor sets its language tag and data source from the response country;
     * onWillDisappear reloads it.
     */
    final LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

    /**
     * Read once at construction and used only to preselect the region list. submitVin and the text
     * watcher read the current pref instead.
     */
    private final String country;

    /**
     * CREATE adds the region label and list; the value is passed on to the back-navigation and
     * terms sections.
     */
    final VinInstructionsSection.VinWayType wayType;

    /**
     * One ServiceResponseHandler shared by every VerifyVinCall this section sends.
     */
    private final ResponseHandler2 responseHandler;

    /**
     * May be null; submitVerifyRequest then falls back to the token in tokenMap.
     */
    UserAccount userAccount;

    /**
     * Filled with the verify response's token under key token and handed to the terms section.
     */
    HashMap tokenMap;

    /**
     * Prefilled into the input at the end of addVinInput when non-empty.
     */
    protected String initialVin;
    protected Drawable validIcon;
    protected Drawable invalidIcon;
    protected Drawable helpIcon;

    public VinManualEntrySection(
            MainActivity2 mainActivity2
            , String intialVin
            , UserAccount pUserAccount
            , VinInstructionsSection.VinWayType pWayType) {

        super(mainActivity2);

        vinObserver = new VinObserver(mainActivity());

        responseHandler = new ServiceResponseHandler(this);

        country = AppData.getInstance().getStringPref(mainActivity(), "country");

        userAccount = pUserAccount;
        initialVin = intialVin;

        wayType = pWayType;

        tokenMap = new HashMap();

        validIcon = getDrawable(R.drawable.check_mark_v2);
        invalidIcon = getDrawable(R.drawable.red_x_v2);
        helpIcon = getDrawable(R.drawable.help_icon_v1);

        flashLight = new FlashLight(mainActivity2);
        // The layout is built on the UI thread through run(), after every field the builders use
        // has been set. That includes flashLight, which addFlashlightButton queries with
        // isAvailable().
        mainActivity2.runOnUiThread(this);
    }


    /**
     * As a field initializer this is assigned right after the superclass constructor, before the
     * constructor body and so before addVinInput attaches it to helpButton.
     */
    protected View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View vinTextView) {
            vinEditText.clearFocus();
            showInfoPopup(mainActivity(), getString(R.string.vin_instruction_1), null);
        }
    };

    /**
     * The container's top is the location button's y, truncated to int, plus 50dp. For example, a
     * button at y 300.6 with dpToPx(50) of 150 puts the container at 450.
     */
    private void positionInputLayout(LinearLayout vinInput) {
        vinInput.setY(((int) vinLocationButton.getY()) + dpToPx(50));
    }

    /**
     * Sends the terms and consent URL lookup for the trimmed VIN and the current language's locale
     * code; TermsUrlHandler receives the answer.
     */
    private void submitVerifyRequest() {

        String vehicleLocaleCode = languageComponent.getLanguage().getLocaleCode();

        String tokenLookup = null;

        // An account access token is preferred. A null or empty one falls back to the token saved
        // from the verify response, and with neither the request carries a null token.
        if(userAccount != null && userAccount.accessToken() != null && !userAccount.accessToken().isEmpty()) {
            tokenLookup = userAccount.accessToken();
        }
        else if(tokenMap != null && !tokenMap.isEmpty() && tokenMap.containsKey("token")) {
            tokenLookup = (String)tokenMap.get("token");
        }
        TermPolicyMarketingUrlCall vinLookupRequest = new TermPolicyMarketingUrlCall(vinEditText.getText().toString().trim(), vehicleLocaleCode, tokenLookup);
        AtspService2.sharedInstance().send(vinLookupRequest, new TermsUrlHandler(this));
    }

    /**
     * With no support data the dialog is only dismissed; otherwise the given number is dialled and
     * pView is not used.
     */
    private void callCustomerCare(SupportUrl.SupportInfo pSupportData, String pPhoneNo, AlertDialog pDialog, View pView) {
        if (pSupportData == null) {
            pDialog.dismiss();
        } else {
            makePhoneCall(pPhoneNo);
        }
    }

    /**
     * Validation uses the untrimmed field text with the country and region prefs as they are now,
     * not the values cached at construction.
     */
    private void submitVin() {
        hideKeyboard();
        vinEditText.clearFocus();

        String currentCountry = AppData.getInstance().getStringPref(mainActivity(), "country");
        String currentRegion = AppData.getInstance().getStringPref(mainActivity(), "region");
        String currentVin = vinEditText.getText().toString();

        // A tap while a verification is in flight does nothing and shows no message.
        if (!requestPending) {

            VinValidator validator = new VinValidator();
            VinValidator.ValidType validType = validator.validate(currentCountry, currentVin, currentRegion);

            if (validType == VinValidator.ValidType.VALID) {
                // Both load flags start false for this attempt; ResponseProcessor later sets
                // detailsLoaded and onChanged sets termsLoaded.
                requestPending = true;
                detailsLoaded = false;
                termsLoaded = false;

                // The call is sent 250 ms later on the calling thread's looper. The VIN is read
                // again at that moment, so edits made during the delay are what gets sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            attemptCount = 0;
                        }
                        VerifyVinCall call = new VerifyVinCall(vinEditText.getText().toString().trim());
                        mainActivity().showProgress(getString(R.string.verifying_vin));
                        AtspService2.sharedInstance().send(call, responseHandler);

                    }
                }, 250);
            } else {
                // An invalid VIN shows the validator's own message and leaves requestPending
                // false, so the user can retry.
                showFailurePopup(mainActivity(), getString(validType.getMessageResId()), null);
            }
        }
    }


    /**
     * Tapping the already selected region does nothing; any other row goes to
     * showRegionChangeConfirm.
     */
    private void onRegionSelected(int pRegionPosition) {


        if (regionAdapter.getSelectedPosition() == pRegionPosition) {
            return;
        }

        String selRegion = regionAdapter.getItem(pRegionPosition);
        showRegionChangeConfirm(selRegion);
    }

    private void setupEditorAction() {
        vinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView pTextView, int pActionId, KeyEvent pKeyEvent) {


                // Returning false leaves the action unconsumed, so default IME handling still runs
                // after focus is cleared and the keyboard hidden.
                if (pActionId == EditorInfo.IME_ACTION_DONE) {
                    vinEditText.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });
    }




    /**
     * Only the onCancel callback changes section, to a RegionSection for the chosen region;
     * onConfirm leaves the screen as it is. Which button fires which callback is decided by
     * showMessageWithProceedOrCancel.
     */
    private void showRegionChangeConfirm(String newRegion) {

        String message = getString(R.string.region_change_confirm_message);
        String addVinBtnStr = getString(R.string.region_change_ok);
        String cancelBtnStr = getString(R.string.region_change_cancel);

        showMessageWithProceedOrCancel(mainActivity(), null, message,
                Color.DKGRAY, addVinBtnStr, cancelBtnStr, null, new IAlertCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        changeSection(new RegionSection(mainActivity(), newRegion));
                    }
                }, false);

    }

    /**
     * Shown for error detail REG004. A call action is attached only when the support config has a
     * non-empty link, which is used as the phone number.
     */
    final void showRegistrationError() {

        String errorMsg = getString(R.string.vin_registration_error);

        IPopupBtnClicked okBtnClicked = null;

        SupportUrl.SupportInfo supportData = AppData.getInstance().getSupportConfig();

        if (supportData != null) {
            String phoneNo = supportData.getLink();

            if (phoneNo != null && !phoneNo.isEmpty()) {
                okBtnClicked = (pDialog, pView) -> callCustomerCare(supportData, phoneNo, pDialog, pView);
            }
        }

        // EU users get a plain failure popup without the call action; others get the customer care
        // popup, with the call action or none.
        if (AppData.getInstance().isEu(mainActivity())) {
            showFailurePopup(mainActivity(), errorMsg, null);
        }
        else {
            showMessageWithCallCustomerCare(mainActivity(), errorMsg, supportData != null ? okBtnClicked : null);
        }
        // requestPending is cleared here because ResponseProcessor leaves it set on the REG004
        // path.
        requestPending = false;

    }


    /**
     * The VIN is already registered to another user: once the popup is dismissed, this user is
     * registered as an associated user of the vehicle (model tells the non-subscriber "NS" form).
     */
    final void showUserAssociatedPopup(String pMessage, String model) {

        // model can be empty when the verify response had no model key. It is passed unchanged to
        // RegisterAssociatedUserSection once the popup is dismissed.
        showPopup(mainActivity(), pMessage, new IPopupCallback() {
            @Override
            public void onPopupDismissed() {
                changeSection(new RegisterAssociatedUserSection(mainActivity(), userAccount, model));
            }
        }, PopUpType.NO_ICON, true);
    }


    private void addSubmitButton() {

        @SuppressLint("InflateParams") View navBarLayout = ((LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vin_entry_button, null);
        MMCButton button = navBarLayout.findViewById(R.id.button);

        int buttonHeight = (int) mainActivity().getResources().getDimension(R.dimen.secondary_button_default_height);
        int horizontalMargin = (int) mainActivity().getResources().getDimension(R.dimen.orange_button_margin_horizontal);

        ViewGroup.MarginLayoutParams radioBtnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        radioBtnLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        button.setLayoutParams(radioBtnLayoutParams);

        button.setText(R.string.vin_submit_button_text);
        button.setTypeface(null, Typeface.BOLD);
        button.setBackground(getDrawable(R.drawable.primary_button_orange_bg));

        // Starts transparent at half scale, to be brought in by animate in onAnimateAppear.
        button.setAlpha(0);
        button.setScaleX(0.5f);
        button.setScaleY(0.5f);

        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only for the synchronous part of submitVin. Because the
                // VerifyVinCall is posted with a delay, the button is enabled again before the
                // request goes out, and requestPending is what blocks repeats. submitButton is
                // this same button, assigned below before any click can happen.
                button.setEnabled(false);
                submitVin();
                submitButton.setEnabled(true);
            }
        });

        contentView().addView(button);

        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int marginBottom = dpToPx(20);
                // Bottom-aligned with a 20dp gap: with mSH 1920, a 144px button and dpToPx(20) of
                // 60, y is 1716.
                int yPos = mSH - button.getHeight() - marginBottom;
                button.setY(yPos);
            }
        });

        submitButton = button;
    }

    /**
     * Centred 5dp under the middle title, so createMiddleTitle must run first. The button is GONE
     * when flashLight.isAvailable() is false.
     */
    private void addFlashlightButton() {

        ImageButton button = new ImageButton(mainActivity());
        button.setImageResource(R.drawable.flashlight_v2);
        button.setBackground(getDrawable(R.color.default_text_box_background));

        button.setAlpha(0);
        button.setActivated(false);
        button.setMaxHeight(dpToPx(70));

        button.setOnClickListener(view -> toggleFlashlight(view));
        contentView().addView(button);
        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {

                // With mSW 1080 and a 210px wide button, x is (1080 - 210) / 2 = 435.
                int xPos = (mSW - button.getWidth()) / 2;
                int yPos = (int) (mMainMiddleTitle.getY() + mMainMiddleTitle.getHeight() + dpToPx(5));

                button.setX(xPos);
                button.setY(yPos);
            }
        });

        flashlightButton = button;

        if (!flashLight.isAvailable()) {
            flashlightButton.setVisibility(View.GONE);
        }
    }

    /**
     * A 50dp square info button drawn in front of its siblings. It is positioned beside vinLabel,
     * so addVinLabel must run first.
     */
    private void addVinLocationButton() {
        ImageButton button = new ImageButton(mainActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dpToPx(50), dpToPx(50));

        button.setLayoutParams(layoutParams);
        button.setImageResource(R.drawable.white_circle_information_v2);
        button.setBackgroundResource(R.color.default_text_box_background);

        button.setOnClickListener(view -> showVinLocationDialog(view));
        contentView().addView(button);
        button.bringToFront();

        onLayout(button, () -> positionVinLocationButton(button));

        vinLocationButton = button;
        vinLocationButton.setAlpha(0);

    }

    /**
     * Lists every region name, preselects the one for the country pref read at construction, and
     * places the list below regionLabel.
     */
    private void addRegionList() {
        RecyclerView rvRegionList = new RecyclerView(mainActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rvRegionList.setLayoutParams(layoutParams);
        rvRegionList.setId(View.generateViewId());
        rvRegionList.setLayoutManager(new LinearLayoutManager(mainActivity(), LinearLayoutManager.VERTICAL, false));

        rvRegionList.setAlpha(0);

        ArrayList regionsList = RegionAndCountry.RegionEnum.getRegionNames(mainActivity());
        int selectedRegionIndex = RegionAndCountry.RegionEnum.getIndexForCountry(mainActivity(), country);

        RegionAdapter adapter = new RegionAdapter(mainActivity(), regionsList, selectedRegionIndex, this::onRegionSelected);
        rvRegionList.setAdapter(adapter);
        regionAdapter = adapter;

        contentView().addView(rvRegionList);

        onLayout(rvRegionList, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int yPos = (int) (regionLabel.getY() + regionLabel.getHeight() + dpToPx(10));
                rvRegionList.setY(yPos);

                //If there is going to be less than 20dp of space between the recycler view and the bottom of the screen then resize the recycler view
                int screenHeightMaxY = mSH - dpToPx(20);
                // Height is capped so the list ends 20dp above the screen bottom. With mSH 1920
                // and dpToPx(20) of 60 the limit is 1860, so a 600px list at y 1400 (ending at
                // 2000) is cut to 460.
                if (rvRegionList.getHeight() + yPos > screenHeightMaxY) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvRegionList.getLayoutParams();
                    params.height = screenHeightMaxY - yPos;
                    rvRegionList.setLayoutParams(params);
                }

                // Scrolls so the preselected row is visible after any resize.
                rvRegionList.scrollToPosition(selectedRegionIndex);
            }
        });

        regionList = rvRegionList;
    }

    private void addVinLabel() {
        MMCTextView label = new MMCTextView(mainActivity());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Constants.Colors.greyColor);
        label.setText(getString(R.string.vin_registration_vehicle_vin_title));

        label.setAlpha(0);

        contentView().addView(label);

        onLayout(label, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int xPos = (mSW - label.getWidth()) / 2;
                // Placed 10dp under the flashlight button, so addFlashlightButton must run first.
                int yPos = (int) (flashlightButton.getY() + flashlightButton.getHeight() + dpToPx(10));
                label.setX(xPos);
                label.setY(yPos);
            }
        });

        vinLabel = label;
    }

    private void addRegionLabel() {
        MMCTextView label = new MMCTextView(mainActivity());

        label.setId(View.generateViewId());
        label.setText(R.string.region_might_be_optional);
        label.setTypeface(null, Typeface.BOLD_ITALIC);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setTextColor(Constants.Colors.greyColor);

        label.setAlpha(0);

        contentView().addView(label);

        onLayout(label, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int xPos = (mSW - label.getWidth()) / 2;
                // Sits 120dp below the input container's top; the container is 80dp tall, so this
                // leaves 40dp between them.
                int yPos = (int) vinInputContainer.getY() + dpToPx(70) + dpToPx(50);
                label.setX(xPos);
                label.setY(yPos);
            }
        });
        regionLabel = label;
    }


    private VinEntryMode getVinEntryMode() {
        return VinEntryMode.resolve(mainActivity());
    }


    /**
     * Called by ResponseProcessor after the vehicle details are stored. runOnUiThread runs
     * submitVerifyRequest at once when already on the UI thread and posts it otherwise.
     */
    final void postVerifyRequest() {
        mainActivity().runOnUiThread(() -> submitVerifyRequest());
    }

    /**
     * Order matters: each builder's layout callback positions its view from the one added before
     * it (title, flashlight, label, location button, input container, region label, region list).
     */
    private void buildLayout() {

        createMiddleTitle();
        createNavigationBack();
        addFlashlightButton();
        addVinLabel();
        addVinLocationButton();
        addVinInput();

        VinInstructionsSection.VinWayType vinWayType = wayType;
        // Outside CREATE the region label and list are never built, and those fields stay null.
        if (vinWayType == VinInstructionsSection.VinWayType.CREATE) {
            addRegionLabel();
            addRegionList();
        }

        setupEditorAction();
        addSubmitButton();
    }


    /**
     * The activation state is flipped first and then decides on or off. flashLight is recreated
     * here if onDidDisappear had cleared it.
     */
    private void toggleFlashlight(View pView) {
        vinEditText.clearFocus();
        pView.setActivated(!pView.isActivated());

        if (flashLight == null) {
            flashLight = new FlashLight(mainActivity());
        }

        if (pView.isActivated()) {
            flashLight.turnOn();
        } else {
            flashLight.turnOff();
        }
    }

    private void showVinLocationDialog(View view) {
        vinEditText.clearFocus();
        new VinLocationDialog().showDialog(mainActivity().getSupportFragmentManager());
    }

    private void positionVinLocationButton(ImageButton pButton) {
        // Vertically centred on the label and 3dp to its right. A label at y 500 with height 60
        // and a 150px button gives y = 500 + 30 - 75 = 455, using int division on the halves.
        int yPos = (int) (vinLabel.getY() + (vinLabel.getHeight() / 2) - (pButton.getHeight() / 2));
        pButton.setY(yPos);

        float xPos = vinLabel.getX() + vinLabel.getWidth() + dpToPx(3);
        pButton.setX(xPos);
    }

    @Override
    protected void createMiddleTitle() {

        // The FontFitTextView is assigned before super.createMiddleTitle(), so whatever the base
        // method sets on mMainMiddleTitle applies to this view. Its y is then fixed at 100dp +
        // 50dp.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.vin_registration_title));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int ypos = dpToPx(100) + dpToPx(50);
                mMainMiddleTitle.setY(ypos);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear enables it, and disabled again as soon as it is tapped.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                mBtnNavBack.setEnabled(false);

                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {

                        mBtnNavBack.setEnabled(false);

                        Section retSection;
                        // Returns to the instructions section in Manual mode and to the barcode
                        // scan section in any other mode, keeping the account and wayType.
                        if (getVinEntryMode() == VinEntryMode.Manual) {
                            retSection = new VinInstructionsSection(mainActivity(), userAccount, wayType);
                        } else {
                            retSection = new VinBarcodeScanSection(mainActivity(), userAccount, wayType);
                        }
                        return retSection;
                    }
                });
            }
        });
    }

    @Override
    public String getClassName() {
        return "VinManualEntrySection";
    }

    @Override
    public void onAnimateAppear() {
        // Widgets come in top to bottom, with the final argument rising 0, 75, 100, 150 down the
        // screen. onAnimateDisappear repeats these timings with the boolean flags set.
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);

        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);

        slide(flashlightButton, SlideDir.U, 50, false, false, 500, 75);
        slide(vinLabel, SlideDir.U, 50, false, false, 500, 100);
        slide(vinLocationButton, SlideDir.U, 50, false, false, 500, 100);
        slide(vinInputLayout, SlideDir.U, 0, false, false, 500, 150);
        slide(helpButton, SlideDir.U, 0, false, false, 500, 150);
        slide(vinInputContainer, SlideDir.U, 50, false, false, 500, 150);
        slide(regionLabel, SlideDir.U, 50, false, false, 500, 150);
        slide(regionList, SlideDir.U, 50, false, false, 500, 150);

        animate(submitButton, 150, 500, 1.0f, 1.0f, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);

        slide(flashlightButton, SlideDir.U, 50, true, true, 500, 75);
        slide(vinLabel, SlideDir.U, 50, true, true, 500, 100);
        slide(vinLocationButton, SlideDir.U, 50, true, true, 500, 100);
        slide(vinInputLayout, SlideDir.U, 0, true, true, 500, 150);
        slide(helpButton, SlideDir.U, 0, true, true, 500, 150);
        slide(vinInputContainer, SlideDir.U, 50, true, true, 500, 150);
        slide(regionLabel, SlideDir.U, 50, true, true, 500, 150);
        slide(regionList, SlideDir.U, 50, true, true, 500, 150);

        animate(submitButton, 150, 500, 1.5f, 1.5f, 0, true);
    }

    @Override
    public void onDidAppear() {
        // The flashlight switches on automatically when available, and the button is marked
        // activated so the next tap in toggleFlashlight turns it off.
        mBtnNavBack.setEnabled(true);

        if (flashLight.isAvailable()) {
            flashlightButton.setActivated(true);
            flashLight.turnOn();
        }
    }

    @Override
    public void onDidDisappear() {
        // Turns the light off and drops the instance; toggleFlashlight creates a new one if the
        // button is used again.
        if (flashLight.isAvailable()) {
            flashLight.turnOff();
            flashLight = null;
        }
    }

    @Override
    public void onWillAppear() {
        // Listens for the terms response and service errors only from here until onWillDisappear
        // removes both listeners.
        dataStore().addListener("get_term_policy_marketing_url_response", this);
        dataStore().addListener("service_call_error", this);
        languageComponent.addObserver(vinObserver);
    }

    @Override
    public void onWillDisappear() {
        dataStore().removeListener("get_term_policy_marketing_url_response", this);
        dataStore().removeListener("service_call_error", this);
        languageComponent.reload();
    }


    @Override
    public void onChanged(String pKey) {
        switch (pKey) {
            case "service_call_error": {
                // A service error is acted on only while a verification is pending; otherwise it
                // is ignored.
                if (requestPending) {
                    mainActivity().dismissProgress();
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            attemptCount = 0;

                            showFailurePopup(mainActivity(), getString(R.string.service_general_error_message), null);
                        }
                    });
                    // Cleared right away, before the posted popup runs.
                    requestPending = false;
                }
            }
            break;
            case "get_term_policy_marketing_url_response":
                // Both responses must be in. If details are not loaded yet, only termsLoaded is
                // recorded and nothing else happens.
                termsLoaded = true;
                if (detailsLoaded) {
                    mainActivity().dismissProgress();
                    attemptCount = 0;
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String vin = vinInputLayout.getEditText().getText().toString().trim();

                            Object urlData = dataStore().getValue("term_policy_marketing_url_register");
                            // If the stored URL data is not an ArrayMap, the terms section gets an
                            // empty URL string.
                            String display_policy_url_register = urlData instanceof ArrayMap ? TermPolicyExtKt.getTermsRegisterUrl((ArrayMap) urlData) : "";

                            changeSection(TermsPolicySectionProvider.createTermsSection(mainActivity(), vin, userAccount, wayType, tokenMap, display_policy_url_register));
                        }
                    });
                }
                break;
            // Any other key dismisses progress, clears requestPending and shows the general error.
            default:
                mainActivity().dismissProgress();
                requestPending = false;
                showFailurePopup(mainActivity(), getString(R.string.service_general_error_message), null);
                break;
        }
    }

    /**
     * Runs buildLayout on the UI thread, posted from the constructor.
     */
    @Override
    public void run() {
        buildLayout();
    }

    protected void addVinInput() {

        // The row is 80dp tall with 20dp side margins. The text field takes the remaining width
        // (weight 1) beside an 18dp help button.
        ViewGroup.MarginLayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(80));
        inputLayoutParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);

        LinearLayout wrappingContainer = new LinearLayout(mainActivity());
        wrappingContainer.setLayoutParams(inputLayoutParams);
        wrappingContainer.setGravity(Gravity.CENTER_VERTICAL);

        TextInputLayout inputLayout = new TextInputLayout(mainActivity());
        inputLayout.setHint(getString(R.string.vin_registration_text_box_hint));

        LinearLayout.LayoutParams inputContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        inputLayout.setLayoutParams(inputContainerLayoutParams);
        wrappingContainer.addView(inputLayout);

        LinearLayout.LayoutParams helpButtonLayoutParams = new LinearLayout.LayoutParams(dpToPx(18), dpToPx(18));
        helpButtonLayoutParams.setMargins(dpToPx(10), dpToPx(4), 0, 0);
        helpButton = new Button(mainActivity());
        helpButton.setBackground(helpIcon);
        helpButton.setOnClickListener(helpClickListener);
        helpButton.setLayoutParams(helpButtonLayoutParams);
        helpButton.setAlpha(0);
        helpButton.setVisibility(View.VISIBLE);
        wrappingContainer.addView(helpButton);

        MMCTextInputEditText editText = new MMCTextInputEditText(mainActivity());
        // vinEditText is the field every other handler reads: submitVin, the help and region
        // clicks and the text watcher.
        vinEditText = editText;

        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        editText.setTypeface(null, Typeface.BOLD_ITALIC);
        // LengthFilter cuts typed or pasted text at 17 characters and AllCaps upper-cases it, so
        // the field never holds more than a full VIN.
        InputFilter[] vinInputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(17),
                new InputFilter.AllCaps()
        };
        editText.setFilters(vinInputFilters);

        inputLayout.addView(editText);
        contentView().addView(wrappingContainer);

        inputLayout.setAlpha(0);

        onLayout(wrappingContainer, () -> positionInputLayout(wrappingContainer));

        // Starts with no validation icon; the watcher below sets one as the text changes.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        vinInputLayout = inputLayout;
        vinInputContainer = wrappingContainer;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentCountry = AppData.getInstance().getStringPref(mainActivity(), "country");
                String currentRegion = AppData.getInstance().getStringPref(mainActivity(), "region");
                String currentText = s.toString();

                VinValidator validator = new VinValidator();
                VinValidator.ValidType validtype = validator.validate(currentCountry, currentText, currentRegion);

                // A VALID result shows the check mark, any other non-blank text the red cross, and
                // blank text no icon. For example, 5 typed characters show the cross unless the
                // validator accepts them.
                if (validtype == VinValidator.ValidType.VALID) {
                    vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null);
                } else if (currentText != null && currentText.trim().length() > 0) {

                    vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null);
                } else {

                    vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                }
            }
        });

        // Prefilled after the watcher is attached, so an initial VIN gets its validation icon at
        // once.
        if (initialVin != null && initialVin.length() > 0) {
            editText.setText(initialVin);
        }
    }


    /**
     * Holds the region names and the index highlighted at creation; selectedIndex is set only in
     * the constructor.
     */
    class RegionAdapter extends RecyclerView.Adapter {

        private int selectedIndex;
        private ArrayList regions;
        private RegionSelectListener listener;
        private LayoutInflater inflater;

        RegionAdapter(Context pContext, ArrayList pRegions, int pSelIndex, RegionSelectListener pListener) {
            inflater = LayoutInflater.from(pContext);
            regions = pRegions;
            selectedIndex = pSelIndex;
            listener = pListener;
        }

        String getItem(int i) {
            return (String) regions.get(i);
        }

        int getSelectedPosition() {
            return selectedIndex;
        }

        public void bindHolder(RegionViewHolder pHolder, int i) {
            pHolder.bind((String) regions.get(i), selectedIndex == i);
        }

        /**
         * A non-empty payload list refreshes only the highlight and leaves the text as bound; an
         * empty one does a full bind.
         */
        public void bindHolderWithPayloads(RegionViewHolder pHolder, int pPos, List pPayloads) {
            if (pPayloads.isEmpty()) {
                bindHolder(pHolder, pPos);
                return;
            }

            for (int i = 0; i < pPayloads.size(); ++i) {
                boolean selected = pPos == selectedIndex;
                pHolder.applySelection(selected);
            }
        }

        @Override
        public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.region_item_view, parent, false);
            return new RegionViewHolder(view, listener);
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int pPosition) {
            bindHolder((RegionViewHolder) pHolder, pPosition);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int pPosition, List pPayloads) {
            bindHolderWithPayloads((RegionViewHolder) pHolder, pPosition, pPayloads);
        }


        /**
         * Each row click clears the VIN field's focus and reports the row's adapter position to
         * the listener, which is onRegionSelected.
         */
        class RegionViewHolder extends RecyclerView.ViewHolder {

            private MMCTextView regionText;

            RegionViewHolder(View pView, RegionSelectListener pListener) {
                super(pView);

                regionText = pView.findViewById(R.id.region_text);
                regionText.setTypeface(null, Typeface.BOLD_ITALIC);

                pView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vinEditText.clearFocus();
                        pListener.onSelect(getAdapterPosition());
                    }
                });
            }

            /**
             * Selected rows are white on black; others are grey on transparent.
             */
            private void applySelection(boolean pSelected) {
                if (pSelected) {
                    regionText.setBackgroundColor(Color.BLACK);
                    regionText.setTextColor(Color.WHITE);
                } else {
                    regionText.setBackgroundColor(Color.TRANSPARENT);
                    regionText.setTextColor(Constants.Colors.greyColor);
                }
            }

            private void setRegionName(String pName) {
                regionText.setText(pName);
            }

            void bind(String pRegion, boolean isSel) {
                setRegionName(pRegion);
                applySelection(isSel);
            }

        }
    }

    /**
     * Implemented by the onRegionSelected method reference passed in addRegionList.
     */
    interface RegionSelectListener {

        void onSelect(int pPosition);
    }


}
