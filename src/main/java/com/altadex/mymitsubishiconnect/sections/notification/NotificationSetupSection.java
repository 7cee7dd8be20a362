/*
 * Builds the screen for creating or editing one notification recipient (a NotificationProperty)
 * for the selected vehicle. The constructor reads the channel ID and creates fields: an e-mail row
 * for channel 1, a country-code-plus-mobile row for channel 2, and a name row for both; channel 3
 * gets only the services list. Rows start invisible and are placed by onLayout callbacks;
 * onAnimateAppear slides them in and onDidAppear enables the buttons. Save runs validateInputs,
 * copies the fields into the property with saveInputs, then calls updateProperty and returns to
 * NotificationSettingsSection on success.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.EmailValidator;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.notification.adapter.ServicesAdapter;
import com.altadex.mymitsubishiconnect.sections.notification.adapter.ServicesAdapterDelegate;
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationHelper;
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationHelperDelegate;
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own ServicesAdapterDelegate and NotificationHelperDelegate, so the adapter and
 * helper get strings, popups and the edited property through the overrides below.
 */
public class NotificationSetupSection extends Section implements ServicesAdapterDelegate, NotificationHelperDelegate{
    /**
     * Simple class name of the section that opened this one; the back button uses it to pick where
     * to return.
     */
    private String sourceSection;
    private Button saveButton;
    private LinearLayout mobileRow;
    private TextInputLayout countryCodeLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout nameLayout;
    private Button deleteButton;
    private TextInputLayout emailLayout;
    /**
     * True when opened from NotificationSettingsSection. It switches saveInputs to edit mode (old
     * value kept, newValue set), shows the delete button and changes the title.
     */
    private boolean fromSettings = false;
    private ListView servicesList;
    private ServicesAdapter servicesAdapter;
    /**
     * The recipient being edited. The same instance is mutated by saveInputs and then sent to
     * updateProperty or deleteProperty.
     */
    private NotificationProperty property;
    private Vehicle vehicle;
    /**
     * Raw list from AtspService2, never null after the constructor, fed to NotificationHelper to
     * build the selectable service items.
     */
    private ArrayList notifiableServices;
    /**
     * Read once from the activity; chooses the EU variant for phone-code picking, length limits
     * and number formatting.
     */
    private boolean isEuRegion;

    /**
     * Row height in pixels, computed once when the class loads. Rows are stacked by adding
     * multiples of it to mMainItemMarginTop.
     */
    private static final int ITEM_HEIGHT = (int)Utility.dpToPx(75);

    /**
     * Creation order matters. createServicesList's layout callback reads saveButton's height and
     * nameLayout, so createFieldsForChannel must run before it and createSaveButton must run
     * before that callback fires.
     */
    public NotificationSetupSection(MainActivity2 mainActivity2, String section, NotificationProperty notificationProperty) {
        super(mainActivity2);
        sourceSection = section;
        property = notificationProperty;
        if(section.equals(NotificationSettingsSection.class.getSimpleName())){fromSettings = true;}

        // A null result is replaced with an empty list so NotificationHelper.buildItems always
        // receives a list.
        notifiableServices = AtspService2.sharedInstance().getNotifiableServices();
        if(notifiableServices == null){
            notifiableServices = new ArrayList();
        }
        isEuRegion = mainActivity2.isAppDataFlagSetB();

        vehicle = AppData.getInstance().getSelectedVehicle();

        createNavigation();

        createFieldsForChannel();

        createServicesList();
        createSaveButton();
        setupButtonFaq();
    }

    /**
     * Horizontal row holding the country-code box and the mobile box, split by layout weight: 4:6
     * in the EU, 3:7 elsewhere. It sits at mMainItemMarginTop, the slot the e-mail row uses for
     * channel 1.
     */
    private void createMobilePhone(){

        mobileRow = new LinearLayout(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        params.setMargins(dpToPx(20),0,dpToPx(20),0);
        mobileRow.setLayoutParams(params);
        mobileRow.setOrientation(LinearLayout.HORIZONTAL);

        createCountryCodeField();
        createMobileField();

        // Add to view
        contentView().addView(mobileRow);

        // Starts transparent; onAnimateAppear fades and slides it in.
        mobileRow.setAlpha(0);
        onLayout(mobileRow, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                mobileRow.setX(dpToPx(20));
                mobileRow.setY(dpToPx(mMainItemMarginTop));
            }
        });

    }

    /**
     * Single-line full-name field placed one ITEM_HEIGHT below the first row. It is created for
     * channels 1 and 2 only, so nameLayout stays null for channel 3, and createServicesList and
     * saveInputs check for that.
     */
    private void createNameField(){
        nameLayout = new TextInputLayout(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        params.setMargins(dpToPx(20),0,dpToPx(20),0);
        nameLayout.setLayoutParams(params);

        final MMCTextInputEditText nameField = new MMCTextInputEditText(mainActivity());
        nameField.setMaxLines(1);
        nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameField.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameLayout.addView(nameField);
        nameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        // The length limit and the alphabet filter are inserted at positions 0 and 1, ahead of any
        // filters the field already has, so a character is first checked against the length cap.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(nameField.getFilters()));
        filterList.add(0,new InputFilter.LengthFilter(Constants.Validation.CREDITCARD_NAME_MAX.getValue()));
        filterList.add(1, new AlphabetInputFilter(true));
        InputFilter[] newFilterArray = new InputFilter[filterList.size()];
        nameField.setFilters(filterList.toArray(newFilterArray));

        // Add to layout
        contentView().addView(nameLayout);

        nameLayout.setHint(getString(R.string.ml_msg_nh_fname_profile));
        // Null names become empty strings. With both null the field shows a single space, which
        // trims to empty and fails validateInputs.
        String firstName = property.getFirstName() == null ? "" : property.getFirstName();
        String secondName = property.getLastName() == null ? "" : property.getLastName();
        // When isVehicleFlagSetB() is true the last name is shown first. saveInputs splits the
        // text back in the same order, so saving unchanged text keeps the same first and last
        // names.
        if(mainActivity().isVehicleFlagSetB()){
            nameField.setText(secondName + " " + firstName);
        }else{
            nameField.setText(firstName + " " + secondName);
        }

        nameLayout.setAlpha(0);
        onLayout(nameLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                nameLayout.setX(dpToPx(20));
                nameLayout.setY(dpToPx(mMainItemMarginTop) + ITEM_HEIGHT);
            }
        });
    }

    /**
     * Small round button at the top right of the navigation bar. It starts scaled to 0 and
     * disabled; onAnimateAppear grows it and onDidAppear enables it.
     */
    private void createDeleteButton(){
        deleteButton = new Button(mainActivity());
        Drawable ic_delete = getDrawable(R.drawable.btn_delete_50x50);
        deleteButton.setBackground(ic_delete);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dpToPx(25),dpToPx(25));
        deleteButton.setLayoutParams(buttonParams);

        deleteButton.setScaleX(0);
        deleteButton.setScaleY(0);
        deleteButton.setEnabled(false);

        // Add to layout
        contentView().addView(deleteButton);

        onLayout(deleteButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Right edge sits 10dp from the screen edge, and the button is centred vertically
                // in a 35dp band starting at mNavMarginTop. For example, with a 70px band and a
                // 50px button the offset is (70-50)/2 = 10px.
                deleteButton.setX(mSW - deleteButton.getWidth() - dpToPx(10));
                deleteButton.setY(dpToPx(mNavMarginTop)+(dpToPx(35)-deleteButton.getHeight())/2);
                // The button is visible only for an existing recipient opened from settings whose
                // channel is not 3.
                if(!fromSettings || property.getNotificationChannelID() == 3){
                    deleteButton.setVisibility(View.GONE);
                }

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so repeated taps can't stack dialogs; both
                // dialog outcomes enable it again or leave the screen.
                deleteButton.setEnabled(false);
                // In this dialog the onConfirm callback only re-enables the button, and the
                // deleteProperty request is sent from onCancel.
                showMessageWithProceedOrCancel(mainActivity(),"", getString(R.string.ml_msg_nh_con_nf_delete), Color.RED, getString(R.string.ml_btn_delete_cc), getString(R.string.ml_btn_cancel_cc), null,  new IAlertCallback() {
                    @Override
                    public void onConfirm() {
                        deleteButton.setEnabled(true);
                    }

                    @Override
                    public void onCancel() {
                        mainActivity().showProgress(getString(R.string.ml_dialog_blocking));
                        property.vehicle().deleteProperty(VehiclePropertyType.Notification, property, null, new ResponseHandler2() {
                            @Override
                            public void handleResponse(final HashMap response) {
                                // The progress indicator is dismissed before the result is
                                // checked. A null response or one with the "atsp_service_error"
                                // key counts as failure; UI work is posted with runOnUiThread.
                                mainActivity().dismissProgress();
                                if (response != null && !response.containsKey("atsp_service_error")) {
                                    mainActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSuccessPopup(mainActivity(), getString(R.string.ml_dialog_success_data_submission_title), new IPopupCallback() {
                                                @Override
                                                public void onPopupDismissed() {
                                                    // After a successful delete the user goes back to
                                                    // the settings list, whatever sourceSection was.
                                                    changeSection(new NotificationSettingsSection(mainActivity()));
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    mainActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFailurePopup(mainActivity(), getString(R.string.ml_dialog_error_data_submission_title), null);
                                            deleteButton.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, false);
            }
        });

    }

    /**
     * Country-code box inside mobileRow. It is not focusable, so no keyboard opens; a tap opens a
     * drop-down list instead. In the EU it starts empty with a drop-down arrow; elsewhere it is
     * pre-filled from the vehicle's destination country, or "+1" without a vehicle.
     */
    private void createCountryCodeField(){
        countryCodeLayout = new TextInputLayout(mainActivity());
        countryCodeLayout.setHint(MMCTextUtils.capitalizeWords(getString(R.string.ml_msg_ph_ccode_2)));
        float weight = (isEuRegion)?4:3;
        LinearLayout.LayoutParams pCodeParams = new LinearLayout.LayoutParams(0, ITEM_HEIGHT, weight);
        countryCodeLayout.setLayoutParams(pCodeParams);

        final CustomEditTextBox codeField = new CustomEditTextBox(mainActivity());

        if(isEuRegion){
            codeField.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_language_dropdown_12), null);
        }else{
            if(vehicle != null){
                codeField.setText(getDestinationCountry().getPhoneCode());
            }else{
                codeField.setText("+1");
            }
        }

        codeField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The keyboard is hidden only once, on the first tap after the section is
                    // initialised; the flag is then cleared on the activity.
                    if(mainActivity().sectionInitialized) {
                        hideKeyboard();
                        mainActivity().sectionInitialized = false;
                    }

                    ArrayList<String> dropDownList;
                    // Only the EU gets the full phone-code list. Elsewhere the list holds a single
                    // entry: the destination country's code, or "+1".
                    if(isEuRegion){
                        dropDownList = MMCTextUtils.getPhoneCodes();
                    }else if(vehicle != null){
                        dropDownList = new ArrayList<>(Arrays.asList(getDestinationCountry().getPhoneCode()));
                    }else{
                        dropDownList = new ArrayList<>(Arrays.asList("+1"));
                    }

                    // Matches the country box's share of the row. With a row width of 1000px (mSW
                    // minus 40dp of margins), the drop-down is 400px wide.
                    int width = (int)((mSW - dpToPx(40)) * 0.4);

                    showListDropDown(view, dropDownList, width, -10,  new IPickerSelectionCallback(){
                        @Override
                        public void onItemSelected(String value, int index) {
                            codeField.setText(value);
                            // Picking a code also reformats the number already typed in the mobile
                            // box for that code.
                            updateMobileText(value);

                        }

                        @Override
                        public void onSelectionCancelled() {

                        }
                    });
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });

        // A stored ISD code that passes isValidCallingCode replaces the default set above, so an
        // edited recipient keeps its saved code.
        if(MMCTextUtils.isValidCallingCode(property.getISDCountryCode())){
            codeField.setText(property.getISDCountryCode());
        }

        codeField.setFocusable(false);
        codeField.setMaxLines(1);
        codeField.setInputType(InputType.TYPE_CLASS_PHONE);
        codeField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        countryCodeLayout.addView(codeField);
        mobileRow.addView(countryCodeLayout);

    }

    // Channel 1 is e-mail, channel 2 is SMS
    private void createFieldsForChannel(){
        if(property.getNotificationChannelID() == 1){
            createEmailField();
            createNameField();
        }else if(property.getNotificationChannelID() == 2){
            createMobilePhone();
            createNameField();
        }
    }

    /**
     * The delete button is built here with the navigation so it shares the nav bar's top margin.
     */
    private void createNavigation(){
        createNavigationBack();
        createNavigationTitle(50);
        createDeleteButton();
    }

    /**
     * Mobile-number box inside mobileRow. Its length cap comes from the first matching case: EU,
     * isVehicleFlagSetB(), then Thailand, Australia, Indonesia, Philippines and Vietnam, and the
     * default otherwise. The country is read once from the language component here.
     */
    private void createMobileField(){
        RegionAndCountry.CountryEnum countryEnum = LanguageComponentProvider.INSTANCE.getComponent().getCountry();
        mobileLayout = new TextInputLayout(mainActivity());
        mobileLayout.setHint(getString(R.string.ml_msg_ph_num_3p));
        float weight = (isEuRegion)?6:7;

        LinearLayout.LayoutParams mobileParams = new LinearLayout.LayoutParams(0, ITEM_HEIGHT, weight);
        mobileLayout.setLayoutParams(mobileParams);

        final CustomEditTextBox mobileField = new CustomEditTextBox(mainActivity());

        mobileField.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mobileField.setMaxLines(1);
        mobileField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        if(isEuRegion){
            // The EU cap is one more than MOBILE_MAX_EU.
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_EU.getValue() + 1)});
        }else if(mainActivity().isVehicleFlagSetB()){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_JP.getValue())});
        }else if(countryEnum == RegionAndCountry.CountryEnum.THAILAND){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_THAI_LAN.getValue())});
        }else if(countryEnum == RegionAndCountry.CountryEnum.AUSTRALIA){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_AUS.getValue())});
        }else if(countryEnum == RegionAndCountry.CountryEnum.INDONESIA){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_ID.getValue())});
        }else if(countryEnum == RegionAndCountry.CountryEnum.PHILIPPINES){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_PH.getValue())});
        }else if(countryEnum == RegionAndCountry.CountryEnum.VIETNAM){
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_VN.getValue())});
        }else{
            mobileField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_DEFAULT.getValue())});
        }

        mobileField.setCursorAtEnd(true);
        mobileLayout.addView(mobileField);

        // A saved number is shown already formatted: in the EU with the stored ISD code, elsewhere
        // with the phone format of the selected vehicle's country.
        if(property.getValue() != null){
            if(isEuRegion){
                String formatedNumber = MMCTextUtils.formatPhoneNumber(property.getISDCountryCode(), property.getValue());
                mobileField.setText(formatedNumber);
            }else{
                mobileField.setText(VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle()).getCountryConfig().getPhoneNumberFormat().formatNumber(property.getValue()));
            }
        }

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting is reapplied after every edit. In the EU it uses whatever code is
                // currently in the country box; elsewhere it uses the captured country, falling
                // back to UNITED_STATES when none is set.
                if(isEuRegion){
                    mobileField.applyPhoneFormat(countryCodeLayout.getEditText().getText().toString());
                }else{
                    RegionAndCountry.CountryEnum ce = countryEnum;
                    if (ce == null) {
                        ce = RegionAndCountry.CountryEnum.UNITED_STATES;
                    }
                    mobileField.applyCountryFormat(ce);
                }
            }
        });

        mobileRow.addView(mobileLayout);
    }

    /**
     * Full-width submit button pinned 80dp above the bottom of the screen. It starts half-size,
     * transparent and disabled until onDidAppear.
     */
    private void createSaveButton(){
        saveButton = new MMCButton(mainActivity());
        int strokeWidth = dpToPx(60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, strokeWidth);
        params.setMargins(dpToPx(20),0,dpToPx(20),0);
        saveButton.setLayoutParams(params);

        Drawable buttonImage = getDrawable(R.drawable.bkg_16_red_btn_red);
        saveButton.setBackground(buttonImage);
        saveButton.setEnabled(true);
        saveButton.setTypeface(null, Typeface.BOLD);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        saveButton.setTextColor(Color.WHITE );
        saveButton.setText(getString(R.string.ml_hms_btn_data_submit_4));

        // Add button to layout
        contentView().addView(saveButton);

        saveButton.setY(mSH - dpToPx(80));
        saveButton.setScaleX(0.5f);
        saveButton.setScaleY(0.5f);
        saveButton.setAlpha(0);
        saveButton.setEnabled(false);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateInputs passes; it shows its own failure popup.
                // The button is disabled before the request so a double tap can't send twice.
                if(validateInputs()){
                    saveButton.setEnabled(false);
                    saveInputs();
                    mainActivity().showProgress(getString(R.string.ml_dialog_blocking));
                    property.vehicle().updateProperty(VehiclePropertyType.Notification, property, new ResponseHandler2() {
                        @Override
                        public void handleResponse(final HashMap response) {
                            mainActivity().dismissProgress();
                            // As with delete, a null response or one containing
                            // "atsp_service_error" shows the failure popup and re-enables the
                            // button.
                            if(response != null && !response.containsKey("atsp_service_error")){
                                mainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String successMessage = getString(R.string.ml_dialog_success_data_submission_title);
                                        // A response whose "statusCode" equals "ERR_DEL_CC" still
                                        // counts as success, but it swaps the success text for
                                        // key_error_alert_2.
                                        if(response.containsKey("statusCode")){
                                            if(Objects.equals(response.get("statusCode"), "ERR_DEL_CC")){
                                                successMessage = getString(R.string.key_error_alert_2);
                                            }
                                        }
                                        showSuccessPopup(mainActivity(), successMessage, new IPopupCallback() {
                                            @Override
                                            public void onPopupDismissed() {
                                                changeSection(new NotificationSettingsSection(mainActivity()));
                                            }
                                        });
                                    }
                                });
                            }else{
                                mainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFailurePopup(mainActivity(), getString(R.string.ml_dialog_error_data_submission_title), null);
                                        saveButton.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Scrollable list of notifiable services with a header row. NotificationHelper builds the
     * items, and the adapter starts with an empty list of selected IDs. Channel 3 uses the "own
     * alerts" header text.
     */
    private void createServicesList(){
        servicesList = new ListView(mainActivity());
        servicesList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        MMCTextView header = new MMCTextView(mainActivity());
        header.setTextSize(22);

        if(property.getNotificationChannelID() == 3){
            header.setText(" " + getString(R.string.ml_msg_nh_alerts_own));
        }else{
            header.setText(" " + getString(R.string.ml_msg_nh_services));
        }

        servicesList.addHeaderView(header);

        servicesAdapter = new ServicesAdapter(mainActivity(), new NotificationHelper(notifiableServices, this).buildItems(), this, new ArrayList<String>());

        servicesList.setAdapter(servicesAdapter);

        servicesList.setAlpha(0);

        contentView().addView(servicesList);
        onLayout(servicesList, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                if(property.getNotificationChannelID() == 3){
                    // The height is the screen height minus the notch plus 140dp, minus the save
                    // button. Channels with input rows also subtract two ITEM_HEIGHT rows, leaving
                    // room for the value row and the name row above the list.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSW, mSH - (dpToPx(mNotchHeight + 140) + saveButton.getHeight()));
                    servicesList.setLayoutParams(params);
                }else{
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSW, mSH - (dpToPx(mNotchHeight + 140) + saveButton.getHeight() + ITEM_HEIGHT + ITEM_HEIGHT));
                    servicesList.setLayoutParams(params);
                }

                // The list sits directly under the nav margin when there is no name row, otherwise
                // two rows lower. With ITEM_HEIGHT 200px and a 100px margin, topPosition is 500px.
                float topPosition = 0;
                if(nameLayout == null){
                    topPosition = dpToPx(mMainItemMarginTop);
                }else{
                    topPosition = ITEM_HEIGHT*2;
                    topPosition += dpToPx(mMainItemMarginTop);
                }
                servicesList.setX(0);
                servicesList.setY(topPosition);
            }
        });

    }

    /**
     * E-mail row at the top slot (mMainItemMarginTop). Its hint, input type and filters are chosen
     * by the channel ID, and it is pre-filled with the saved value.
     */
    private void createEmailField(){
        emailLayout = new TextInputLayout(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        params.setMargins(dpToPx(20),0,dpToPx(20),0);
        emailLayout.setLayoutParams(params);

        final MMCTextInputEditText emailField = new MMCTextInputEditText(mainActivity());
        emailField.setMaxLines(1);
        emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailLayout.addView(emailField);
        emailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        // Add to layout
        contentView().addView(emailLayout);

        if(property.getNotificationChannelID() == 1){
            emailLayout.setHint(getString(R.string.ml_msg_nh_email_2p));
            emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if(property.getNotificationChannelID() == 2){
            emailLayout.setHint(getString(R.string.ml_msg_nh_fp_mobile_number));
            emailField.setInputType(InputType.TYPE_CLASS_PHONE);
            List<InputFilter> filterList = new ArrayList<>(Arrays.asList(emailField.getFilters()));
            filterList.add(0,new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX.getValue()));
            InputFilter[] newFilterArray = new InputFilter[filterList.size()];
            emailField.setFilters(filterList.toArray(newFilterArray));
        }else{
            emailLayout.setHint(getString(R.string.ml_msg_nh_alerts_other));
        }
        if(property.getValue() != null){
            emailField.setText(property.getValue());
        }
        emailLayout.setAlpha(0);
        onLayout(emailLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                emailLayout.setX(dpToPx(20));
                emailLayout.setY(dpToPx(mMainItemMarginTop));
            }
        });
    }

    /**
     * Rewrites the mobile box using the given calling code. Setting the text also triggers the
     * mobile box's TextWatcher.
     */
    private void updateMobileText(String code){
        String formattedNumber = MMCTextUtils.formatPhoneNumber(code, mobileLayout.getEditText().getText().toString());
        mobileLayout.getEditText().setText(formattedNumber);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a popup and returns false.
     * Channel 1 needs a valid e-mail. Channel 2 needs a non-empty country code and a mobile number
     * with at least one digit that passes isValidMobileNumber. Every channel except 3 then needs a
     * name of at least two words.
     */
    private boolean validateInputs(){
        if(property.getNotificationChannelID() == 1){
            EmailValidator emailValidator = new EmailValidator();
            if(!emailValidator.isValid(emailLayout.getEditText().getText().toString())){
                // The e-mail failure reuses the max-length message, with the EMAIL_MAX value
                // filled into its placeholder.
                showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.ml_hms_lbl_field_max_invalid_input), Constants.Validation.EMAIL_MAX.getValue()), null);
                return false;
            }
        }else if(property.getNotificationChannelID() == 2){
            if(!MMCTextUtils.isNonEmpty(countryCodeLayout.getEditText().getText().toString())){
                showFailurePopup(mainActivity(), getString(R.string.ml_hms_lbl_code_mobile_invalid_input), null);
                return false;
            }

            String mobile = mobileLayout.getEditText().getText().toString().trim();
            // All non-digits are removed before checking, so "12-34 56" is tested as "123456";
            // text with no digits fails the empty check.
            String strippedNumber = mobile.replaceAll("\\D+","");

            if (strippedNumber.isEmpty()) {
                showFailurePopup(mainActivity(), getString(R.string.ml_hms_lbl_field_invalid_mobile), null);
                return false;
            }

            if(!Utility.isValidMobileNumber(strippedNumber)){
                showFailurePopup(mainActivity(), getString(R.string.ml_hms_lbl_field_2_invalid_mobile), null);
                return false;
            }
        }

        // nameLayout exists for channels 1 and 2 only, and it is read only for channels other than
        // 3.
        if(property.getNotificationChannelID() != 3){
            if(nameLayout.getEditText().getText().toString().trim().length() <= 0){
                showFailurePopup(mainActivity(), getString(R.string.ml_hms_lbl_field_invalid_full_name), null);
                return false;
            }
            // Splitting on whitespace means "Ana" fails and "Ana Lopez" passes; extra spaces
            // between words don't matter because the text is trimmed and runs of whitespace split
            // once.
            if(nameLayout.getEditText().getText().toString().trim().split("\\s+").length < 2){
                showFailurePopup(mainActivity(), getString(R.string.ml_hms_lbl_field_invalid_full_name), null);
                return false;
            }
        }

        return true;
    }



    /**
     * Copies the validated inputs into property before updateProperty is called. Service
     * selections and names are always copied; the contact value is handled differently for edits
     * and for new entries.
     */
    private void saveInputs(){
        int channel = property.getNotificationChannelID();

        // When editing, value keeps the stored contact. The entered contact goes into newValue
        // only when a stored value exists and differs from the input after trimming. For SMS the
        // comparison uses the digits-only number.
        if(fromSettings){

            if(channel == 1){
                property.setValue(property.getValue());
                String newValue = emailLayout.getEditText().getText().toString().trim();
                DLog.debug("textValue", newValue);
                if(property.getValue() != null && !property.getValue().trim().equals(newValue)){
                    property.setNewValue(newValue);
                    DLog.debug("textValue", newValue);

                }
            }else if(channel == 2){
                property.setValue(property.getValue());

                String strippedNumber = mobileLayout.getEditText().getText().toString().trim().replaceAll("\\D+","");
                DLog.debug("textValue", strippedNumber);
                if(property.getValue() != null && !property.getValue().trim().equals(strippedNumber)){
                    property.setNewValue(strippedNumber);
                    DLog.debug("textValue", strippedNumber);
                }
                property.setISDCountryCode(countryCodeLayout.getEditText().getText().toString());
            }

        }else{

            // For a new recipient the entered text becomes value directly. The e-mail passes
            // through normalizeAtSign, and the mobile number is stored trimmed but with its
            // formatting characters kept.
            if(channel == 1){
                String mailValue = emailLayout.getEditText().getText().toString().trim();
                property.setValue(StringExtensionsKt.normalizeAtSign(mailValue));
            }else if(channel == 2){
                property.setValue(mobileLayout.getEditText().getText().toString().trim());
                property.setISDCountryCode(countryCodeLayout.getEditText().getText().toString().trim());
            }
        }

        property.setNotificationServiceIDs(servicesAdapter.getSelectedIds());

        if(nameLayout != null && nameLayout.getEditText() != null){
            String fullName = nameLayout.getEditText().getText().toString().trim();

            // The first word becomes one name and every remaining word, joined by single spaces,
            // the other. With isVehicleFlagSetB() false, "Ana Maria Lopez" gives first "Ana" and
            // last "Maria Lopez"; with it true, last "Ana" and first "Maria Lopez". A single word
            // leaves the other name empty.
            String[] nameArray = fullName.split("\\s+");

            if(mainActivity().isVehicleFlagSetB()){
                property.setLastName(nameArray[0]);
                property.setFirstName("");
            }else{
                property.setFirstName(nameArray[0]);
                property.setLastName("");
            }

            if(nameArray.length >= 2){
                String middleName = "";
                for(int i = 1; i < nameArray.length; i++){
                    middleName += nameArray[i] + " ";
                }
                if(mainActivity().isVehicleFlagSetB()){
                    property.setFirstName(middleName.trim());
                }else{
                    property.setLastName(middleName.trim());
                }
            }
        }
    }

    @Override
    public String getStringResource(int id) {
        return getString(id);
    }

    /**
     * Null messages are ignored, so delegates may pass null without a popup appearing.
     */
    @Override
    public void showMessage(String message) {
        if(message == null){
            return;
        }
        showInfoPopup(mainActivity(), message, null);
    }

    /**
     * The back button starts disabled until onDidAppear. On tap it disables itself and returns to
     * the section named by sourceSection; for any other source nothing happens and the button
     * stays disabled.
     */
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                if(sourceSection.equals(NotificationSettingsSection.class.getSimpleName())){
                    changeSection(new NotificationSettingsSection(mainActivity()));
                }else if(sourceSection.equals(NotificationChannelSection.class.getSimpleName())){
                    changeSection(new NotificationChannelSection(mainActivity()));
                }
            }
        });
    }

    @Override
    protected void createNavigationTitle(int vMarginDP) {
        super.createNavigationTitle(vMarginDP);
        // The title reads as an update when opened from settings, otherwise as the general
        // notification title.
        mNavTitle.setText(getString((fromSettings)?R.string.ml_ttl_nh_3p_update_details:R.string.business_hms_notification_lbl_title));
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    @Override
    public String getClassName(){
        return "NotificationSetupSection";
    }

    @Override
    public Boolean isSetupButtonFaq()
    {
        return false;
    }

    @Override
    public NotificationProperty getNotificationProperty() {
        return property;
    }

    @Override
    public String localize(String s) {
        return getString(s);
    }

    @Override
    public void onWillAppear() {
    }

    /**
     * Entry animation. Rows slide up with delays of 50 to 200ms; views never created for this
     * channel are passed to slide as they are.
     */
    @Override
    public void onAnimateAppear() {
        final int delay = 200;
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavBack, delay, 500, 1, 1, 1, false);
        // When the delete button is hidden and the FAQ button is visible and not already at the
        // MOST position, the FAQ position is toggled and the button slides into place.
        if(mainActivity().isFaqButtonVisible() && (!fromSettings || property.getNotificationChannelID() == 3) && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST){
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);

        }
        slide(servicesList, SlideDir.U, 50, false, false, 500, 50);
        slide(emailLayout, SlideDir.U, 50, false, false, 500, 100);

        slide(nameLayout, SlideDir.U, 50, false, false, 500, 150);
        slide(mobileRow, SlideDir.U, 50, false, false, 500, 200);

        saveButton.animate().setStartDelay(delay)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();

        deleteButton.animate().setStartDelay(delay)
                .setDuration(1000)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
    }

    /**
     * Exit animation mirrors the entry animation. The save and delete buttons grow and fade out,
     * then are removed from their parent when their animations end.
     */
    @Override
    public void onAnimateDisappear() {
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(servicesList, SlideDir.U, 50, true, true, 500, 50);
        slide(emailLayout, SlideDir.U, 50, true, true, 500, 100);
        slide(nameLayout, SlideDir.U, 50, true, true, 500, 150);
        slide(mobileRow, SlideDir.U, 50, true, true, 500, 200);

        saveButton.animate().setStartDelay(0)
                .setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(saveButton);
                    }
                });

        deleteButton.animate().setStartDelay(0)
                .setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(deleteButton);
                    }
                });
    }

    /**
     * The buttons were created disabled so they can't be tapped during the entry animation; this
     * enables them once the section is fully shown.
     */
    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        deleteButton.setEnabled(true);
        saveButton.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onDidDisappear() {
    }

    /**
     * Places the FAQ button at the top right of the nav bar, or hides it when help is off. From
     * settings it moves 45dp in from the edge, left of the delete button, which takes the last
     * 35dp (a 10dp margin plus 25dp of width).
     */
    @Override
    public void setupButtonFaq(){
        if(!isHelpEnabled()){
            mainActivity().hideFaqButton();
            return;
        }
        final int faqSize = dpToPx(35);
        RelativeLayout.LayoutParams faqButtonParams = new RelativeLayout.LayoutParams(faqSize, faqSize);
        faqButtonParams.rightMargin = dpToPx(10);
        faqButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        faqButtonParams.topMargin = dpToPx(mNavMarginTop);
        if(fromSettings){
            faqButtonParams.rightMargin = dpToPx(45);
        }
        mainActivity().getFaqButton().setLayoutParams(faqButtonParams);

        mainActivity().getFaqButton().setImageResource(R.drawable.ic_faq);

        mainActivity().showFaqButton();
    }

    /**
     * Maps the selected vehicle's destination code to a country, defaulting to UNITED_STATES for
     * unknown codes. vehicle must be non-null, which the callers in this class check first.
     */
    public RegionAndCountry.CountryEnum getDestinationCountry(){
        RegionAndCountry.CountryEnum countryEnum = RegionAndCountry.CountryEnum.fromCode(vehicle.getDestinationCountryCode());
        return (countryEnum == null)?RegionAndCountry.CountryEnum.UNITED_STATES:countryEnum;
    }
}
