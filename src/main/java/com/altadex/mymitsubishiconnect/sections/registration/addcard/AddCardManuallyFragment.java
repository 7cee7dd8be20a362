/*
 * Collects a payment card and its billing address, checks them, and registers the card through
 * Stripe and the account service. onViewCreated decides where the card comes from: the fragment
 * arguments, the host activity's cardData, or the launching intent. It then wires every field and
 * calls updateUI. Saving takes two taps. While isViewOnly is false, validateAndSaveForm checks the
 * form, copies it into cardInfo and switches to a read-only review. The next tap runs
 * fetchStripeKey, then createStripePaymentMethod, then attachPaymentMethod, then refreshCardList,
 * which finishes the activity with the card as its result. In the editing flow, the activity's
 * close button becomes a remove-card action.
 */
package com.altadex.mymitsubishiconnect.sections.registration.addcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter;
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox;
import com.altadex.mymitsubishiconnect.views.MMCCheckBox;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Address;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.CardValidCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import app.creditcards.GetCreditCards;
import app.creditcards.UpdateCreditCard;
import app.http.calls.GetAllCountriesCall;
import app.http.calls.GetAllStatesCall;
import payment.AddCreditCardCall;
import payment.DeleteCreditCardCall;
import payment.GetPublishableKeyCall;

import org.json.JSONArray;

/**
 * Must be hosted by AddCreditCardActivity (a BaseActivity), because several methods cast
 * getActivity() to it to set the title, reach the close button and read cardData and scanSource.
 */
public class AddCardManuallyFragment extends Fragment {

    /**
     * Converts 80 dp to pixels once, when the class loads, through Utility.dpToPx.
     */
    private final static int cardFormMarginPx = (int) Utility.dpToPx(80);
    /**
     * Never null after onViewCreated, which falls back to an empty CreditCard. validateAndSaveForm
     * writes the address into it and buildCardParams reads that address back, so validation must
     * run before the Stripe step.
     */
    private CreditCard cardInfo;
    /**
     * Holds the set last reported by the card widget's CardValidCallback. validateAndSaveForm
     * reads its first element only when isCardValid is false.
     */
    private Set invalidCardFields;
    private Button submitButton;
    /**
     * True only when the activity's scanSource is VIEWCARD. It switches the success text to "card
     * updated" instead of "card added".
     */
    private boolean isViewCardFlow;
    /**
     * True when the card arrived through the fragment arguments. It shows the remove button, greys
     * the fields and hides the submit button.
     */
    private boolean isEditingCard;
    /**
     * Starts false and is updated on every widget input change, so an untouched widget fails
     * validation.
     */
    private boolean isCardValid;

    private MMCCheckBox useProfileAddressCheckBox;
    private LinearLayout formLayout;
    private ScrollView formScrollView;

    private TextInputLayout nameLayout;
    private CustomEditTextBox nameInput;

    private CardInputWidget cardInputWidget;

    private TextInputLayout zipLayout;
    private CustomEditTextBox zipInput;

    private TextInputLayout stateLayout;
    private CustomEditTextBox stateInput;

    private TextInputLayout cityLayout;
    private CustomEditTextBox cityInput;

    private TextInputLayout streetAddressLayout;
    private CustomEditTextBox streetAddressInput;

    private TextInputLayout countryLayout;
    private CustomEditTextBox countryInput;

    /**
     * Registration data handed over in the "userRegData" argument. The code reads these keys from
     * it: access_token, token, accountDN, vin, zip, street_address, city, state, country and
     * countryName. It is also returned to the caller under "user_info".
     */
    private HashMap userRegData = new HashMap<>();
    /**
     * Copied from the host activity in onActivityCreated.
     */
    private Constants.ScanCardFrom scanSource;
    /**
     * Filled on the UI thread by loadStates and shown by the state picker. It stays empty outside
     * the states flow, in which case tapping the field shows a "not available" popup instead.
     */
    private ArrayList stateList = new ArrayList<>();
    /**
     * Maps country display names to country codes. The picker lists the keys, and
     * validateAndSaveForm looks up the code for the chosen name. loadCountries replaces it
     * wholesale.
     */
    private HashMap countryMap = new HashMap<>();
    /**
     * Assigned by the delete and attach paths; refreshCardList then stores the reloaded cards on
     * this same object.
     */
    private UserAccount userAccount;
    private LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

    /**
     * False means the editable form; true means the read-only review, where the submit button
     * sends the card. validateAndSaveForm flips it to true.
     */
    public boolean isViewOnly = false;

    /**
     * Reloads the user's cards after a successful add and replaces cardInfo with the server copy
     * that has the same card id. It then shows a success popup and finishes the activity with
     * RESULT_OK, putting userRegData and cardInfo in the result intent.
     */
    private void refreshCardList() {
        // Fetch new set of cards and go back
        ((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading_indicator_update_message));

        GetCreditCards getCreditCards = new GetCreditCards(userAccount);

        AtspService2.sharedInstance().send(getCreditCards, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap result) {
                ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).dismissProgressDialog();

                        // The popup and finish below run whether or not this reload succeeded; on
                        // an error, cardInfo simply keeps the id set by attachPaymentMethod.
                        if (!result.containsKey("atsp_service_error")) {
                            ArrayList cards = (ArrayList) result.get("cards");

                            if (cards != null) {
                                userAccount.setCreditCards(cards);

                                for (Object mCard : cards) {
                                    CreditCard creditCard = (CreditCard) mCard;

                                    // Matches by card id string. For example, when
                                    // attachPaymentMethod set the id to "42", the listed card with
                                    // id "42" replaces cardInfo and the loop stops.
                                    if (cardInfo.getCardId().equals(creditCard.getCardId())) {
                                        cardInfo = creditCard;
                                        break;
                                    }
                                }
                            }
                        }

                        // The view-card flow reports an update; every other flow reports an added
                        // card.
                        String successString = getString((isViewCardFlow) ? R.string.card_updated_details : R.string.card_added);

                        ((BaseActivity) getActivity()).showAutoDismissPopup(getActivity(), successString, new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                                // Return to the card add/edit/view screen with a result, passing in view data
                                Intent resultData = new Intent();

                                // The host activity's caller receives the registration map and the
                                // final card under these two keys.
                                resultData.putExtra("user_info", userRegData);
                                resultData.putExtra("card_info", cardInfo);

                                // return from child activity to parent with
                                // updated credit card data
                                getActivity().setResult(Activity.RESULT_OK, resultData);
                                getActivity().finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Asks the account service for the Stripe publishable key, which createStripePaymentMethod
     * needs before it can build a PaymentMethod. The region and destination country sent with the
     * request come from the selected vehicle or, failing that, from stored preferences.
     */
    private void fetchStripeKey() {
        String accessToken;
        String region = "";
        String destinationCountry = "";

        // A logged-in user's token takes precedence; otherwise the registration map's
        // "access_token" is used, and a missing token becomes an empty string.
        if (AtspService2.sharedInstance().user() != null) {
            accessToken = AtspService2.sharedInstance().user().accessToken();
        }
        else {
            accessToken = (String) userRegData.get("access_token");
        }

        if (accessToken == null) {
            accessToken = "";
        }

        Vehicle activeVehicle = AppData.getInstance().getSelectedVehicle();
        if (activeVehicle != null) {
            region = (activeVehicle.getRegion() == null) ? "" : activeVehicle.getRegion();
            destinationCountry = (activeVehicle.getDestinationCountryCode() == null) ? "" : activeVehicle.getDestinationCountryCode();
        } else {
            // Without a selected vehicle, fall back to the stored preferences
            region = AppData.getInstance().getStringPref(getActivity(), "region");
            destinationCountry = AppData.getInstance().getStringPref(getActivity(), "destinationCountry");
        }

        // Region and destination codes are upper-cased before they are sent, so "eu" and "EU"
        // produce the same request.
        GetPublishableKeyCall publishableKeyCall = new GetPublishableKeyCall(accessToken, region.toUpperCase(), destinationCountry.toUpperCase());
        ((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading_indicator_update_message));

        AtspService2.sharedInstance().send(publishableKeyCall, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap result) {
                ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the progress dialog is closed and the submit button is
                        // re-enabled for another try. An error detail equal to "2008" shows the
                        // card-exists popup; any other error shows the generic error dialog.
                        if (result.containsKey("atsp_service_error")) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            submitButton.setEnabled(true);
                            submitButton.setClickable(true);
                            Error error = (Error) result.get("atsp_service_error");
                            if (error != null && error.getErrorDetail().equals("2008"))
                                ((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.error_card_exists), null);
                            else
                                ((BaseActivity) getActivity()).showErrorDialog(getActivity(), getString(R.string.error_body_text), error);

                        }
                        else {
                            // The progress dialog stays open here; the Stripe callbacks in
                            // createStripePaymentMethod dismiss it.
                            String key = (String) result.get("publishable_key");
                            createStripePaymentMethod(key);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only in the editing flow: retitles the screen and turns the activity's close button into a
     * delete action guarded by a confirmation alert. On a successful delete, the activity finishes
     * with RESULT_OK and an empty intent.
     */
    private void setupRemoveCardButton() {
        if (isEditingCard) {
            ((AddCreditCardActivity) getActivity()).setTitleText(getString(R.string.edit_card));

            final ImageButton actionButton = (ImageButton) ((AddCreditCardActivity) getActivity()).findViewById(R.id.add_card_close_button);

            // The layout may lack the button, in which case no remove action is offered.
            if (actionButton == null) {
                return;
            }

            actionButton.setVisibility(View.VISIBLE);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button is disabled while the alert is open so a second tap cannot stack
                    // dialogs; both alert outcomes either re-enable it or finish the activity.
                    actionButton.setEnabled(false);
                    actionButton.setClickable(false);

                    ((BaseActivity) getActivity()).showAlertDialog(getActivity(), "",
                            getString(R.string.delete_card_warning_msg), getString(R.string.save),
                            getString(R.string.popup_remove_text), new IAlertCallback() {
                                // onConfirm only restores the button; the deletion runs from
                                // onCancel below.
                                @Override
                                public void onConfirm() {
                                    actionButton.setEnabled(true);
                                    actionButton.setClickable(true);
                                }

                                @Override
                                public void onCancel() {

                                    ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading_indicator_update_message));

                                    // Without a logged-in user, the account is built from the
                                    // registration map's accountDN and "token" entries.
                                    if (AtspService2.sharedInstance().user() == null) {
                                        userAccount = new UserAccount();
                                        userAccount.setAccountDN((String) userRegData.get("accountDN"));
                                        userAccount.setAccessToken((String) userRegData.get("token"));
                                    } else {
                                        userAccount = AtspService2.sharedInstance().user();
                                    }

                                    String vin = (String) userRegData.get("vin");

                                    // When the registration map gives no VIN, the account's first
                                    // vehicle supplies one. With no vehicles either, vin stays
                                    // null or empty.
                                    if ((vin == null || vin.isEmpty()) && userAccount.getVehicles().length > 0)
                                        vin = userAccount.getVehicles()[0].vin();

                                    DeleteCreditCardCall deleteCreditCardCall = new DeleteCreditCardCall(AtspService2.sharedInstance().user(), cardInfo.getCardId(), vin);
                                    AtspService2.sharedInstance().send(deleteCreditCardCall, new ResponseHandler2() {
                                        @Override
                                        public void handleResponse(final HashMap result) {
                                            ((BaseActivity) getActivity()).dismissProgressDialog();

                                            // The service callback's UI work is posted to the main
                                            // thread before the buttons and dialogs are touched.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A failed delete re-enables the remove button so
                                                    // the user can try again.
                                                    if (result.containsKey("atsp_service_error")) {
                                                        actionButton.setEnabled(true);
                                                        actionButton.setClickable(true);
                                                        Error error = (Error) result.get("atsp_service_error");
                                                        ((BaseActivity) getActivity()).showErrorDialog(getActivity(), "", error);
                                                    }
                                                    else
                                                        ((BaseActivity) getActivity()).showAutoDismissPopup(getActivity(), getString(R.string.card_removed), new IPopupCallback() {
                                                            @Override
                                                            public void onPopupDismissed() {
                                                                // Return with a result
                                                                Intent resultData = new Intent();

                                                                getActivity().setResult(Activity.RESULT_OK, resultData);
                                                                getActivity().finish();
                                                            }
                                                        });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }

    /**
     * Returns the billing postcode: the logged-in profile's zip first, otherwise the registration
     * map's "zip", otherwise "". When a vehicle is selected, VehicleExt.formatPostCode then
     * reformats the value for that vehicle.
     */
    private String resolveZip() {
        UserAccount userAccount = AtspService2.sharedInstance().user();
        String zip = "";

        if (userAccount != null && userAccount.getProfile() != null) {
            zip = userAccount.getProfile().getZip();
        }
        else if (userRegData != null && userRegData.get("zip") != null) {
            zip = (String) userRegData.get("zip");
        }

        Vehicle activeVehicle = AppData.getInstance().getSelectedVehicle();
        if (activeVehicle != null)
            zip = VehicleExt.formatPostCode(activeVehicle, zip);

        return zip;
    }

    /**
     * Same precedence as resolveZip, without formatting: the profile's street address, then the
     * registration map's "street_address", then "".
     */
    private String resolveStreetAddress() {
        UserAccount userAccount = AtspService2.sharedInstance().user();
        String streetAddress = "";

        if (userAccount != null && userAccount.getProfile() != null) {
            streetAddress = userAccount.getProfile().getStreetAddress();
        }
        else if (userRegData != null && userRegData.get("street_address") != null) {
            streetAddress = (String) userRegData.get("street_address");
        }

        return streetAddress;
    }

    /**
     * Profile city, then the registration map's "city", then "".
     */
    private String resolveCity() {
        UserAccount userAccount = AtspService2.sharedInstance().user();
        String city = "";

        if (userAccount != null && userAccount.getProfile() != null) {
            city = userAccount.getProfile().getCity();
        }
        else if (userRegData != null && userRegData.get("city") != null) {
            city = (String) userRegData.get("city");
        }

        return city;
    }

    /**
     * Profile state, then the registration map's "state", then "".
     */
    private String resolveState() {
        UserAccount userAccount = AtspService2.sharedInstance().user();
        String state = "";

        if (userAccount != null && userAccount.getProfile() != null) {
            state = userAccount.getProfile().getState();
        }
        else if (userRegData != null && userRegData.get("state") != null) {
            state = (String) userRegData.get("state");
        }


        return state;
    }

    /**
     * Uses the profile's country name rather than its code, because the result fills the visible
     * country field. Falls back to the registration map's "country", then "".
     */
    private String resolveCountry() {
        UserAccount userAccount = AtspService2.sharedInstance().user();
        String country = "";

        if (userAccount != null && userAccount.getProfile() != null) {
            country = userAccount.getProfile().getCountryName();
        }
        else if (userRegData != null && userRegData.get("country") != null) {
            country = (String) userRegData.get("country");
        }


        return country;
    }

    /**
     * Compares the country code case-insensitively with the Japan enum's code. Before login the
     * code comes from the registration map; after login it comes from the profile, and a missing
     * profile yields false.
     */
    public boolean isJapanUser() {
        String country;

        if (AtspService2.sharedInstance().user() == null) {
            country = (String) userRegData.get("country");
        }
        else {
            country = (AtspService2.sharedInstance().user().getProfile() == null) ? null : AtspService2.sharedInstance().user().getProfile().getCountry();
        }

        return (country != null && country.equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.getCode()));
    }

    /**
     * The widget's own postal code entry is turned off because the postcode has its own field.
     * Each input change records whether the card is valid and which fields are invalid, for
     * validateAndSaveForm to read.
     */
    private void setupCardInput(View view) {
        cardInputWidget = (CardInputWidget) view.findViewById(R.id.add_card_widget);

        cardInputWidget.setPostalCodeEnabled(false);

        cardInputWidget.setCardValidCallback(new CardValidCallback() {
            @Override
            public void onInputChanged(boolean b, Set set) {
                isCardValid = b;
                invalidCardFields = set;
            }
        });
    }

    /**
     * Prefills the name from cardInfo when it has one, and restricts the name field to alphabetic
     * input.
     */
    private void setupNameField(View view) {
        nameLayout = (TextInputLayout) view.findViewById(R.id.card_name_disabled_input_layout);
        nameInput = view.findViewById(R.id.card_name);

        if (cardInfo.getName() != null && !cardInfo.getName().isEmpty())
            nameInput.setText(cardInfo.getName());

        // The alphabet filter is inserted at index 0 so that it runs before any filters already
        // declared on the view, since a TextView applies its filters in array order.
        ArrayList filters = new ArrayList<>(Arrays.asList(nameInput.getFilters()));

        // Gets rid of numbers, symbols, etc.
        filters.add(0, new AlphabetInputFilter(true));

        InputFilter[] newFilters = (InputFilter[]) filters.toArray(new InputFilter[filters.size()]);

        nameInput.setFilters(newFilters);
    }

    /**
     * The state field is hidden in the EU country-picker flow and is prefilled from the
     * registration map's "state".
     */
    private void setupStateField(View view) {
        stateInput = view.findViewById(R.id.card_state);
        stateLayout = (TextInputLayout) view.findViewById(R.id.card_state_disabled_input_layout);

        if (usesCountryPicker()) {
            stateLayout.setVisibility(View.GONE);
        }

        if (userRegData.containsKey("state")) {
            stateInput.setText((CharSequence) userRegData.get("state"));
        }

        // When a new card is added, the field shows a dropdown icon and cannot take focus, so the
        // keyboard never opens and state values come only from the picker.
        if (!isViewOnly && !isEditingCard) {
            Drawable icon = getActivity().getDrawable(R.drawable.drdwn_click_if);
            stateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            stateInput.setFocusable(false);
            stateInput.setFocusableInTouchMode(false);
        }

        // On finger-up, opens the picker over stateList. When the list is empty, it shows a popup
        // and returns true to consume the event. In every other case it returns false so normal
        // touch handling continues.
        stateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (stateList.size() > 0) {

                        ((BaseActivity) getActivity()).hideKeyboard();

                        // In the Thailand flow, "none" is moved to the front. For example, ["A",
                        // "none", "B"] becomes ["none", "A", "B"]. This changes the shared list
                        // itself, so later openings keep that order.
                        if (hasStatePicker() && stateList.contains(getString(R.string.none))) {
                            stateList.remove(getString(R.string.none));
                            stateList.add(0, getString(R.string.none));
                        }

                        ((BaseActivity) getActivity()).showPickerDialog(getActivity(), getString(R.string.states), stateList, new IPickerSelectionCallback() {
                            @Override
                            public void onItemSelected(String item, int position) {
                                if (item != null && !item.isEmpty()) {
                                    stateInput.setText(item);
                                }
                            }

                            @Override
                            public void onSelectionCancelled() {

                            }
                        });
                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.state_list_not_available), null);
                            }
                        });

                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Configures the city field as a single line of text with a Next action, and prefills it from
     * the registration map's "city".
     */
    private void setupCityField(View view) {
        cityLayout = (TextInputLayout) view.findViewById(R.id.card_city_disabled_input_layout);
        cityInput = view.findViewById(R.id.card_city);

        cityInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityInput.setMaxLines(1);
        cityInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        if (userRegData.containsKey("city"))
            cityInput.setText((CharSequence) userRegData.get("city"));
    }

    /**
     * Same setup as the city field, prefilled from the registration map's "street_address".
     */
    private void setupStreetAddressField(View view) {
        streetAddressLayout = (TextInputLayout) view.findViewById(R.id.card_streetAddress_disabled_input_layout);
        streetAddressInput = view.findViewById(R.id.card_streetAddress);

        streetAddressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        streetAddressInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        streetAddressInput.setMaxLines(1);
        streetAddressInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        if (userRegData.containsKey("street_address"))
            streetAddressInput.setText((CharSequence) userRegData.get("street_address"));
    }

    /**
     * The country field is only picked, never typed. It is prefilled from the registration map's
     * "countryName" only when no user is logged in.
     */
    private void setupCountryField(View view) {
        countryLayout = view.findViewById(R.id.country_disabled_input_layout);
        countryInput = (CustomEditTextBox) view.findViewById(R.id.country);

        countryInput.setFocusable(false);
        countryInput.setMaxLines(1);
        countryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        if (AtspService2.sharedInstance().user() == null && userRegData.containsKey("countryName")) {
            countryInput.setText((CharSequence) userRegData.get("countryName"));
        }

        // only show right-side arrow indicator if it's possible to pick a new country
        if (!isViewOnly && !isEditingCard) {
            Drawable icon = getActivity().getDrawable(R.drawable.drdwn_click_if);
            countryInput.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        // The country row is shown only in the EU flow, which is the mirror image of the state row
        // in setupStateField.
        if (!usesCountryPicker())
            countryLayout.setVisibility(View.GONE);

        countryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (countryMap.size() > 0) {

                        ((BaseActivity) getActivity()).hideKeyboard();

                        // The list order follows HashMap iteration, which is unspecified, so
                        // countries are not guaranteed to appear sorted.
                        ArrayList<String> countryList = new ArrayList<>(countryMap.keySet());
                        ((BaseActivity) getActivity()).showPickerDialog(getActivity(), getString(R.string.country), countryList, new IPickerSelectionCallback() {
                            @Override
                            public void onItemSelected(String item, int position) {
                                if (item != null && !item.isEmpty()) {
                                    countryInput.setText(item);
                                }
                            }

                            @Override
                            public void onSelectionCancelled() {

                            }
                        });
                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.country_list_not_available), null);
                            }
                        });
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Configures the postcode field with a postal-address input type and a Done action, and
     * scrolls the form to its end when the field gains focus.
     */
    private void setupZipField(View view) {
        zipLayout = view.findViewById(R.id.card_zip_disabled_input_layout);
        zipInput = view.findViewById(R.id.card_zip);

        zipInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        zipInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        zipInput.setMaxLines(1);
        zipInput.setTextColor(Color.BLACK);
        zipInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        zipLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && formScrollView != null) {
                    // Scrolls just far enough to show the bottom of the last child plus the
                    // padding. For example, a bottom of 1500 plus 20 padding, with scrollY 300 and
                    // height 1000, gives 1520 - 1300 = 220 px down.
                    View lastChild = formScrollView.getChildAt(formScrollView.getChildCount() - 1);
                    int bottom = lastChild.getBottom() + formScrollView.getPaddingBottom();
                    int smoothScrollBy = bottom - (formScrollView.getScrollY() +
                            formScrollView.getHeight());

                    formScrollView.smoothScrollBy(0, smoothScrollBy);
                }
            }
        });
    }

    /**
     * Checking the box fills the address from the profile and locks it; unchecking clears and
     * unlocks it. The box is hidden in view-only mode and whenever there is no logged-in user with
     * a profile; setupSubmitButton and updateUI later revisit this visibility.
     */
    private void setupProfileCheckBox(View view) {
        useProfileAddressCheckBox = (MMCCheckBox) view.findViewById(R.id.use_profile_address);

        useProfileAddressCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        useProfileAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setProfileAddressLocked(isChecked);

                ((BaseActivity) getActivity()).hideKeyboard();
            }
        });

        // use profile data is only valid for users who are logged in and have complete profile
        if (isViewOnly || AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().getProfile() == null)
            useProfileAddressCheckBox.setVisibility(View.GONE);
    }

    /**
     * Sets the button text and the picker icons to match isViewOnly, and installs the two-stage
     * submit. It must run after setupStateField, setupCountryField and setupProfileCheckBox,
     * because it uses their views.
     */
    private void setupSubmitButton(View view) {
        submitButton = (Button) view.findViewById(R.id.add_card_button);

        if (!isViewOnly) {
            submitButton.setText(R.string.save);

            // only need it to show while manually entering card
            if (AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().getProfile() != null)
                useProfileAddressCheckBox.setVisibility(View.VISIBLE);

            Drawable icon = getActivity().getDrawable(R.drawable.drdwn_click_if);
             stateLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
             countryLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        else {
            submitButton.setText(R.string.done);

            // only need it to show while manually entering card
             useProfileAddressCheckBox.setVisibility(View.GONE);

             stateLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
             countryLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The button is re-enabled by updateUI after validation, or by the failure branches of the
        // service and Stripe callbacks.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // disable button to prevent double-tap
                submitButton.setEnabled(false);
                submitButton.setClickable(false);

                // In view-only mode, an edited card is sent with UpdateCreditCard and a new card
                // goes through fetchStripeKey. In editable mode the tap only validates.
                if (isViewOnly) {
                    if (isEditingCard) {
                        ((BaseActivity)getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading_indicator_update_message));

                        // Sends the logged-in user and the current cardInfo. On success it returns
                        // the same result extras as refreshCardList and finishes the activity.
                        UpdateCreditCard updateCardCall = new UpdateCreditCard(AtspService2.sharedInstance().user(), cardInfo);

                        AtspService2.sharedInstance().send(updateCardCall, new ResponseHandler2() {
                            @Override
                            public void handleResponse(final HashMap result) {
                                ((BaseActivity)getActivity()).dismissProgressDialog();
                                ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result.containsKey("atsp_service_error")) {
                                            submitButton.setEnabled(true);
                                            submitButton.setClickable(true);

                                            Error error = (Error) result.get("atsp_service_error");

                                            // Field-level validation errors get their own popup;
                                            // only when none is shown does the generic add-card
                                            // error dialog appear.
                                            if (!showServiceValidationError(error)) {
                                                ((BaseActivity) getActivity()).showErrorDialog(getActivity(), getString(R.string.add_card_error_msg), error);
                                            }
                                        } else {
                                            String successString = getString((isViewCardFlow) ? R.string.card_updated_details : R.string.card_added);

                                            ((BaseActivity) getActivity()).showAutoDismissPopup(getActivity(), successString, new IPopupCallback() {
                                                @Override
                                                public void onPopupDismissed() {
                                                    // return to the card add/edit/view screen with a result, passing in view data
                                                    Intent resultData = new Intent();

                                                    resultData.putExtra("user_info", userRegData);
                                                    resultData.putExtra("card_info", cardInfo);

                                                    // return from child activity to parent with
                                                    // updated credit card data
                                                    getActivity().setResult(Activity.RESULT_OK, resultData);
                                                    getActivity().finish();
                                                }
                                            });
                                        }
                                    }
                                });
                            } // end handleResponse(HashMap)
                        });
                    }
                    else
                        fetchStripeKey();
                } else
                    validateAndSaveForm();
            }
        });

    }

    /**
     * Returns true only when the error detail equals "CT-ERROR-01" and a popup listing the payload
     * entries was shown. It expects a JSONArray payload in that case.
     */
    private boolean showServiceValidationError(Error error) {
        boolean showPopup = false;

        if (error.getErrorDetail().equalsIgnoreCase("CT-ERROR-01")) {
            JSONArray errorPayload = (JSONArray) error.getPayload();
            String errorMsg = getString(R.string.input_error) + " ";

            // Joins the trimmed entries with ", ". For example, ["\"name\"", " zip "] becomes the
            // input_error text, then a space, then "\"name\", zip", and the quote removal below
            // leaves "name, zip".
            for (int i = 0; i < errorPayload.length(); i++) {
                errorMsg += (i != 0) ? ", " : "";
                errorMsg += errorPayload.optString(i).trim();
            }

            errorMsg = errorMsg.replace("\"", "");

            ((BaseActivity)getActivity()).showPopup(getActivity(), errorMsg, null);
            showPopup = true;
        }

        return showPopup;
    }

    /**
     * EU flow only: loads the country list for the EU region into countryMap, used by the country
     * picker and for code lookup.
     */
    private void loadCountries() {
        if (!usesCountryPicker())
            return;

        String accessToken = "";

        // The registration "token" is used first, and a logged-in user's token then replaces it.
        if (userRegData != null && userRegData.get("token") != null && !((String) userRegData.get("token")).isEmpty())
            accessToken = (String) userRegData.get("token");

        if (AtspService2.sharedInstance().user() != null)
            accessToken = AtspService2.sharedInstance().user().accessToken();

        GetAllCountriesCall getCountriesCall = new GetAllCountriesCall(RegionAndCountry.RegionEnum.EU.code, accessToken);
        AtspService2.sharedInstance().send(getCountriesCall, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap result) {
                if (!result.containsKey("atsp_service_error")) {
                    // This assignment happens on the service callback's thread. An empty or
                    // missing result resets countryMap to an empty map, so the picker shows its
                    // "not available" popup.
                    countryMap = (HashMap) result.get("countries");

                    if (countryMap == null || countryMap.size() <= 0)
                        countryMap = new HashMap<>();  // pre-fill failed, so re-init the map
                }
            }
        });
    }

    /**
     * Non-EU flow only: loads states for the language component's country and language, and
     * appends every non-empty name to stateList.
     */
    private void loadStates() {
        if (usesCountryPicker())
            return;

        String accessToken = "";

        if (userRegData != null && userRegData.get("token") != null && !((String) userRegData.get("token")).isEmpty())
            accessToken = (String) userRegData.get("token");

        if (AtspService2.sharedInstance().user() != null)
            accessToken = AtspService2.sharedInstance().user().accessToken();

        GetAllStatesCall getCountriesCall = new GetAllStatesCall(languageComponent.getCountry().countryCode,
                languageComponent.getLanguage().getLanguageCode(), accessToken);
        AtspService2.sharedInstance().send(getCountriesCall, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap result) {
                if (!result.containsKey("atsp_service_error")) {
                    final JSONArray stateArray = (JSONArray) result.get("states");
                    if (stateArray != null && stateArray.length() > 0) {
                        // The list is changed inside a post to the state field, so the additions
                        // happen on the UI thread that also reads them in the touch listener.
                        stateInput.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stateArray.length(); i++) {
                                    String state = stateArray.optString(i, "");
                                    if (!state.isEmpty()) {
                                        stateList.add(state);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing one popup and
     * re-enabling the submit button. The order is: card, name present, name length, postcode,
     * state (non-EU), city, street, country (EU). On success it copies the values into cardInfo
     * and switches to the review state.
     */
    private void validateAndSaveForm() {
        String name = nameLayout.getEditText().getText().toString().trim();
        String inputZip = zipLayout.getEditText().getText().toString();
        String state = stateLayout.getEditText().getText().toString().trim();
        String city = cityLayout.getEditText().getText().toString().trim();
        String streetAddress = streetAddressLayout.getEditText().getText().toString().trim();
        String country = countryLayout.getEditText().getText().toString().trim();

        if (!isCardValid) {
            // Only the first invalid field is reported. "Cvc" and "Expiry" get their own messages,
            // and anything else gets the card-number message.
            CardValidCallback.Fields field = (CardValidCallback.Fields) invalidCardFields.toArray()[0];
            String errorMsg = getString(R.string.error_card_number);

            if (field.name().equalsIgnoreCase("Cvc")) {
                errorMsg = getString(R.string.error_card_cvc);
            }
            else if (field.name().equalsIgnoreCase("Expiry")) {
                errorMsg = getString(R.string.error_card_exp_date);
            }

            ((BaseActivity)getActivity()).showPopup(getActivity(), errorMsg, null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (name == null || !(name.length() > 0)) {
            ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.name_required), null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (name.length() > Constants.Validation.CREDITCARD_NAME_MAX.getValue()) {
            String maxString = StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.max_card_name_length), Constants.Validation.CREDITCARD_NAME_MAX.getValue());
            ((BaseActivity)getActivity()).showPopup(getActivity(), maxString, null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (inputZip == null || !(inputZip.length() > 0) || !(inputZip.trim().length() <= LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPostCodeFormat().getMaxLength())) {
            ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.zip_code_required), null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (!usesCountryPicker() && (state == null || !(state.length() > 0))) {
            ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.error_state_name), null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (city == null || !(city.length() > 0) || !(city.trim().length() <= Constants.Validation.DISTRICT_MAX.getValue())) {
            String maxString = StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.error_max_city_name), Constants.Validation.DISTRICT_MAX.getValue());
            ((BaseActivity)getActivity()).showPopup(getActivity(), maxString, null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (streetAddress == null || !(streetAddress.length() > 0) || !(streetAddress.trim().length() <= Constants.Validation.STREET_ADDRESS_MAX.getValue())) {
            String maxString = StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.error_max_street_name), Constants.Validation.STREET_ADDRESS_MAX.getValue());
            ((BaseActivity)getActivity()).showPopup(getActivity(), maxString, null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else if (usesCountryPicker() && (country == null || !(country.length() > 0))) {
            ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.error_country_name), null);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        else {
            // Name and postcode are stored as raw field text, while state, city, street and
            // country are stored trimmed.
            cardInfo.setName(nameLayout.getEditText().getText().toString());
            cardInfo.setZip(zipLayout.getEditText().getText().toString());
            cardInfo.setState(state);
            cardInfo.setCity(city);
            cardInfo.setStreetAddress(streetAddress);
            cardInfo.setCountry(country);
            // Gives null when the name is not in countryMap, for example outside the EU flow where
            // the map stays empty. buildCardParams then sends that code as the address country.
            cardInfo.setCountryCode((String) countryMap.get(country));

            // Flipping to view-only makes the next submit tap register the card; updateUI locks
            // the fields and relabels the button.
            isViewOnly = true;
            updateUI();
        }
    }

    /**
     * Runs on the UI thread. When checked, it fills state, city, street, postcode and country from
     * the resolve methods, then greys and disables each of those fields. When unchecked, it
     * empties all five and re-enables them, so any values typed before checking are not restored.
     */
    private void setProfileAddressLocked(final boolean isChecked) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isChecked) {
                    stateLayout.getEditText().setText(resolveState());
                    stateLayout.getEditText().setTextColor(Color.GRAY);
                    stateLayout.getEditText().setEnabled(false);

                    cityLayout.getEditText().setText(resolveCity());
                    cityLayout.getEditText().setTextColor(Color.GRAY);
                    cityLayout.getEditText().setEnabled(false);

                    streetAddressLayout.getEditText().setText(resolveStreetAddress());
                    streetAddressLayout.getEditText().setTextColor(Color.GRAY);
                    streetAddressLayout.getEditText().setEnabled(false);

                    zipLayout.getEditText().setText(resolveZip());
                    zipLayout.getEditText().setTextColor(Color.GRAY);
                    zipLayout.getEditText().setEnabled(false);

                    countryLayout.getEditText().setText(resolveCountry());
                    countryLayout.getEditText().setTextColor(Color.GRAY);
                    countryLayout.getEditText().setEnabled(false);
                    // Removes the country dropdown icon while the country is locked to the
                    // profile.
                    countryLayout.getEditText().setCompoundDrawables(null, null, null, null);
                }
                else {
                    stateLayout.getEditText().setText("");
                    stateLayout.getEditText().setTextColor(Color.BLACK);
                    stateLayout.getEditText().setEnabled(true);

                    cityLayout.getEditText().setText("");
                    cityLayout.getEditText().setTextColor(Color.BLACK);
                    cityLayout.getEditText().setEnabled(true);

                    streetAddressLayout.getEditText().setText("");
                    streetAddressLayout.getEditText().setTextColor(Color.BLACK);
                    streetAddressLayout.getEditText().setEnabled(true);

                    zipLayout.getEditText().setText("");
                    zipLayout.getEditText().setTextColor(Color.BLACK);
                    zipLayout.getEditText().setEnabled(true);

                    countryLayout.getEditText().setText("");
                    countryLayout.getEditText().setTextColor(Color.BLACK);
                    countryLayout.getEditText().setEnabled(true);
                }
            }
        });
    }

    /**
     * Attaches the Stripe PaymentMethod id to the account. On success it stores the returned card
     * id and calls refreshCardList. On failure it re-enables the submit button and shows an error.
     */
    private void attachPaymentMethod(PaymentMethod paymentMethod) {
        // The Stripe callback can arrive after the fragment has left its activity, and the code
        // below needs getActivity().
        if (!isAdded())
            return;

        // without a logged-in user, build the account from the registration data
        if (AtspService2.sharedInstance().user() == null) {
            userAccount = new UserAccount();
            userAccount.setAccountDN((String) userRegData.get("accountDN"));
            userAccount.setAccessToken((String) userRegData.get("access_token"));
        }
        else {
            userAccount = AtspService2.sharedInstance().user();
        }

        // also add vehicle id to add with card, if available
        String vin = (String) userRegData.get("vin");

        if ((vin == null || vin.isEmpty()) && userAccount.getVehicles().length > 0)
            vin = userAccount.getVehicles()[0].vin();

        // Passes the PaymentMethod id, the resolved VIN (possibly null or empty) and the constant
        // 1.
        AddCreditCardCall addCreditCardCall = new AddCreditCardCall(userAccount, paymentMethod.id, vin, 1);

        ((BaseActivity)getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading_indicator_update_message));

        AtspService2.sharedInstance().send(addCreditCardCall, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.containsKey("atsp_service_error")) {
                            ((BaseActivity)getActivity()).dismissProgressDialog();
                            submitButton.setEnabled(true);
                            submitButton.setClickable(true);

                            Error statusError = (Error) result.get("atsp_service_error");
                            // A "CT-ERROR-01" detail shows the card-exists popup. Other errors go
                            // through showServiceValidationError and fall back to the generic
                            // dialog. A null error only re-enables the button.
                            if (statusError != null && statusError.getErrorDetail().equals("CT-ERROR-01") ) {
                                ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.error_card_exists), null);
                            }
                            else if (statusError != null && !showServiceValidationError(statusError))
                                ((BaseActivity)getActivity()).showErrorDialog(getActivity(), getString(R.string.error_body_text), statusError);

                        } else {
                            // The integer id is stored as a string. For example, 42 becomes "42",
                            // which refreshCardList then matches against the reloaded cards.
                            if (result.containsKey("cardId")) {
                                int cardId = (Integer) result.get("cardId");
                                cardInfo.setCardId("" + cardId);

                                refreshCardList();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a Stripe client with the fetched key and creates a card PaymentMethod from
     * buildCardParams. Success goes on to attachPaymentMethod; failure dismisses the progress
     * dialog, re-enables submit and shows a generic popup.
     */
    private void createStripePaymentMethod(String publishableKey) {

        Stripe stripe = new Stripe(getActivity(), publishableKey);
        stripe.createPaymentMethod(PaymentMethodCreateParams.createCard(buildCardParams()), null, new ApiResultCallback<PaymentMethod>() {
            public void onSuccess(PaymentMethod paymentMethod) {
                onPaymentMethod(paymentMethod);
            }

            @Override
            public void onError(Exception e) {
                // The getActivity checks cover a callback that arrives after the fragment
                // detached.
                if (getActivity() != null)
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                submitButton.setEnabled(true);
                submitButton.setClickable(true);

                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).showPopup(getActivity(), getString(R.string.error_body_text), new IPopupCallback() {
                        @Override
                        public void onPopupDismissed() {
                        }
                    });
                }
            }

            public void onPaymentMethod(PaymentMethod paymentMethod) {
                if (getActivity() != null)
                    ((BaseActivity)getActivity()).dismissProgressDialog();

                attachPaymentMethod(paymentMethod);
            }
        });
    }

    /**
     * Combines the widget's card data with the address that validateAndSaveForm copied into
     * cardInfo, plus the cardholder name.
     */
    private CardParams buildCardParams() {

        CardParams params = cardInputWidget.getCardParams();
        UserAccount userAccount = AtspService2.sharedInstance().user();
        // When the profile checkbox is checked and a user is logged in, the country comes from the
        // profile's country code. Otherwise it is the code looked up from countryMap during
        // validation.
        String country = (useProfileAddressCheckBox.isChecked() && userAccount != null) ? userAccount.getProfile().getCountry() : cardInfo.getCountryCode();

        Address cardAddress = new Address.Builder()
                .setPostalCode(cardInfo.getZip())
                .setState(cardInfo.getState())
                .setCity(cardInfo.getCity())
                .setLine1(cardInfo.getStreetAddress())
                .setCountry(country)
                .build();

        params.setAddress(cardAddress);
        params.setName(cardInfo.getName());

        return params;
    }


    /**
     * True in the Thailand flow, where "none" is moved to the top of the state picker.
     */
    public boolean hasStatePicker() {
        return AppData.getInstance().isThailand(getContext());
    }

    /**
     * True in the EU flow, which shows the country picker and hides the state field.
     */
    public boolean usesCountryPicker() {
        return AppData.getInstance().isEu(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resizing the window for the keyboard keeps the focused field and the submit button
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Runs after onViewCreated, so isEditingCard is already known here.
        setupRemoveCardButton();

        // Picker data is loaded only for the editable form, and only one of the two lists is
        // loaded for the region.
        if (!isViewOnly) {
            if (usesCountryPicker())
                loadCountries();
            else
                loadStates();
        }

        scanSource = ((AddCreditCardActivity) getActivity()).scanSource;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_card_manually_fragment, container, false);
    }

    /**
     * Clears the host activity's cardData so a later fragment does not pick up this card, and
     * hides the close button that setupRemoveCardButton may have shown.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((AddCreditCardActivity) getActivity()).cardData = null;

        ImageButton closeButton = (ImageButton) ((AddCreditCardActivity) getActivity()).findViewById(R.id.add_card_close_button);

        if (closeButton != null)
            closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Resolves the card source and flags, falls back to an empty card, wires all the views,
     * reorders the address fields for Japan, and finally syncs everything through updateUI.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            Serializable data = bundle.getSerializable("card_info");

            // A card passed in the arguments means the saved-card editing flow.
            if (data != null && data instanceof CreditCard) {
                cardInfo = (CreditCard) data;
                isEditingCard = true;
            }

            data = bundle.getSerializable("userRegData");

            if (data != null && data instanceof HashMap)
                userRegData = (HashMap) data;
        }
        else if (((AddCreditCardActivity) getActivity()).cardData != null) {
            // With no arguments, a card placed on the activity (for example, by a scan step) is
            // treated as a new card.
            cardInfo = ((AddCreditCardActivity) getActivity()).cardData;
            isEditingCard = false;
        }

        // The VIEWCARD source takes priority over both earlier sources: the card comes from the
        // launching intent, editing is cleared and the view-card flow is set.
        if (requireActivity() instanceof AddCreditCardActivity
                && ((AddCreditCardActivity) requireActivity()).scanSource == Constants.ScanCardFrom.VIEWCARD) {

            cardInfo = (CreditCard) requireActivity().getIntent().getSerializableExtra("card_info");
            isEditingCard = false;
            isViewCardFlow = true;
        }

        if (cardInfo == null)
            cardInfo = new CreditCard("");

        formScrollView = view.findViewById(zendesk.commonui.R.id.scrollView);
        formLayout = view.findViewById(R.id.add_card_layout);

        setupCardInput(view);
        setupNameField(view);
        setupStateField(view);
        setupStreetAddressField(view);
        setupZipField(view);
        setupCityField(view);
        setupCountryField(view);
        setupProfileCheckBox(view);
        setupSubmitButton(view);

        // Moves country, postcode, state, city and street to successive positions after the name
        // field's original index, in that order, which keeps the layout in Japanese address order.
        if (isJapanUser()) {
            int idx = formLayout.indexOfChild(nameLayout);

            formLayout.removeView(countryLayout);
            formLayout.addView(countryLayout, idx + 1);

            formLayout.removeView(zipLayout);
            formLayout.addView(zipLayout, idx + 2);

            formLayout.removeView(stateLayout);
            formLayout.addView(stateLayout, idx + 3);

            formLayout.removeView(cityLayout);
            formLayout.addView(cityLayout, idx + 4);

            formLayout.removeView(streetAddressLayout);
            formLayout.addView(streetAddressLayout, idx + 5);
        }

        // Runs last, so the field values and lock states it applies replace those set by the setup
        // methods.
        updateUI();
    }

    /**
     * Pushes cardInfo into the widget and fields, and sets the title, button text, picker icons,
     * checkbox visibility and editability from isViewOnly and isEditingCard. It is called from
     * onViewCreated and again after successful validation.
     */
    public void updateUI() {

        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        cardInputWidget.setEnabled(true);

        String cNumber = cardInfo.getNumber();
        String cName = cardInfo.getName();
        String cExpiry = cardInfo.getExpiry();
        String cZip = cardInfo.getZip();
        String cState = cardInfo.getState();
        String cCity = cardInfo.getCity();
        String cAddress = cardInfo.getStreetAddress();
        String cCountry = cardInfo.getCountry();
        String cvc = "";

        // The CVC is shown only when it parses to a non-zero integer. For example, "123" is kept,
        // while "000" becomes "". Null or non-numeric values throw, the exception is caught, and
        // cvc stays "".
        try {
            int cvcCode = Integer.parseInt(cardInfo.getCvc());
            cvc = (cvcCode != 0) ? cardInfo.getCvc() : "";
        }
        catch (Exception e) {}

        int expMonth = 0;
        int expYear = 0;

        // The title is "save card" in review mode, "edit card" when editing, and otherwise "add
        // card manually", which also re-enables every input.
        if (isViewOnly) {
            ((AddCreditCardActivity)getActivity()).setTitleText(getString(R.string.save_card));
        }
        else if (isEditingCard) {
            ((AddCreditCardActivity)getActivity()).setTitleText(getString(R.string.edit_card));
        }
        else {
            ((AddCreditCardActivity)getActivity()).setTitleText(getString(R.string.add_card_manually));

            countryInput.setEnabled(true);
            countryInput.setFocusable(true);
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            streetAddressInput.setEnabled(true);
            streetAddressInput.setFocusable(true);
            zipInput.setEnabled(true);
            zipInput.setFocusable(true);
            stateInput.setEnabled(true);
            stateInput.setFocusable(true);
            cityInput.setEnabled(true);
            cityInput.setFocusable(true);
        }

        cNumber =  (cNumber == null) ? "" : cNumber;
        cName =  (cName == null) ? "" : cName;
        cvc =  (cvc == null) ? "" : cvc;
        cZip =  (cZip == null) ? "" : cZip;

        if (!TextUtils.isEmpty(cNumber)) {
            cardInputWidget.setCardNumber(cNumber);
        }

        if (!TextUtils.isEmpty(cvc)) {
            cardInputWidget.setCvcCode(cvc);
        }

        // Expects "month/year". For example, "07/27" gives setExpiryDate(7, 27). A value without
        // "/" leaves both numbers at 0, and the date is not set.
        if (!TextUtils.isEmpty(cardInfo.getExpiry())) {
            String[] expiry = cardInfo.getExpiry().split("/");

            if (expiry.length > 1) {
                expMonth = Integer.valueOf(expiry[0]);
                expYear = Integer.valueOf(expiry[1]);
            }
            if (expMonth != 0 && expYear != 0)
                cardInputWidget.setExpiryDate(expMonth, expYear);
        }

        nameLayout.getEditText().setText(cName);

        // In review mode, the postcode is shown reformatted for the selected vehicle.
        if (isViewOnly && AppData.getInstance().getSelectedVehicle() != null)
            cZip = VehicleExt.formatPostCode(AppData.getInstance().getSelectedVehicle(), cZip);
        zipLayout.getEditText().setText(cZip);

        stateLayout.getEditText().setText(cState);

        cityLayout.getEditText().setText(cCity);

        streetAddressLayout.getEditText().setText(cAddress);

        countryLayout.getEditText().setText(cCountry);

        EditText[] inputViews = {nameLayout.getEditText(), zipLayout.getEditText(), stateLayout.getEditText(), cityLayout.getEditText(),
                streetAddressLayout.getEditText(), countryLayout.getEditText()};

        for (int i = 0; i < inputViews.length; i++) {
            EditText tmpEditText = inputViews[i];

            // When editing, each field is first greyed and disabled here.
            if (isEditingCard) {
                tmpEditText.setTextColor(Color.GRAY);
                tmpEditText.setEnabled(false);
                tmpEditText.setFocusable(false);
            }
        }

        // An edited card offers no submit button or profile checkbox; its only action is the
        // remove button.
        if (isEditingCard) {
            useProfileAddressCheckBox.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        // The label is "done" in review mode and "save" in the editable form. The profile checkbox
        // and picker icons follow the same switch.
        submitButton.setText(isViewOnly ? R.string.done : R.string.save);
        if (!isViewOnly) {
            if (AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().getProfile() != null)
                useProfileAddressCheckBox.setVisibility(View.VISIBLE);

            Drawable icon = getActivity().getDrawable(R.drawable.drdwn_click_if);
            stateLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            countryLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        else {
            useProfileAddressCheckBox.setVisibility(View.GONE);
            stateLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            countryLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        cardInputWidget.setEnabled(!isViewOnly);

        // Last of all, every text field and the card widget are set from isViewOnly alone:
        // editable, focusable and clickable when false, locked when true, always with black text
        // on a transparent background.
        for (int i = 0; i < inputViews.length; i++) {
            EditText tmpEditText = inputViews[i];
            tmpEditText.setEnabled(!isViewOnly);
            tmpEditText.setBackgroundColor(Color.TRANSPARENT);
            tmpEditText.setFocusable(!isViewOnly);
            tmpEditText.setClickable(!isViewOnly);
            tmpEditText.setTextColor(Color.BLACK);
            tmpEditText.setFocusableInTouchMode(!isViewOnly);
        }
    }

}
