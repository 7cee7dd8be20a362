/*
 * Builds a payment-card form screen that shows, edits, updates or deletes a CreditCard. Its text
 * fields are stacked in a vertical LinearLayout inside a ScrollView, and the save, scan and delete
 * buttons sit over the content view. The constructor creates every view and then calls updateUI,
 * which copies the card into the fields and locks them for the read-only and view modes. In edit
 * mode, saving validates the form, writes the values back into the same CreditCard object and
 * switches to view mode; the update and delete requests go through AtspService2, and their results
 * are applied inside runOnUiThread. The activity's sectionInitialized flag records whether a field
 * is active, and isAppDataFlagSetB chooses between a country picker filled by loadCountries and a
 * state picker filled by populateStates.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.StripeUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.AddCreditCardActivity;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;
import com.altadex.mymitsubishiconnect.sections.storefront.PaymentMethodsSection;
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter;
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import app.creditcards.UpdateCreditCard;
import payment.DeleteCreditCardCall;
import app.http.calls.GetAllCountriesCall;
import app.http.calls.GetAllStatesCall;

/**
 * Every field layout and button is kept as a member so that updateUI, the save handler and
 * fillProfileFields can reach the views after the constructor returns.
 */
public class ManualCardEntrySection extends Section {

    private Button saveButton;
    private Button deleteButton;
    private Button scanButton;
    /**
     * The card being shown or edited. It is never null after the constructor, which substitutes
     * new CreditCard("") for null. The edit-mode save writes form values into this same object, so
     * the reference the caller passed holds the edits.
     */
    private CreditCard creditCard;
    /**
     * True when the form only displays the card. The edit-mode save handler sets it to true after
     * its checks pass, and the back button rebuilds the section with it false.
     */
    private boolean viewMode;
    private MMCCheckBox sameAsProfileCheckBox;
    private LinearLayout formContainer;
    /**
     * Raw map from the caller; the empty default is kept when null is passed. Keys read here are
     * state, city, street_address, countryName, token, accountDN and vin. A missing key leaves a
     * field empty or a value null.
     */
    private HashMap userInfo = new HashMap();
    private TextInputLayout streetAddressLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout stateLayout;
    private TextInputLayout countryLayout;
    private TextInputLayout postCodeLayout;
    private TextInputLayout cardNumberLayout;
    private TextInputLayout cardholderNameLayout;
    private TextInputLayout addressLine2Layout;
    private TextInputLayout phoneLayout;
    /**
     * Picker entries for the state field, filled by populateStates. While the list is empty,
     * touching the state field shows a failure popup instead of the picker.
     */
    private ArrayList stateNames = new ArrayList();
    /**
     * Maps country names to country codes and is replaced by loadCountries. The names are the
     * country picker's entries, and the save handler looks up the code by the chosen name, so a
     * name with no key gives a null country code.
     */
    private HashMap countryCodes = new HashMap();
    /**
     * In edit mode this decides where the back button leads, and its value is the request code for
     * the scan activity.
     */
    private Constants.ScanCardFrom scanSource;
    private ScrollView scrollView;
    private LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
    /**
     * updateUI uses this to grey out and disable every field and to hide the save button and the
     * profile checkbox. The delete icon stays visible only when this is true and viewMode is
     * false.
     */
    private boolean readOnly;
    private Drawable arrowDrawable;
    private Drawable placeholderDrawable;
    /**
     * Height of every field row and of the checkbox row, converted once when the class loads; at a
     * density of 3, the 80 dp becomes 240 px.
     */
    private static final int FIELD_HEIGHT = (int) Utility.dpToPx(80);

    /**
     * Adds the second address line to formContainer, so formContainer must already exist. updateUI
     * fills this field, but the save handler neither checks nor reads it.
     */
    private void addAddressLine2Field() {
        addressLine2Layout = new TextInputLayout(mainActivity());
        addressLine2Layout.setHint(getString(R.string.addressLine2));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                FIELD_HEIGHT);

        addressLine2Layout.setLayoutParams(fieldParams);

        // Built as a CustomEditTextBox because attachKeyboardListeners casts the view to that
        // type.
        TextView textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        addressLine2Layout.addView(textView);
        // Passing true lets focus, a click or the Next key scroll this row above the keyboard.
        attachKeyboardListeners(textView, addressLine2Layout, true);
        formContainer.addView(addressLine2Layout);
    }

    /**
     * Order matters here. viewMode, readOnly and userInfo are set before any view is built,
     * because the title, the picker arrows and the prefilled address fields read them.
     * formContainer must exist before any field is added, every layout must exist before updateUI
     * dereferences it, and the save button must exist before the scan button, whose positioning
     * reads it.
     */
    public ManualCardEntrySection(final MainActivity2 activity, CreditCard creditCard, HashMap<String, String> userInfo, boolean viewMode, Constants.ScanCardFrom scanSource, boolean readOnly) {
        super(activity);

        // A null card becomes an empty CreditCard, so updateUI and the save handler can call its
        // getters and setters without null checks.
        this.creditCard = creditCard == null ? new CreditCard("") : creditCard;
        this.userInfo = userInfo != null ? userInfo : this.userInfo;
        this.viewMode = viewMode;
        this.scanSource = scanSource;
        this.readOnly = readOnly;

        arrowDrawable = getDrawable(R.drawable.arrow_left);
        placeholderDrawable = getDrawable(R.drawable.creditcard_top);

        setupNavigation();
        createLayout();
        createScrollView();
        createCardNumberField();
        createNameField();
        addAddressLine2Field();
        addPhoneField();
        // For a logged-in user whose profile country equals Japan's code (ignoring case), the
        // address block runs country, post code, state, city, street. Otherwise it runs street,
        // city, state, post code, country. The same five methods run in both cases, so only the
        // order on screen changes.
        if (AtspService2.sharedInstance().user() != null && AtspService2.sharedInstance().user().getProfile().getCountry().equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.getCode())) {
            createCountryField();
            createPostCodeField();
            createState();
            createCity();
            createStreetAddress();
        } else {
            createStreetAddress();
            createCity();
            createState();
            createPostCodeField();
            createCountryField();
        }

        // The checkbox is added to formContainer after the address block, so it sits below the
        // fields it fills.
        createSameAsProfileCheckbox();
        createSaveButton();
        createScanButton();
        updateUI();
    }

    /**
     * createNavigationBack must build the back button before onDidAppear enables it;
     * createBackButton builds the delete icon and its delete flow.
     */
    private void setupNavigation() {
        createNavigationTitle(50);
        createNavigationBack();
        createBackButton();
    }

    /**
     * Chooses the title by mode and checks viewMode before readOnly, so a read-only card in view
     * mode gets the view title.
     */
    @Override
    protected void createNavigationTitle(int size) {
        super.createNavigationTitle(size);

        this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        if (this.viewMode) {
            this.mNavTitle.setText(this.getString(R.string.viewPaymentMethod));
        } else if (this.readOnly) {
            this.mNavTitle.setText(this.getString(R.string.cardHolderDetails));
        } else {
            this.mNavTitle.setText(this.getString(R.string.addNewCard));
        }
    }

    /**
     * Copies the card into the fields and then applies the mode locking. It runs from the
     * constructor and again after an edit-mode save sets viewMode, which is why it also sets the
     * title again.
     */
    public void updateUI() {
        String cardNumber = this.creditCard.getCardNumber();
        this.creditCard.getCardType();
        String cardholderName = this.creditCard.getCardholderName();
        String addressLine2 = this.creditCard.getAddressLine2();
        String streetAddress = this.creditCard.getStreetAddress();
        String country = this.creditCard.getCountry();
        String postCode = this.creditCard.getPostCode();
        String state = this.creditCard.getState();
        String city = this.creditCard.getCity();
        String phoneNumber ;
        // A stored phone such as "0" or "000" parses to zero and is shown blank. Anything parseInt
        // rejects is shown blank too: null, text with spaces or dashes, or a digit string above
        // 2147483647.
        try {
            phoneNumber = Integer.parseInt(this.creditCard.getPhoneNumber()) == 0 ? "" : this.creditCard.getPhoneNumber();
        } catch (Exception ignored) {
            phoneNumber = "";
        }
        if (this.viewMode) {
            this.mNavTitle.setText(this.getString(R.string.viewPaymentMethod));
        } else if (this.readOnly) {
            this.mNavTitle.setText(this.getString(R.string.cardHolderDetails));
        } else {
            this.mNavTitle.setText(this.getString(R.string.addNewCard));
        }

        // Only these five values are null-checked. State, city, street and country go straight to
        // setText, where null shows as empty text.
        if (cardNumber == null) {
            cardNumber = "";
        }
        if (cardholderName == null) {
            cardholderName = "";
        }
        if (addressLine2 == null) {
            addressLine2 = "";
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (postCode == null) {
            postCode = "";
        }

        //set the info
        if (!TextUtils.isEmpty(cardNumber)) {
            this.cardNumberLayout.getEditText().setText(cardNumber);
            // The brand icon is drawn at the right end of the field, through getCardIcon, only
            // when there is a number.
            this.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, this.getCardIcon(this.creditCard), null);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneLayout.getEditText().setText(phoneNumber);
        }

        // This tests the raw getter rather than the null-replaced local; the outcome is the same
        // because null and empty are both skipped.
        if (!TextUtils.isEmpty(this.creditCard.getAddressLine2())) {
            this.addressLine2Layout.getEditText().setText(addressLine2);
        }

        this.cardholderNameLayout.getEditText().setText(cardholderName);
        // When a vehicle is selected, the post code goes through VehicleExt.formatPostCode for
        // that vehicle; otherwise it is shown as stored.
        this.postCodeLayout.getEditText().setText(AppData.getInstance().getSelectedVehicle() != null ? VehicleExt.formatPostCode(AppData.getInstance().getSelectedVehicle(), postCode) : postCode);
        this.stateLayout.getEditText().setText(state);
        this.cityLayout.getEditText().setText(city);
        this.streetAddressLayout.getEditText().setText(streetAddress);
        this.countryLayout.getEditText().setText(country);

        // Both mode blocks can run for the same card. The viewMode block runs second, so a card
        // that is both read-only and in view mode ends with black text on a transparent
        // background.
        if (this.readOnly) {
            EditText[] editTextArray = new EditText[]{this.cardNumberLayout.getEditText(), this.cardholderNameLayout.getEditText(), this.postCodeLayout.getEditText(), this.addressLine2Layout.getEditText(), this.phoneLayout.getEditText(), this.stateLayout.getEditText(), this.cityLayout.getEditText(), this.streetAddressLayout.getEditText(), this.countryLayout.getEditText()};
            for (EditText editText : editTextArray) {
                editText.setTextColor(Color.GRAY);
                editText.setEnabled(false);
                editText.setFocusable(false);
            }
            // positionScanButton checks the save button's visibility when it runs, so hiding save
            // here lets scan take the bottom slot.
            this.sameAsProfileCheckBox.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
        }
        if (this.viewMode) {
            EditText[] editTextArray = new EditText[]{this.cardNumberLayout.getEditText(), this.cardholderNameLayout.getEditText(), this.postCodeLayout.getEditText(), this.addressLine2Layout.getEditText(), this.phoneLayout.getEditText(), this.stateLayout.getEditText(), this.cityLayout.getEditText(), this.streetAddressLayout.getEditText(), this.countryLayout.getEditText()};
            for (EditText editText : editTextArray) {
                editText.setEnabled(false);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setFocusable(false);
                editText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * When not in view mode, this fetches only the picker data the current flag needs: countries
     * when isAppDataFlagSetB is true and states otherwise. Each fetch also checks the flag itself
     * and returns early in the other case.
     */
    @Override
    public void onWillAppear() {
        if (!this.viewMode) {
            if (this.mainActivity().isAppDataFlagSetB()) {
                this.loadCountries();
            } else {
                this.populateStates();
            }
        }
    }

    /**
     * Re-enables controls that were disabled by taps or during construction; createNavigationBack
     * leaves back disabled until this runs.
     */
    @Override
    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
        this.mBtnNavBack.setClickable(true);
        this.deleteButton.setEnabled(true);
        this.deleteButton.setClickable(true);
        this.saveButton.setEnabled(true);
        this.saveButton.setClickable(true);
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillDisappear() {
    }

    public void createSaveButton() {
        // The label is R.string.ok in view mode and R.string.saveDetails otherwise. The button
        // sits on contentView, outside the scroll view, so it stays at the bottom while the fields
        // scroll.
        this.saveButton = this.createRedButton(this.getString(this.viewMode ? R.string.ok : R.string.saveDetails));

        this.contentView().addView(this.saveButton);

        this.onLayout(this.saveButton, new ILayoutHandler() {

            @Override
            public void onLayoutReady() {
                // Places the button 20 dp above the mSH bottom once its height is known. With mSH
                // at 2000 px, a 150 px button and a density of 3, y = 2000 - 150 - 60 = 1790.
                int y = (int) (ManualCardEntrySection.this.mSH - ManualCardEntrySection.this.saveButton.getHeight() - Utility.dpToPx(20));
                ManualCardEntrySection.this.saveButton.setY(y);
            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send a second request or run the save
                // twice; each failure path below enables it again.
                ManualCardEntrySection.this.saveButton.setEnabled(false);
                ManualCardEntrySection.this.saveButton.setClickable(false);
                if (ManualCardEntrySection.this.viewMode) {
                    // Only the branch for view mode plus read-only sends a request, and it updates
                    // the server with the card as it stands.
                    if (ManualCardEntrySection.this.readOnly) {
                        ManualCardEntrySection.this.mainActivity().showProgress(ManualCardEntrySection.this.getString(R.string.loading));

                        // Sends the logged-in user and the card object as they are, since the
                        // fields cannot be edited in this mode.
                        final UpdateCreditCard request = new UpdateCreditCard(AtspService2.sharedInstance().user(), creditCard);

                        AtspService2.sharedInstance().send(request, new ResponseHandler2() {
                            @Override
                            public void handleResponse(final HashMap map) {
                                ManualCardEntrySection.this.mainActivity().dismissProgress();
                                ManualCardEntrySection.this.mainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A response map that holds atsp_service_error means
                                        // failure; the button is enabled again so the user can
                                        // retry.
                                        if (map.containsKey("atsp_service_error")) {
                                            ManualCardEntrySection.this.saveButton.setEnabled(true);
                                            ManualCardEntrySection.this.saveButton.setClickable(true);

                                            final Error error = (Error) map.get("atsp_service_error");

                                            // Validation errors list the failing items; any other
                                            // error goes to checkForSimpleErrorReason with the
                                            // update-failure title.
                                            if (!handleValidationError(error)) {
                                                checkForSimpleErrorReason(ManualCardEntrySection.this.getString(R.string.updateCardFailure), error);
                                            }

                                        } else {
                                            ManualCardEntrySection.this.showSuccessPopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.cardUpdateSuccess), null);

                                            // Goes to account settings right after the success
                                            // popup, so the button is not enabled again on this
                                            // path.
                                            ManualCardEntrySection.this.changeSection(new AccountSettingsSection(ManualCardEntrySection.this.mainActivity()));
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // In edit mode the checks run in a fixed order and stop at the first failure,
                    // each showing its own popup and enabling the button again. Name, city and
                    // street are trimmed before their checks, but the post code is not, so spaces
                    // count toward its length.
                    String cardHolderName = ManualCardEntrySection.this.cardholderNameLayout.getEditText().getText().toString().trim();

                    if (cardHolderName.length() <= 0) {
                        ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.errorCreditCardNameEmpty), null);
                        ManualCardEntrySection.this.saveButton.setEnabled(true);
                        ManualCardEntrySection.this.saveButton.setClickable(true);
                        return;
                    }

                    String postCode = ManualCardEntrySection.this.postCodeLayout.getEditText().getText().toString();
                    // Accepts 1 to 10 characters, matching the field's 10-character filter; an
                    // 8-character code with one space passes, and empty text fails.
                    if (postCode.length() <= 0 || postCode.length() > 10) {
                        ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.addNewCardErrorPostCode), null);
                        ManualCardEntrySection.this.saveButton.setEnabled(true);
                        ManualCardEntrySection.this.saveButton.setClickable(true);
                        return;
                    }

                    String state = ManualCardEntrySection.this.stateLayout.getEditText().getText().toString().trim();
                    // State is required only in state mode, when isAppDataFlagSetB is false and
                    // the state picker is visible.
                    if (!mainActivity().isAppDataFlagSetB()) {
                        if (state.length() <= 0) {
                            ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.invalidStateProvince), null);
                            ManualCardEntrySection.this.saveButton.setEnabled(true);
                            ManualCardEntrySection.this.saveButton.setClickable(true);
                            return;
                        }
                    }

                    String city = ManualCardEntrySection.this.cityLayout.getEditText().getText().toString().trim();
                    if (city.length() <= 0) {
                        ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.invalidCity), null);
                        ManualCardEntrySection.this.saveButton.setEnabled(true);
                        ManualCardEntrySection.this.saveButton.setClickable(true);
                        return;
                    }

                    String streetAddress = ManualCardEntrySection.this.streetAddressLayout.getEditText().getText().toString().trim();
                    if (streetAddress.length() <= 0) {
                        ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.addNewCardErrorAddressLine), null);
                        ManualCardEntrySection.this.saveButton.setEnabled(true);
                        ManualCardEntrySection.this.saveButton.setClickable(true);
                        return;
                    }

                    String country = ManualCardEntrySection.this.countryLayout.getEditText().getText().toString().trim();
                    // Country is required only in country mode, the opposite case to the state
                    // check, so only one of the two checks applies at a time.
                    if (mainActivity().isAppDataFlagSetB()) {
                        if (country.length() <= 0) {
                            ManualCardEntrySection.this.showFailurePopup(ManualCardEntrySection.this.mainActivity(), ManualCardEntrySection.this.getString(R.string.addNewCardErrorCountry), null);
                            ManualCardEntrySection.this.saveButton.setEnabled(true);
                            ManualCardEntrySection.this.saveButton.setClickable(true);
                            return;
                        }
                    }

                    ManualCardEntrySection.this.creditCard.setCardToken(ManualCardEntrySection.this.creditCard.getCardToken());

                    // The name and post code are stored untrimmed, while state, city, street and
                    // country are stored in the trimmed form used by the checks above.
                    ManualCardEntrySection.this.creditCard.setCardholderName(ManualCardEntrySection.this.cardholderNameLayout.getEditText().getText().toString());
                    ManualCardEntrySection.this.creditCard.setPostCode(ManualCardEntrySection.this.postCodeLayout.getEditText().getText().toString());
                    ManualCardEntrySection.this.creditCard.setState(state);
                    ManualCardEntrySection.this.creditCard.setCity(city);
                    ManualCardEntrySection.this.creditCard.setStreetAddress(streetAddress);
                    ManualCardEntrySection.this.creditCard.setCountry(country);
                    // The code comes from the map that loadCountries fills. In state mode
                    // loadCountries never fills it, so the code stored here is null.
                    ManualCardEntrySection.this.creditCard.setCountryCode((String) countryCodes.get(country));

                    // No request is sent here. The edited card is kept in memory only, and the
                    // form switches to view mode, where updateUI locks the fields and changes the
                    // title.
                    ManualCardEntrySection.this.viewMode = true;

                    ManualCardEntrySection.this.updateUI();

                }
            }
        });
    }

    /**
     * Returns true and shows a popup only for the error detail CT-ERROR-01, whose payload is cast
     * to a JSONArray of item strings. The items are trimmed, joined with commas after the
     * validation prefix, and stripped of double quotes. For a payload of " name " and "city", the
     * text is the prefix followed by " name, city". Any other detail returns false, so the caller
     * shows its general message.
     */
    private boolean handleValidationError(Error error) {
        if (error.getErrorDetail().equalsIgnoreCase("CT-ERROR-01")) {
            JSONArray json = (JSONArray) error.getPayload();
            String items = this.getString(R.string.validationError) + " ";

            for (int i = 0; i < json.length(); ++i) {
                items += (i == 0) ? "" : ", ";
                items += json.optString(i).trim();
            }
            this.showFailurePopup(this.mainActivity(), items.replace("\"", ""), null);
            return true;
        }
        return false;
    }

    /**
     * Must run after createSaveButton, because positionScanButton reads the save button's
     * visibility and height.
     */
    public void createScanButton() {
        scanButton = createRedButton(getString(R.string.scanCardButtonText));
        contentView().addView(scanButton);

        onLayout(scanButton, () -> positionScanButton());

        scanButton.setOnClickListener(this::launchScanCard);
    }

    /**
     * With save visible, scan sits 20 dp above it: for mSH 2000, both buttons 150 px and a density
     * of 3, y = 2000 - 150 - 60 - 150 - 60 = 1580. With save hidden, scan takes save's slot at
     * 1790.
     */
    private void positionScanButton() {
        if (saveButton.getVisibility() == View.VISIBLE) {
            int y = (int) (mSH - scanButton.getHeight() - Utility.dpToPx(20));
            scanButton.setY(y - saveButton.getHeight() - Utility.dpToPx(20));
        } else {
            int y = (int) (mSH - scanButton.getHeight() - Utility.dpToPx(20));
            scanButton.setY(y);
        }
    }

    /**
     * Opens AddCreditCardActivity with a copy of the card whose CVV, number and expiry are
     * cleared, so only the name, address and other remaining fields go into the card_info extra.
     * The request code is scanSource's value.
     */
    private void launchScanCard(View view) {
        scanButton.setEnabled(false);
        Intent scanIntent = new Intent(mainActivity(), AddCreditCardActivity.class);
        scanIntent.putExtra("add_credit_card_from", Constants.ScanCardFrom.VIEWCARD.getValue());

        CreditCard c = null;
        try {
            c = creditCard.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        c.setCvv(null);
        c.setCardNumber(null);
        c.setExpiryDate(null);

        scanIntent.putExtra("card_info", c);
        mainActivity().startActivityForResult(scanIntent, scanSource.getValue());
        // startActivityForResult returns at once, so the button is enabled again as soon as the
        // intent is sent; it is disabled only while this method runs.
        scanButton.setEnabled(true);
    }

    public void createCardNumberField() {
        cardNumberLayout = new TextInputLayout(mainActivity());
        cardNumberLayout.setHint(getString(R.string.creditCardNumber));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        cardNumberLayout.setLayoutParams(lp);

        TextView textView = new CustomEditTextBox(mainActivity());

        // Numeric keyboard with no length filter. updateUI shows and locks the number, but the
        // save handler does not read it back.
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        cardNumberLayout.addView(textView);
        attachKeyboardListeners(textView, cardNumberLayout, true);
        formContainer.addView(cardNumberLayout);
    }

    /**
     * Builds the cardholder name field, the only field whose value the save handler checks as
     * non-empty before anything else.
     */
    public void createNameField() {
        this.cardholderNameLayout = new TextInputLayout(mainActivity());
        this.cardholderNameLayout.setHint(this.getString(R.string.enterNameOnCard));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        this.cardholderNameLayout.setLayoutParams(fieldParams);

        CustomEditTextBox textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Copies the box's existing filters and places the length limit first and the alphabet
        // filter second, ahead of them. setFilters replaces the whole array, so the copy keeps the
        // box's own filters.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(textView.getFilters()));
        filterList.add(0, new InputFilter.LengthFilter(Constants.Validation.CREDITCARD_NAME_MAX.getValue()));
        filterList.add(1, new AlphabetInputFilter(true));
        InputFilter[] updatedFilterArray = new InputFilter[filterList.size()];
        updatedFilterArray = filterList.toArray(updatedFilterArray);
        textView.setFilters(updatedFilterArray);

        this.cardholderNameLayout.addView(textView);
        this.attachKeyboardListeners(textView, this.cardholderNameLayout, true);
        this.formContainer.addView(this.cardholderNameLayout);
    }

    /**
     * The phone field uses a text keyboard; only updateUI fills it, and the save handler does not
     * read it.
     */
    private void addPhoneField() {
        phoneLayout = new TextInputLayout(mainActivity());
        phoneLayout.setHint(getString(R.string.phoneNumber));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                FIELD_HEIGHT);

        phoneLayout.setLayoutParams(fieldParams);

        TextView textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        phoneLayout.addView(textView);
        attachKeyboardListeners(textView, phoneLayout, true);
        formContainer.addView(phoneLayout);
    }

    /**
     * Maps the card to a brand through StripeUtils and loads that brand's icon resource.
     */
    private Drawable getCardIcon(CreditCard creditCard) {
        return getDrawable(StripeUtils.toCardBrand(creditCard).getIcon());
    }

    /**
     * The checkbox copies the logged-in profile's address into the form.
     */
    public void createSameAsProfileCheckbox() {
        this.sameAsProfileCheckBox = new MMCCheckBox(this.mainActivity());
        this.sameAsProfileCheckBox.setText(this.getString(R.string.tellaboutregistration));
        this.sameAsProfileCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        this.sameAsProfileCheckBox.setLayoutParams(lp);
        this.sameAsProfileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Checking fills the five address fields from the profile and locks them. Unchecking
            // empties and unlocks them, discarding anything typed there before.
            public void onCheckedChanged(CompoundButton buttonView, boolean value) {
                ManualCardEntrySection.this.fillProfileFields(value);
                // If a field was active, this closes the keyboard, clears the flag and restores
                // the scroll view through the reset branch of
                // shiftSectionViewsOnKeyboardAppearDisappear.
                if (ManualCardEntrySection.this.mainActivity().sectionInitialized) {
                    ManualCardEntrySection.this.hideKeyboard();
                    ManualCardEntrySection.this.mainActivity().sectionInitialized = false;
                    ManualCardEntrySection.this.shiftSectionViewsOnKeyboardAppearDisappear(sameAsProfileCheckBox);
                }
            }
        });

        this.formContainer.addView(this.sameAsProfileCheckBox);

        // Hide the checkbox when a card is being viewed or no user profile is available
        if ((this.viewMode) || (AtspService2.sharedInstance().user() == null) || (AtspService2.sharedInstance().user().getProfile() == null)) {
            this.sameAsProfileCheckBox.setVisibility(View.GONE);
        }
    }

    public void createPostCodeField() {
        postCodeLayout = new TextInputLayout(mainActivity());
        postCodeLayout.setHint(getString(R.string.postcode));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        postCodeLayout.setLayoutParams(fieldParams);

        TextView textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // Uses the Done key rather than Next, so pressing it makes attachKeyboardListeners clear
        // sectionInitialized and restore the scroll view.
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textView.setMaxLines(1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // setFilters replaces any existing filters, leaving only the 10-character limit that the
        // save check also enforces.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        postCodeLayout.addView(textView);
        attachKeyboardListeners(textView, postCodeLayout, true);

        formContainer.addView(postCodeLayout);
    }

    /**
     * Builds a state field that takes no typing and opens a picker instead; it is hidden in
     * country mode, where the country field is shown.
     */
    private void createState() {
        stateLayout = new TextInputLayout(mainActivity());
        stateLayout.setHint(getString(R.string.stateProvinceText));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        stateLayout.setLayoutParams(lp);
        CustomEditTextBox textView = new CustomEditTextBox(mainActivity());

        // Not focusable, so no keyboard opens; the value comes only from the picker started by the
        // touch listener.
        textView.setFocusable(false);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Prefilled from userInfo's state when present, but updateUI later replaces it with the
        // card's state, which shows empty if null.
        if (userInfo.containsKey("state"))
            textView.setText((CharSequence) userInfo.get("state"));
        // The drop-down arrow appears only when the field can be edited.
        if (!viewMode && !readOnly) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.down_arrow), null);
        }

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on the finger-up event of a touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // When no states are loaded, or none came back, this shows a popup and returns
                    // true to consume the event.
                    if (stateNames.size() <= 0) {
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFailurePopup(mainActivity(), getString(R.string.NotStatesExistedForUS), null);
                            }
                        });
                        return true;
                    }
                    // As with the checkbox, an open keyboard is closed and the scroll view
                    // restored before the picker opens.
                    if (mainActivity().sectionInitialized) {
                        hideKeyboard();
                        mainActivity().sectionInitialized = false;
                        shiftSectionViewsOnKeyboardAppearDisappear(stateLayout);
                    }
                    showPickerView(mainActivity(), getString(R.string.periodSelectHeading), stateNames, new IPickerSelectionCallback() {
                        @Override
                        public void onItemSelected(String value, int index) {
                            // A null or empty pick leaves the current text unchanged.
                            if (value != null && !value.isEmpty()) {
                                textView.setText(value);
                            }
                        }

                        @Override
                        public void onSelectionCancelled() {

                        }
                    });
                }
                // Returning false lets the view's own handling continue, so the click listener
                // from attachKeyboardListeners still runs and sets sectionInitialized.
                return false;
            }
        });

        stateLayout.addView(textView);
        // Passing false keeps focus, click and IME events on this field from shifting the scroll
        // view; the touch listener above does its own reset.
        this.attachKeyboardListeners(textView, stateLayout, false);

        this.formContainer.addView(stateLayout);

        // Hidden in country mode, and the save handler then skips the state check.
        if (mainActivity().isAppDataFlagSetB()) {
            stateLayout.setVisibility(View.GONE);
        }
    }

    private void createCity() {
        cityLayout = new TextInputLayout(mainActivity());
        cityLayout.setHint(getString(R.string.city));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        cityLayout.setLayoutParams(fieldParams);

        TextView textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Prefilled from userInfo's city, but updateUI replaces it with the card's city.
        if (userInfo.containsKey("city"))
            textView.setText((CharSequence) userInfo.get("city"));
        cityLayout.addView(textView);
        attachKeyboardListeners(textView, cityLayout, true);

        formContainer.addView(cityLayout);
    }

    private void createStreetAddress() {
        streetAddressLayout = new TextInputLayout(mainActivity());
        streetAddressLayout.setHint(getString(R.string.streetAddressText));
        RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        streetAddressLayout.setLayoutParams(fieldParams);

        TextView textView = new CustomEditTextBox(mainActivity());
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Prefilled from userInfo's street_address, but updateUI replaces it with the card's
        // street address.
        if (userInfo.containsKey("street_address"))
            textView.setText((CharSequence) userInfo.get("street_address"));
        streetAddressLayout.addView(textView);
        attachKeyboardListeners(textView, streetAddressLayout, true);

        formContainer.addView(streetAddressLayout);
    }

    /**
     * Builds a country field that takes no typing and opens a picker of countryCodes names; it is
     * shown only in country mode.
     */
    private void createCountryField() {
        countryLayout = new TextInputLayout(mainActivity());
        countryLayout.setHint(MMCTextUtils.capitalizeFirst(getString(R.string.paymentMethodCountryTitle)));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);

        countryLayout.setLayoutParams(lp);
        CustomEditTextBox textView = new CustomEditTextBox(mainActivity());

        textView.setFocusable(false);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // userInfo's countryName is used as a prefill only when nobody is logged in, and updateUI
        // then replaces it with the card's country.
        if (AtspService2.sharedInstance().user() == null) {
            if (userInfo.containsKey("countryName")) {
                textView.setText((CharSequence) userInfo.get("countryName"));
            }
        }
        if (!viewMode && !readOnly) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.down_arrow), null);
        }

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The picker lists the countryCodes keys; while the map is empty, a popup is
                    // shown and the touch is consumed.
                    if (countryCodes.size() <= 0) {
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFailurePopup(mainActivity(), getString(R.string.NoCountryExistedForUS), null);
                            }
                        });
                        return true;
                    }
                    if (mainActivity().sectionInitialized) {
                        hideKeyboard();
                        mainActivity().sectionInitialized = false;
                        shiftSectionViewsOnKeyboardAppearDisappear(countryLayout);
                    }
                    // The entries come from a HashMap key set, so their order is neither sorted
                    // nor fixed.
                    showPickerView(mainActivity(), getString(R.string.paymentMethodCountry), new ArrayList<String>(countryCodes.keySet()), new IPickerSelectionCallback() {
                        @Override
                        public void onItemSelected(String value, int index) {
                            if (value != null && !value.isEmpty()) {
                                textView.setText(value);
                            }
                        }

                        @Override
                        public void onSelectionCancelled() {

                        }
                    });
                }
                return false;
            }
        });

        countryLayout.addView(textView);
        this.attachKeyboardListeners(textView, countryLayout, false);

        this.formContainer.addView(countryLayout);

        // Shown only in country mode, the reverse of the state field.
        if (!mainActivity().isAppDataFlagSetB())
            countryLayout.setVisibility(View.GONE);
    }

    /**
     * Vertical container for every field. It must exist before any field method adds to it and
     * before createScrollView wraps it.
     */
    public void createLayout() {
        formContainer = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        formContainer.setLayoutParams(lp);
        formContainer.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the delete icon in the navigation bar, along with the confirmation and delete request
     * behind it.
     */
    public void createBackButton() {
        deleteButton = new MMCButton(mainActivity());
        Drawable cancelIcon = getDrawable(R.drawable.delete);
        deleteButton.setBackground(cancelIcon);

        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(dpToPx(25), dpToPx(25));

        deleteButton.setLayoutParams(deleteButtonParams);
        // Starts transparent and at half scale; onAnimateAppear and onAnimateDisappear animate it
        // together with the other controls.
        deleteButton.setAlpha(0.0f);
        deleteButton.setScaleX(0.5f);
        deleteButton.setScaleY(0.5f);

        this.onLayout(deleteButton, new ILayoutHandler() {

            @Override
            public void onLayoutReady() {
                // Right-aligned 10 dp in from mSW and centred in a 35 dp band below mNavMarginTop.
                // With mSW at 1080, a 75 px icon and a density of 3, x = 1080 - 75 - 30 = 975.
                ManualCardEntrySection.this.deleteButton.setX(ManualCardEntrySection.this.mSW - ManualCardEntrySection.this.deleteButton.getWidth() - ManualCardEntrySection.this.dpToPx(10));
                ManualCardEntrySection.this.deleteButton.setY(ManualCardEntrySection.this.dpToPx(ManualCardEntrySection.this.mNavMarginTop) + (ManualCardEntrySection.this.dpToPx(35) - ManualCardEntrySection.this.deleteButton.getHeight()) / 2);
                // Stays visible only for a read-only card that is not in view mode; every other
                // combination makes it INVISIBLE, which still keeps its space.
                if (!ManualCardEntrySection.this.readOnly || ManualCardEntrySection.this.viewMode) {
                    ManualCardEntrySection.this.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        this.contentView().addView(deleteButton);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteButton.setEnabled(false);
                deleteButton.setClickable(false);
                // onConfirm only enables the icon again, while onCancel is the path that deletes
                // the card.
                showMessageWithTwoButton(mainActivity(), "", getString(R.string.deleteAccountMsg),
                        getString(R.string.saveDetails), getString(R.string.no), new IAlertCallback() {
                            @Override
                            public void onConfirm() {
                                deleteButton.setEnabled(true);
                                deleteButton.setClickable(true);
                            }

                            @Override
                            public void onCancel() {
                                mainActivity().showProgress(getString(R.string.loading));
                                final UserAccount user;
                                // Without a logged-in user, a bare UserAccount is built from
                                // userInfo's accountDN and token for this single call.
                                if (AtspService2.sharedInstance().user() == null) {

                                    user = new UserAccount();

                                    user.setAccountDN((String) userInfo.get("accountDN"));
                                    user.setAccessToken((String) userInfo.get("token"));
                                } else {
                                    user = AtspService2.sharedInstance().user();
                                }
                                // Uses userInfo's vin when it is set, otherwise the user's first
                                // vehicle; with neither, the null or empty vin is passed as it is.
                                String vin = (String) userInfo.get("vin");
                                if (vin == null || vin.isEmpty()) {
                                    if (user.getVehicles().length > 0) {
                                        vin = user.getVehicles()[0].vin();
                                    }
                                }
                                final DeleteCreditCardCall request = new DeleteCreditCardCall(user, creditCard.getCardId(), vin);
                                AtspService2.sharedInstance().send(request, new ResponseHandler2() {
                                    @Override
                                    public void handleResponse(final HashMap map) {
                                        mainActivity().dismissProgress();
                                        // On the UI thread...
                                        mainActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (map.containsKey("atsp_service_error")) {
                                                    deleteButton.setEnabled(true);
                                                    deleteButton.setClickable(true);

                                                    final Error error = (Error) map.get("atsp_service_error");

                                                    // Error detail 2007 gets its own delete-card message
                                                    // and stops here; other errors go to
                                                    // checkForSimpleErrorReason with an empty title.
                                                    if (error != null && error.getErrorDetail().equals("2007")) {

                                                        showFailurePopup(mainActivity(), getString(R.string.serviceErrorDeleteCard), new IPopupCallback() {
                                                            public void onPopupDismissed() {
                                                            }

                                                        });
                                                        return;
                                                    }
                                                    checkForSimpleErrorReason("", error);
                                                } else {
                                                    // On success, shows the popup and goes to account
                                                    // settings.
                                                    showSuccessPopup(mainActivity(), getString(R.string.deleteCardSuccess), null);
                                                    changeSection(new AccountSettingsSection(mainActivity()));

                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        });
            }
        });
    }

    /**
     * The height is mSH minus 200 dp, with 20 dp side margins, placed 150 dp down; for mSH 2000 at
     * a density of 3 that is 1400 px tall at y 450. resetViewsAsOriginal rebuilds these same
     * params.
     */
    public void createScrollView() {
        this.scrollView = new ScrollView(this.mainActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                mSH - dpToPx(200));
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0);

        this.scrollView.setLayoutParams(lp);
        this.scrollView.addView(this.formContainer);
        this.scrollView.setY(this.dpToPx(150));

        this.scrollView.setVerticalFadingEdgeEnabled(true);
        // Starts transparent; onAnimateAppear slides it in together with the title.
        this.scrollView.setAlpha(0.0F);

        this.contentView().addView(this.scrollView);
    }

    /**
     * Fetches the countries for the EU region and replaces countryCodes; it runs only in country
     * mode and shows progress until the response arrives.
     */
    private void loadCountries() {
        if (!this.mainActivity().isAppDataFlagSetB()) {
            return;
        }
        // The token comes from userInfo when it is non-empty, but a logged-in user's token
        // replaces it; with neither, the call is sent with an empty token.
        String accessToken = "";
        if (this.userInfo != null && this.userInfo.get("token") != null) {
            if (!((String) userInfo.get("token")).isEmpty()) {
                accessToken = (String) userInfo.get("token");
            }
        }
        if (AtspService2.sharedInstance().user() != null) {
            accessToken = AtspService2.sharedInstance().user().accessToken();
        }
        this.mainActivity().showProgress(this.getString(R.string.loading));
        AtspService2.sharedInstance().send(new GetAllCountriesCall(RegionAndCountry.RegionEnum.EU.code, accessToken), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap map) {
                ManualCardEntrySection.this.mainActivity().dismissProgress();
                // On an error response the previous map stays as it was.
                if (!map.containsKey("atsp_service_error")) {
                    countryCodes = (HashMap<String, String>) map.get("countries");
                    // A missing or empty result becomes a new empty map, so the picker's size
                    // check never sees null.
                    if (countryCodes == null || countryCodes.size() <= 0) {
                        countryCodes = new HashMap();
                    }
                }
            }
        });
    }

    /**
     * Fetches the states for the language component's country code and language code; it runs only
     * in state mode.
     */
    private void populateStates() {
        if (this.mainActivity().isAppDataFlagSetB()) {
            return;
        }
        String accessToken = "";
        if (this.userInfo != null && this.userInfo.get("token") != null) {
            if (!((String) userInfo.get("token")).isEmpty()) {
                accessToken = (String) userInfo.get("token");
            }
        }
        if (AtspService2.sharedInstance().user() != null) {
            accessToken = AtspService2.sharedInstance().user().accessToken();
        }
        this.mainActivity().showProgress(this.getString(R.string.loading));
        AtspService2.sharedInstance().send(new GetAllStatesCall(languageComponent.getCountry().countryCode, languageComponent.getLanguage().getLanguageCode(), accessToken), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap map) {
                mainActivity().dismissProgress();
                if (!map.containsKey("atsp_service_error")) {

                    // populate the states for the picker view
                    JSONArray jsonArray = (JSONArray) map.get("states");
                    // Each non-empty entry is appended. Nothing here clears stateNames, so a
                    // second successful load adds the same names again.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String state = jsonArray.optString(i, "");
                            if (!state.isEmpty()) {
                                stateNames.add(state);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Links a field's IME, focus, click and back-key events to sectionInitialized and, when
     * scrollOnShow is true, to the scroll-view shift. Every caller passes a CustomEditTextBox, as
     * the cast requires.
     */
    private void attachKeyboardListeners(final View editField, final View layout, final boolean scrollOnShow) {
        final CustomEditTextBox textView = (CustomEditTextBox) editField;

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Done means the keyboard is closing, so the flag is cleared and the shift call
                // restores the scroll view.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mainActivity().sectionInitialized = false;
                    if (scrollOnShow) {
                        shiftSectionViewsOnKeyboardAppearDisappear(layout);
                    }
                }
                // Next means another field becomes active, so the flag is set and the shift call
                // moves the scroll view up.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mainActivity().sectionInitialized = true;
                    if (scrollOnShow) {
                        shiftSectionViewsOnKeyboardAppearDisappear(layout);
                    }
                }
                // Returning false keeps the default IME handling, so focus still moves on Next and
                // the keyboard still closes on Done.
                return false;
            }
        });

        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Only gaining focus does anything here; losing focus is left to the next field's
                // focus event or to Done.
                if (focus) {
                    mainActivity().sectionInitialized = true;
                    if (scrollOnShow) {
                        shiftSectionViewsOnKeyboardAppearDisappear(layout);
                    }
                }
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity().sectionInitialized = true;
                if (scrollOnShow) {
                    shiftSectionViewsOnKeyboardAppearDisappear(layout);
                }
            }
        });

        // The back key always clears the flag and restores the scroll view, even for fields built
        // with scrollOnShow false.
        textView.setBackPressedListener(new CustomEditTextBox.BackPressedListener() {
            @Override
            public void onBackPressed(CustomEditTextBox editText) {
                mainActivity().sectionInitialized = false;
                shiftSectionViewsOnKeyboardAppearDisappear(layout);
            }
        });
    }

    /**
     * The button starts disabled; onDidAppear enables it.
     */
    @Override
    public void createNavigationBack() {
        super.createNavigationBack();

        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setClickable(false);

        this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second section change.
                ManualCardEntrySection.this.mBtnNavBack.setEnabled(false);
                ManualCardEntrySection.this.mBtnNavBack.setClickable(false);
                // From view mode, back returns to editing the same card by rebuilding this section
                // with viewMode false; the card object already holds the edits.
                if (ManualCardEntrySection.this.viewMode) {
                    ManualCardEntrySection.this.changeSection(new ManualCardEntrySection(ManualCardEntrySection.this.mainActivity(), creditCard, userInfo, false, scanSource, readOnly));
                } else {
                    // Otherwise the target depends on where the screen was opened from; any other
                    // scanSource value changes no section and leaves back disabled.
                    switch (scanSource) {
                        case REGISTRATION:
                            // During registration, the subscription screen is shown only when the
                            // isTrialExpired and isFleet prefs are both false; if either is true,
                            // the package list is shown.
                            if (!AppData.getInstance().getBooleanPref(ManualCardEntrySection.this.mainActivity(), "isTrialExpired") && !AppData.getInstance().getBooleanPref(ManualCardEntrySection.this.mainActivity(), "isFleet")) {
                                changeSection(new SubscriptionSection(ManualCardEntrySection.this.mainActivity(), userInfo));
                            } else {
                                changeSection(new PackageListSection(ManualCardEntrySection.this.mainActivity(), null, null, null));
                            }
                            break;
                        case ACCOUNTSETTINGS:
                            changeSection(new AccountSettingsSection(ManualCardEntrySection.this.mainActivity()));
                            break;
                        case STOREFRONT:
                            ManualCardEntrySection.this.changeSection(new PaymentMethodsSection(ManualCardEntrySection.this.mainActivity(), null, null, userInfo));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public String getClassName() {
        return "ManualCardEntrySection";
    }

    @Override
    public void onAnimateAppear() {
        this.animate(this.mBtnNavBack, 0, 500, 1.0F, 1.0F, 1, false);
        this.animate(this.deleteButton, 0, 500, 1.0F, 1.0F, 1, false);
        this.slide(this.mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        this.slide(this.scrollView, SlideDir.U, 50, false, false, 500, 50);
        this.animate(this.saveButton, 100, 500, 1.0F, 1.0F, 1, false);
        this.animate(this.scanButton, 150, 500, 1.0F, 1.0F, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        this.animate(this.mBtnNavBack, 0, 500, 0.0F, 0.0F, 0, true);
        this.animate(this.deleteButton, 0, 500, 0.0F, 0.0F, 0, true);
        this.slide(this.mNavTitle, SlideDir.U, 50, true, true, 500, 0);
        this.slide(this.scrollView, SlideDir.U, 50, true, true, 500, 50);
        this.animate(this.saveButton, 100, 500, 0.0F, 0.0F, 0, true);
        this.animate(this.scanButton, 150, 500, 0.0F, 0.0F, 0, true);
    }

    /**
     * Closes the keyboard and returns the scroll view to its original size and margins.
     */
    @Override
    public void onClickButtonFaq() {
        this.hideKeyboard();
        this.resetViewsAsOriginal();
    }

    /**
     * Undoes shiftViewsUp by rebuilding createScrollView's height and margins. The Y position is
     * not part of the params, so it stays where it is.
     */
    private void resetViewsAsOriginal() {
        RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH - dpToPx(200));
        newlp.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        scrollView.setLayoutParams(newlp);
    }

    /**
     * Single switch for every keyboard reaction: when sectionInitialized is true the given row is
     * shifted up, and when false the scroll view is restored. Callers set the flag before calling,
     * so that order matters.
     */
    private void shiftSectionViewsOnKeyboardAppearDisappear(View layout) {
        if (mainActivity().sectionInitialized) {
            shiftViewsUp(layout);
        } else {
            resetViewsAsOriginal();
        }
    }

    /**
     * This only acts when the field's bottom lies below mSH2. The work is posted so it runs after
     * pending layout. It shrinks the scroll view only while its height is still above mSH2, so
     * repeated calls do not shrink it further. For example, with mSH2 = 1000 px, a 240 px field
     * and a density of 3, the height becomes 760 and the scroll target the field's top less 60. The new params carry
     * no side margins; resetViewsAsOriginal puts them back.
     */
    private void shiftViewsUp(final View layout) {
        if (layout.getY() + layout.getHeight() > this.mSH2) {
            scrollView.post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    if (lp.height > mSH2) {
                        RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH2 - layout.getHeight());
                        scrollView.setLayoutParams(newlp);
                        scrollView.smoothScrollTo(0, (int) layout.getY() - dpToPx(20));
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread. When checked with no logged-in user or no profile, nothing changes;
     * otherwise state, city, street, post code and country come from the profile and are greyed
     * out and disabled. Card number, name, second line and phone are not touched.
     */
    private void fillProfileFields(final boolean useProfile) {
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (useProfile) {
                    if (AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().getProfile() == null) {
                        return;
                    }
                    ManualCardEntrySection.this.stateLayout.getEditText().setText(AtspService2.sharedInstance().user().getProfile().getState());
                    ManualCardEntrySection.this.stateLayout.getEditText().setTextColor(Color.GRAY);
                    ManualCardEntrySection.this.stateLayout.getEditText().setEnabled(false);
                    ManualCardEntrySection.this.cityLayout.getEditText().setText(AtspService2.sharedInstance().user().getProfile().getCity());
                    ManualCardEntrySection.this.cityLayout.getEditText().setTextColor(Color.GRAY);
                    ManualCardEntrySection.this.cityLayout.getEditText().setEnabled(false);
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setText(AtspService2.sharedInstance().user().getProfile().getStreetAddress());
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setTextColor(Color.GRAY);
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setEnabled(false);
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setText(AtspService2.sharedInstance().user().getProfile().getZip());
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setTextColor(Color.GRAY);
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setEnabled(false);
                    ManualCardEntrySection.this.countryLayout.getEditText().setText(AtspService2.sharedInstance().user().getProfile().getCountryName());
                    ManualCardEntrySection.this.countryLayout.getEditText().setTextColor(Color.GRAY);
                    ManualCardEntrySection.this.countryLayout.getEditText().setEnabled(false);
                } else {
                    ManualCardEntrySection.this.stateLayout.getEditText().setText("");
                    ManualCardEntrySection.this.stateLayout.getEditText().setTextColor(Color.BLACK);
                    ManualCardEntrySection.this.stateLayout.getEditText().setEnabled(true);
                    ManualCardEntrySection.this.cityLayout.getEditText().setText("");
                    ManualCardEntrySection.this.cityLayout.getEditText().setTextColor(Color.BLACK);
                    ManualCardEntrySection.this.cityLayout.getEditText().setEnabled(true);
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setText("");
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setTextColor(Color.BLACK);
                    ManualCardEntrySection.this.streetAddressLayout.getEditText().setEnabled(true);
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setText("");
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setTextColor(Color.BLACK);
                    ManualCardEntrySection.this.postCodeLayout.getEditText().setEnabled(true);
                    ManualCardEntrySection.this.countryLayout.getEditText().setText("");
                    ManualCardEntrySection.this.countryLayout.getEditText().setTextColor(Color.BLACK);
                    ManualCardEntrySection.this.countryLayout.getEditText().setEnabled(true);
                }
            }
        });
    }
}
