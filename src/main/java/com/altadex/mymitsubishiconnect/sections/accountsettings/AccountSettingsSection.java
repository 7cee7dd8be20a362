/*
 * Shows the account settings screen as an expandable list of login rows, profile rows, optional
 * stored-card and subscription groups, and a language preference group, with every group kept
 * expanded. The constructor starts fetchSettings, which chains into fetchProfileAndCards. Each
 * completed load calls buildItems to refill the shared groupData and childData lists that the
 * adapter reads by index. Child and group clicks map list positions back to those lists, then
 * switch to editing sections or launch card and store activities. A tap countdown on the title can
 * store a flag that keeps the language group visible for some countries.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.creditcards.GetCreditCards;
import app.preferences.GetUserPreferencesCall;
import app.remote.requests.UserInfoCall;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.BiometricUtility;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.LanguageExtKt;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.StripeUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.edit.EditingProfileSection;
import com.altadex.mymitsubishiconnect.sections.accountsettings.edit.EditingProfileSectionEU;
import com.altadex.mymitsubishiconnect.sections.accountsettings.edit.EditingProfileSectionID;
import com.altadex.mymitsubishiconnect.sections.accountsettings.edit.EditingProfileSectionPH;
import com.altadex.mymitsubishiconnect.sections.accountsettings.edit.EditingProfileSectionVN;
import com.altadex.mymitsubishiconnect.sections.registration.ManualCardEntrySection;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.AddCreditCardActivity;
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.dialog.EnablingFingerprintDialog;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Account Settings
 */
public class AccountSettingsSection extends Section implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Country codes for which buildItems hides the language group unless the dev flag is on, and
     * for which the title tap countdown can be installed outside production environments.
     */
    private final List supportedCountries = Arrays.asList(RegionAndCountry.CountryEnum.JAPAN.getCode(), RegionAndCountry.CountryEnum.AUSTRALIA.getCode(), RegionAndCountry.CountryEnum.PHILIPPINES.getCode());

    /**
     * Keys into settingsValues, written by fetchSettings; buildItems reads only the language
     * entry.
     */
    private final String timezoneKey = "timezone";
    private final String languagesKey = "languages";
    /**
     * Cards behind the stored payment group; card clicks look them up by card id, and
     * onActivityResume empties the list so the next load fetches them again.
     */
    private ArrayList<CreditCard> cards;
    /**
     * Preference values from the server or their fallbacks; empty until the first fetchSettings
     * response, which always comes before buildItems first runs.
     */
    private HashMap<String, String> settingsValues;
    private ExpandableListView listView;
    private AccountSettingsAdapter adapter;
    private LanguageComponent languageComponent;

    private boolean refreshing = true;
    /**
     * Loaded from the stored preference under devModeKey at construction; when true the language
     * group is kept and the title countdown is not installed.
     */
    private boolean devModeLanguage = false;
    /**
     * Destination country of the selected vehicle, used for payment enablement, the Japan row
     * order and the language group rule.
     */
    private String countryCode = "";
    /**
     * Counts title taps down from 7; reaching zero stores the dev flag, and two seconds without a
     * tap reset it to 7.
     */
    private int devTapsRemaining = 7;
    /**
     * Holds the pending reset so each new tap can cancel the previous two-second timer.
     */
    private Handler devTapHandler = null;
    /**
     * One toast reused for the countdown, so each tap replaces the shown text instead of stacking
     * toasts.
     */
    private Toast devTapToast = null;
    private final String devModeKey = "KEY_DEVMODE_LANGUAGE";

    /**
     * Tells what a row stands for; clicks and the adapter branch on it, groupholder marks group
     * headers and touchID selects the switch layout.
     */
    enum AccountField {
        groupholder, email, password, pin, touchID, fname, lname, address, address2, city, stateOrCountry, zip, mobilenumber, paymentCardType, addPaymentMethod, subscription, language, country

    }

    /* Group Data */
    private ArrayList<HashMap<String, AccountRow>> groupData = new ArrayList<>();
    /* Child Data */
    private ArrayList<HashMap<String, ArrayList<HashMap<String, AccountRow>>>> childData = new ArrayList<>();

    /**
     * Signed-in account from the service; its profile can be null until the UserInfoCall in
     * fetchProfileAndCards sets it.
     */
    private UserAccount user;

    /**
     * One list row: a title plus either a text value or a checked state, and for card rows an
     * extra holding the card id. equals is not overridden, so removing a header map in buildItems
     * matches only a map holding that same row instance.
     */
    class AccountRow {
        private String title, value, extra;
        private AccountField field;
        private boolean checked;

        /**
         * Text row; checked stays false and extra stays null.
         */
        public AccountRow(String title, String value, AccountField field) {
            this.title = title;
            this.value = value;
            this.field = field;
        }

        public AccountField getField() {
            return field;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getValue() {
            return value;
        }

        public String getExtra() {
            return extra;
        }

        public void setChecked(boolean value) {
            checked = value;
        }

        /**
         * Switch row; value stays null, which is why only the switch layout, whose binding needs
         * just a title, can show these rows.
         */
        public AccountRow(String title, boolean checked, AccountField field) {
            this.title = title;
            this.checked = checked;
            this.field = field;
        }

        /**
         * Card row; extra carries the card id that onChildClick compares with each card in cards.
         */
        public AccountRow(String title, String value, AccountField field, String extra) {
            this.title = title;
            this.value = value;
            this.field = field;
            this.extra = extra;
        }
    }

    /**
     * Runs for every switch change and takes the requested state from the row's stored flag, not
     * from the switch. Enabling without biometric hardware, or without enrolled credentials, only
     * shows a dialog and leaves the row and the saved setting as they were. Otherwise the new
     * value is saved in AppData, copied to the row and the list is redrawn, and turning it on also
     * shows a dialog.
     */
    private void toggleFingerprint() {
        // The switch row is the fourth child of the first group, present only when buildItems
        // added the touchID row after email, password and PIN.
        HashMap<String, AccountRow> rowMap = childData.get(0).get("section").get(3);
        AccountRow row = rowMap.get("child");

        boolean fpReader = AppData.getInstance().isBiometricSupported(mainActivity());
        // Flipping the stored flag gives the requested state, e.g. a row whose flag is false means
        // the user is turning it on.
        boolean enabling = !row.isChecked();

        if (enabling && !fpReader) {
            // Redraws while the row's flag is unchanged, so the switch is rebound to the stored
            // state.
            adapter.notifyDataSetChanged();
            showDialog(FingerprintConfirmDialog.newInstance(3456, 2222));
            return;
        }

        boolean enrolled = AppData.getInstance().isBiometricLoginAvailable(mainActivity());
        if (enabling && !enrolled) {
            adapter.notifyDataSetChanged();
            showDialog(EnablingFingerprintDialog.newInstance(5678));
        } else {

            // Saved before the row changes, so the next buildItems, which reads
            // isFingerprintEnabled, shows the same state.
            AppData.getInstance().setFingerprintEnabled(enabling);

            row.setChecked(enabling);
            adapter.notifyDataSetChanged();
            if (enabling)
                showDialog(EnablingFingerprintDialog.newInstance(7));
        }
    }

    /**
     * Rebuilds the headers and child lists from user, cards and settingsValues. Both lists are
     * filled in the same order, so groupData entry i is the header for childData entry i. Group
     * maps hold their row under "section" and child maps under "child". The order is login,
     * profile, stored cards if payment and a country config exist, subscriptions if payment
     * exists, then preferences.
     */
    private void buildItems() {
        // Clearing in place keeps the list objects the adapter was given, so a following
        // notifyDataSetChanged shows the new rows.
        groupData.clear();
        childData.clear();

        ArrayList<HashMap<String, AccountRow>> childSectionData = new ArrayList<>();
        HashMap<String, AccountRow> accountData = new HashMap<>();

        HashMap<String, ArrayList<HashMap<String, AccountRow>>> map = new HashMap<>();
        // Without a profile the email shows empty.
        accountData.put("child", new AccountRow(getString(R.string.login_email), user.getProfile() == null ? "" : user.getProfile().getEmail(), AccountField.email));
        childSectionData.add(accountData);

        accountData = new HashMap<>();
        // Password and PIN show fixed masks and are not read from the account.
        accountData.put("child", new AccountRow(getString(R.string.login_password), "********", AccountField.password));
        childSectionData.add(accountData);

        accountData = new HashMap<>();
        accountData.put("child", new AccountRow(getString(R.string.login_screen_pin), "****", AccountField.pin));
        childSectionData.add(accountData);

        // showFP decides whether the row exists. Its checked state needs both enrolled biometrics
        // and the saved flag, so a saved flag with no enrolment shows unchecked.
        boolean showFP = AppData.getInstance().isTouchIdEnabled(mainActivity());
        boolean enrolled = AppData.getInstance().isBiometricLoginAvailable(mainActivity());
        boolean isSet = AppData.getInstance().isFingerprintEnabled();

        if (showFP) {
            accountData = new HashMap<>();
            accountData.put("child", new AccountRow(getString(BiometricUtility.getStrings().getBaseStringLazy()), enrolled && isSet, AccountField.touchID));
            childSectionData.add(accountData);
        }

        // These login rows become childData entry 0; the header added next is groupData entry 0.
        map.put("section", childSectionData);

        //Personal Information
        HashMap<String, AccountRow> groupItem = new HashMap<>();
        groupItem.put("section", new AccountRow(getString(R.string.manage_user_personal_cardholder_information), "", AccountField.groupholder));
        groupData.add(groupItem);

        HashMap<String, ArrayList<HashMap<String, AccountRow>>> profileMap = new HashMap<>();
        // Profile rows are built now and added to childData later, at the same index as the header
        // below.
        profileMap.put("section", buildProfileRows());

        //Profile Information
        groupItem = new HashMap<>();
        groupItem.put("section", new AccountRow(getString(R.string.login_cardholder_info), "", AccountField.groupholder));
        groupData.add(groupItem);

        //Stored Payment Information
        HashMap<String, ArrayList<HashMap<String, AccountRow>>> cardMap = new HashMap<>();
        HashMap<String, ArrayList<HashMap<String, AccountRow>>> subscriptionMap = new HashMap<>();

        // The stored-card group needs both a payment-enabled country and a configured country; the
        // subscriptions group needs only payment.
        if (isPaymentEnabled()) {
            if (supportsLanguageChange()) {
                childSectionData = new ArrayList<>();
                // Each card becomes a row titled with its upper-cased brand, showing the mask
                // followed by its last digits, with its card id kept as extra.
                for (int i = 0; i < cards.size(); i++) {
                    accountData = new HashMap<>();
                    CreditCard card = cards.get(i);
                    String displayName = StripeUtils.toCardBrand(card).getDisplayName().toUpperCase();
                    accountData.put("child", new AccountRow(displayName, Constants.maskedPassword + card.getLastDigits(), AccountField.paymentCardType, card.getCardId()));
                    childSectionData.add(accountData);
                }
                // With no cards a single add row appears; onChildClick sends it to the add-card
                // activity.
                if (cards.isEmpty()) {
                    accountData = new HashMap<>();
                    accountData.put("child", new AccountRow(getString(R.string.cc_number_update_label), "", AccountField.addPaymentMethod));
                    childSectionData.add(accountData);
                }
                cardMap = new HashMap<>();
                cardMap.put("section", childSectionData);

                groupItem = new HashMap<>();
                groupItem.put("section", new AccountRow(getString(R.string.PAYMENT_STORED_PAYMENT_INFO), "", AccountField.groupholder));
                groupData.add(groupItem);
            }

            //Subscriptions
            childSectionData = new ArrayList<>();
            // The subscriptions group gets an empty child list; clicks on its header are handled
            // in onGroupClick.
            groupItem = new HashMap<>();
            subscriptionMap.put("section", childSectionData);
            groupItem.put("section", new AccountRow(getString(R.string.PAYMENT_SUBSCRIPTIONS).toUpperCase(), "", AccountField.groupholder));
            groupData.add(groupItem);
        }

        //Personal Preferences
        HashMap<String, ArrayList<HashMap<String, AccountRow>>> personalPrefs = new HashMap<>();
        childSectionData = new ArrayList<>();
        accountData = new HashMap<>();
        int resId = Utility.getLanguageStringResId(settingsValues.get(languagesKey));
        if (resId < 0) {
            String language = settingsValues.get(languagesKey);
            Objects.requireNonNull(language);
            LanguageExtKt.getLanguageDisplayName(language);
        } else {
            getString(resId);
        }
        // The row value is the raw language code from settingsValues, which onChildClick passes on
        // to EditPreferencesSection.
        accountData.put("child", new AccountRow(getString(R.string.setting_language), settingsValues.get(languagesKey), AccountField.language));
        childSectionData.add(accountData);
        personalPrefs.put("section", childSectionData);

        //Personal Preferences
        groupItem = new HashMap<>();
        groupItem.put("section", new AccountRow(getString(R.string.uc_machine_accessibility), "", AccountField.groupholder));
        groupData.add(groupItem);

        // Children are appended in the same order and under the same conditions as the headers
        // above, which keeps both lists index-aligned.
        childData.add(map);
        childData.add(profileMap);


        if (isPaymentEnabled()) {
            if (supportsLanguageChange()) {
                childData.add(cardMap);
            }
            childData.add(subscriptionMap);
        }
        childData.add(personalPrefs);


        // Hide the preferences group for these countries unless the dev option is on
        if (supportedCountries.contains(countryCode) && !devModeLanguage)  {
            // groupItem still refers to the preferences header, the last one added, so this pair
            // removes the last group from both lists and keeps them aligned.
            groupData.remove(groupItem);
            childData.remove(personalPrefs);
        }

    }

    /**
     * Creates the list below the navigation bar and hands the adapter the same groupData and
     * childData objects that buildItems refills. The constructor calls this after fetchSettings,
     * so the cards callback in the path with a loaded profile checks adapter for null.
     */
    private void setupListView() {
        listView = new ExpandableListView(mainActivity());
        // Height is mSH minus 100dp minus the nav top margin. For example, at 3x density with mSH
        // 2400 and a 20dp margin: 2400 − 300 − 60 = 2040 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mSH - dpToPx(100)) - dpToPx(mNavMarginTop));
        listView.setY(dpToPx(mMainItemMarginTop));
        contentView().addView(listView, params);

        // Every switch change goes to toggleFingerprint; this holds because the touchID row is the
        // only row using the switch layout.
        adapter = new AccountSettingsAdapter(mainActivity(), groupData, childData, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleFingerprint();
            }
        });
        listView.setAdapter(adapter);
        // onGroupClick consumes group clicks, so tapping a header does not collapse it.
        listView.setOnGroupClickListener(this);

        listView.setOnChildClickListener(this);
        // No group arrow is drawn, since getGroupView keeps every group expanded.
        listView.setGroupIndicator(null);
        // Starts fully transparent until the appear animation runs.
        listView.setAlpha(0);
        listView.setSelector(R.drawable.list_selector_account_settings);
    }

    /**
     * Builds the profile rows and orders them by region. The order matters because onChildClick
     * passes the clicked index to the editor as its focus. Indonesia, Vietnam and the Philippines
     * are tested before flag B, and the Japan order applies only when none of those match.
     */
    private ArrayList<HashMap<String, AccountRow>> buildProfileRows() {
        ArrayList<HashMap<String, AccountRow>> childSectionData;

        HashMap<String, AccountRow> fnameMap = new HashMap<>();
        // An addon is appended in parentheses when present, e.g. first name X with addon Y shows
        // "X (Y)"; without a profile the name is empty.
        String fName = user.getProfile() == null ? "" : user.getProfile().getFirstName() + (user.getProfile().getFirstNameAddon() == null ? "" : " (" + user.getProfile().getFirstNameAddon() + ")");
        String lName = user.getProfile() == null ? "" : user.getProfile().getLastName() + (user.getProfile().getLastNameAddon() == null ? "" : " (" + user.getProfile().getLastNameAddon() + ")");

        fnameMap.put("child", new AccountRow(getString(R.string.login_first_name), fName, AccountField.fname));
        HashMap<String, AccountRow> lnameMap = new HashMap<>();
        lnameMap.put("child", new AccountRow(getString(R.string.login_last_name), lName, AccountField.lname));
        HashMap<String, AccountRow> addressMap = new HashMap<>();
        addressMap.put("child", new AccountRow(getString(R.string.credit_card_address), user.getProfile() == null ? "" : user.getProfile().getAddressLine1(), AccountField.address));
        HashMap<String, AccountRow> address2 = new HashMap<>();
        // Without a profile this value is a single space rather than an empty string.
        address2.put("child", new AccountRow(getString(R.string.address2), user.getProfile() == null ? " " : user.getProfile().getAddressLine2(), AccountField.address2));
        HashMap<String, AccountRow> cityMap = new HashMap<>();
        cityMap.put("child", new AccountRow(getString(R.string.credit_card_City), user.getProfile() == null ? "" : user.getProfile().getCity(), AccountField.city));
        HashMap<String, AccountRow> stateMap = new HashMap<>();
        // Both branches label this row with the country string and show the profile's state;
        // inside the else branch flag B is false, so each inner conditional takes its second
        // option.
        if (mainActivity().isAppDataFlagSetB()) {
            stateMap.put("child", new AccountRow(getString(R.string.update_profile_country), user.getProfile() == null ? "" : user.getProfile().getState(), AccountField.stateOrCountry));
        } else {
            stateMap.put("child", new AccountRow(mainActivity().isAppDataFlagSetB() ? getString(R.string.credit_card_State) : getString(R.string.update_profile_country), user.getProfile() == null ? "" : mainActivity().isAppDataFlagSetB() ? user.getProfile().getCountry() : user.getProfile().getState(), AccountField.stateOrCountry));
        }
        HashMap<String, AccountRow> country = new HashMap<>();
        // This separate country row is placed only in the flag B order.
        country.put("child", new AccountRow(getString(R.string.credit_card_State), user.getProfile() == null ? "" : user.getProfile().getCountry(), AccountField.country));
        HashMap<String, AccountRow> zipMap = new HashMap<>();
        String zipStr = mainActivity().isAppDataFlagSetB() ? getString(R.string.credit_card_zip) : getString(R.string.update_profile_zip);
        zipMap.put("child", new AccountRow(zipStr, user.getProfile() == null ? "" : user.getProfile().getZip(), AccountField.zip));
        HashMap<String, AccountRow> mobilephoneMap = new HashMap<>();
        UserAccount.Profile prof = user.getProfile();
        String mobileNumber;
        String callingCode;
        // With flag B the number shows as calling code, a space and the formatted number. An
        // invalid code is replaced by an empty string, leaving a leading space before the number.
        if (mainActivity().isAppDataFlagSetB()) {
            callingCode = prof == null ? "" : prof.getIsdCountryCode().trim();
            if (!MMCTextUtils.isValidCallingCode(callingCode)) {
                callingCode = "";
            }
            // prefix the number with the calling code
            mobileNumber = callingCode + " " + MMCTextUtils.formatPhoneNumber(callingCode, prof != null ? prof.getMobilePhone().trim() : "");
        } else {
            // Other regions use the country's phone format and fall back to the trimmed raw number
            // when the formatter returns null. This branch reads the profile directly, so it needs
            // one.
            CharSequence formattedMobileNumber = languageComponent.getCountry().getCountryConfig().getPhoneNumberFormat().formatNumber(prof.getMobilePhone().trim());
            mobileNumber = formattedMobileNumber != null ? formattedMobileNumber.toString() : prof.getMobilePhone().trim();
        }

        mobilephoneMap.put("child", new AccountRow(getString(R.string.mobile_number), mobileNumber, AccountField.mobilenumber));

        childSectionData = new ArrayList<>();

        // Japan lists the last name first; EU adds the second address line and the country
        if (mainActivity().isIndonesiaRegion() || mainActivity().isVietnamRegion() || mainActivity().isPhilippinesRegion()) {

            childSectionData.add(fnameMap);
            childSectionData.add(lnameMap);
            childSectionData.add(addressMap);
            childSectionData.add(cityMap);
            childSectionData.add(stateMap);
            childSectionData.add(zipMap);
            childSectionData.add(mobilephoneMap);
        } else  if (mainActivity().isAppDataFlagSetB()) {
            childSectionData.add(fnameMap);
            childSectionData.add(lnameMap);
            childSectionData.add(addressMap);
            childSectionData.add(address2);
            childSectionData.add(zipMap);
            childSectionData.add(cityMap);
            childSectionData.add(stateMap);
            childSectionData.add(country);
            childSectionData.add(mobilephoneMap);
        } else if (countryCode.equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.getCode())) {
            childSectionData.add(lnameMap);
            childSectionData.add(fnameMap);
            childSectionData.add(zipMap);
            childSectionData.add(stateMap);
            childSectionData.add(cityMap);
            childSectionData.add(addressMap);
            childSectionData.add(mobilephoneMap);
        } else {
            childSectionData.add(fnameMap);
            childSectionData.add(lnameMap);
            childSectionData.add(addressMap);
            childSectionData.add(cityMap);
            childSectionData.add(stateMap);
            childSectionData.add(zipMap);
            childSectionData.add(mobilephoneMap);
        }

        return childSectionData;
    }


    /**
     * Loads preferences behind a progress indicator, fills both settingsValues keys and always
     * continues with fetchProfileAndCards, even after a service error.
     */
    private void fetchSettings() {
        mainActivity().showProgress(getString(R.string.progressbar_wait));
        GetUserPreferencesCall call = new GetUserPreferencesCall(user);
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                mainActivity().dismissProgress();
                // On a service error both keys become empty strings, so the language row later
                // shows an empty value.
                if (response.containsKey("atsp_service_error")) {
                    settingsValues.put(timezoneKey,"");
                    settingsValues.put(languagesKey,"");
                } else {
                    // Fall back to defaults when the timezone or language is empty
                    settingsValues.put(timezoneKey, TextUtils.isEmpty(response.get("preferredTimezone").toString()) ? TimeZone.getDefault().getID() : response.get("preferredTimezone").toString());
                    // Like the timezone above, which falls back to the device's default zone ID,
                    // an empty language code falls back to the current language component's code.
                    // Both keys must be present in the response, since their values are converted
                    // to strings directly.
                    settingsValues.put(languagesKey, !TextUtils.isEmpty(response.get("preferredLanguageCode").toString()) ? response.get("preferredLanguageCode").toString() : languageComponent.getLanguage().getLanguageCode());
                }

                // Chained here so buildItems, which is only reached through fetchProfileAndCards,
                // never runs before settingsValues has a language entry.
                fetchProfileAndCards();
            }
        });
    }

    /**
     * Makes sure the profile and cards are loaded, then rebuilds the rows. With a profile and
     * cached cards it rebuilds at once. With a profile but no cards it fetches the cards. Without
     * a profile it loads the profile first, then the cards. Service callbacks hand the rebuild to
     * the UI thread through runOnUiThread.
     */
    private void fetchProfileAndCards() {
        if (user != null && user.getProfile() != null) {
            if (cards != null && cards.size() != 0) {
                buildItems();
            } else {
                mainActivity().showProgress(getString(R.string.progressbar_wait));
                GetCreditCards call = new GetCreditCards(AtspService2.sharedInstance().user());
                AtspService2.sharedInstance().send(call, new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap d) {
                        mainActivity().dismissProgress();
                        // A card error shows a message but still reaches the rebuild below, so the
                        // profile rows appear without cards.
                        if (d.containsKey("atsp_service_error")) {
                            checkForSimpleErrorReason(getString(R.string.error_server_unavailable), (com.valrira.atsp.service.model.exception.Error) d.get("atsp_service_error"));
                        } else {
                            ArrayList<CreditCard> cards = (ArrayList<CreditCard>) d.get("cards");
                            if (cards != null) {
                                // Adds to the field, not the local list of the same name; this
                                // path runs only while the field is empty, so nothing is
                                // duplicated.
                                AccountSettingsSection.this.cards.addAll(cards);
                            }
                        }
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the rebuild when setupListView has not created the adapter
                                // yet.
                                if (adapter != null) {
                                    buildItems();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
            return;
        }

        // The profile is missing, so load it before the cards
        mainActivity().showProgress(getString(R.string.progressbar_wait));
        // The profile is absent, so it is loaded first and the cards are fetched inside its
        // callback.
        AtspService2.sharedInstance().send(new UserInfoCall(user), new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap d) {
                // A profile error ends the chain: no cards are fetched and no rebuild happens.
                if (d.containsKey("atsp_service_error")) {
                    mainActivity().dismissProgress();
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkForSimpleErrorReason(getString(R.string.account_settings_error), (com.valrira.atsp.service.model.exception.Error) d.get("atsp_service_error"));
                        }
                    });
                } else {
                    // Stored on the shared user so buildItems and buildProfileRows can read it.
                    user.setProfile((UserAccount.Profile) d.get("userprofile"));
                    GetCreditCards call = new GetCreditCards(AtspService2.sharedInstance().user());
                    AtspService2.sharedInstance().send(call, new ResponseHandler2() {
                        @Override
                        public void handleResponse(HashMap response) {
                            mainActivity().dismissProgress();
                            if (response.containsKey("atsp_service_error")) {
                                shortToast(getString(R.string.error_server_unavailable));
                            } else {
                                ArrayList<CreditCard> cards = (ArrayList<CreditCard>) response.get("cards");
                                if (cards != null) {
                                    for (int i = 0; i < cards.size(); i++) {
                                        // Only cards not already in the list, by
                                        // CreditCard.equals, are added.
                                        if (!AccountSettingsSection.this.cards.contains(cards.get(i))) {
                                            AccountSettingsSection.this.cards.add(cards.get(i));
                                        }
                                    }
                                }
                            }
                            // Rebuilds even after a card error, so the profile rows still show.
                            mainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildItems();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Sets up shared state before the first fetch: empty cards and settings, the language
     * component, the dev flag, the account and the vehicle's country. The navigation title is
     * created after countryCode and devModeLanguage are set, because it uses both to decide
     * whether to install the tap countdown.
     */
    public AccountSettingsSection(MainActivity2 parent) {
        super(parent);
        cards = new ArrayList<>();
        settingsValues = new HashMap<>();
        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

        refreshing = false;
        devModeLanguage = AppData.getInstance().getBooleanPref(parent, devModeKey);

        user = AtspService2.sharedInstance().user();
        // Needs a selected vehicle to read the destination country.
        countryCode = AppData.getInstance().getSelectedVehicle().getDestinationCountryCode();

        fetchSettings();
        createNavigationTitle(50);
        createNavigationBack();
        setupListView();
    }

    /**
     * Asks AppData about countryCode; this decides whether the card and subscription groups exist
     * and how click positions 2 and 3 are handled.
     */
    private boolean isPaymentEnabled() {
        return AppData.getInstance().isCountryEnabled(true, countryCode);
    }

    /**
     * True when a country is configured: the country settings hold no stored-cards switch, so every
     * configured country keeps its cards. This decides whether the stored-payment group is built.
     */
    private boolean supportsLanguageChange() {
        // Reads the provider's current component each time rather than the one stored in
        // languageComponent at construction.
        return LanguageComponentProvider.INSTANCE.getComponent().getCountry() != null;
    }

    /**
     * Handle Dev Menu taps
     */
    private void onTitleClick(View v) {
        // Every title tap counts toward the dev countdown.
        onDevTap();
    }

    private void resetDevTaps() {
        devTapsRemaining = 7;
    }

    /**
     * Counts taps down. At zero it stores the dev flag and replaces this screen with a new
     * instance, whose constructor reads the flag and keeps the language group. For example,
     * starting from 7, the fifth tap leaves 2 and starts the toast, and the seventh reaches 0.
     */
    private void onDevTap() {
        devTapsRemaining--;

        if (devTapsRemaining == 0) {
            AppData.getInstance().setBooleanPref(mainActivity(), devModeKey, true);
            changeSection(new AccountSettingsSection(mainActivity()));
        }
        // Below 3 remaining, each tap cancels and reshows the single toast with the new count.
        if (devTapsRemaining < 3) {
            if (devTapToast == null) {
                devTapToast = Toast.makeText(mainActivity(), "Tap to show Language Section on this Screen, remaining: " + devTapsRemaining, Toast.LENGTH_SHORT);
            }
            devTapToast.cancel();
            devTapToast.setText("Tap to show Language Section on this Screen, remaining: " + devTapsRemaining);
            devTapToast.show();
        }
        // Drops the pending reset so only the latest tap's timer can restore the count.
        if (devTapHandler != null) {
            devTapHandler.removeCallbacksAndMessages(null);
            devTapHandler = null;
        }

        devTapHandler = new Handler();
        // Two seconds after the last tap the countdown goes back to 7.
        devTapHandler.postDelayed(() -> resetDevTaps(), 2000);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                changeSection(new SettingsSection(mainActivity()));
            }
        });
    }

    @Override
    protected void createNavigationTitle(int maxWidth) {
        super.createNavigationTitle(maxWidth);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavTitle.setText(mainActivity().getResources().getString(R.string.accountsettings));

        String env = AppData.getInstance().getEnvironment(mainActivity(), "prod");
        // The countdown is installed only outside the three production environments, for the
        // listed countries, and while the dev flag is off.
        if (!env.equals("prod") && !env.equals("eu-prod") && !env.equals("asean-prod") && supportedCountries.contains(countryCode) && !devModeLanguage) {
            mNavTitle.setOnClickListener(view -> onTitleClick(view));
        }
    }

    @Override
    public String getClassName() {
        return "AccountSettingsSection";
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        cards.clear();
        refreshing = true;
        fetchSettings();
    }

    @Override
    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(listView, SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(listView, SlideDir.U, 50, true, true, 500, 0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DLog.logDebug("AccountSettingsSection", "groupPosition = " + groupPosition + ", childPosition = " + childPosition + ", id = " + id);
        int gPosition = groupPosition;
        // Four groups occur, for example, as login, profile, subscriptions and preferences.
        // Position 3 is then sent to case 4, which handles language rows.
        if (groupData.size() == 4 && groupPosition == 3) {
            gPosition = groupPosition + 1;
        }

        HashMap<String, ArrayList<HashMap<String, AccountRow>>> rowMap;
        ArrayList<HashMap<String, AccountRow>> row;
        HashMap<String, AccountRow> childRow;
        switch (gPosition) {
            case 0: { //Login
                // Reads with groupPosition, not gPosition, so the lookup stays within childData
                // after the remap.
                rowMap = childData.get(groupPosition);
                row = rowMap.get("section");
                childRow = row.get(childPosition);
                AccountRow childMap = childRow.get("child");
                switch (childMap.getField()) {
                    case touchID:
                        break;
                    case password:
                    case email:
                        // Email and password share one edit section, which receives the row to
                        // know which field was clicked.
                        changeSection(new EditLoginInfoSection(mainActivity(), childMap));
                        break;
                    case pin:
                        changeSection(new EditPinEnterSection(mainActivity(), true));
                        break;
                }
                break;
            }
            case 1: { //ProfileInfo
                Map<String, String> map = Utility.createUserInfoMap(user);
                // The child index becomes the editor's focus and follows buildProfileRows' order,
                // e.g. in the Japan order index 0 is the last name.
                map.put("edit_profile_focus", "" + childPosition);
                // Flag B is tested before the regions here, the reverse of buildProfileRows.
                if (mainActivity().isAppDataFlagSetB()) {
                    changeSection(new EditingProfileSectionEU(mainActivity(), map, 2));
                } else if (mainActivity().isIndonesiaRegion()) {
                    changeSection(new EditingProfileSectionID(mainActivity(), map, 2));
                } else if (mainActivity().isVietnamRegion()) {
                    changeSection(new EditingProfileSectionVN(mainActivity(), map, 2));
                } else if (mainActivity().isPhilippinesRegion()) {
                    changeSection(new EditingProfileSectionPH(mainActivity(), map, 2));
                } else {
                    changeSection(new EditingProfileSection(mainActivity(), map, 2));
                }
                break;
            }
            case 2: { //Stored Payment Info
                if (isPaymentEnabled()) {
                    rowMap = childData.get(groupPosition);
                    row = rowMap.get("section");
                    childRow = row.get(childPosition);
                    AccountRow childMap = childRow.get("child");

                    // Card rows find their card by the id stored in extra.
                    if (childMap.getField() == AccountField.paymentCardType) {
                        for (int i = 0; i < cards.size(); i++) {
                            if (cards.get(i).getCardId().equals(childMap.getExtra())) {
                                CreditCard card = cards.get(i);
                                // Changes the card object held in cards itself: the number becomes
                                // the mask plus last digits, and the expiration is split at half
                                // its length. For example, "1225" has length 4 and becomes "12" +
                                // "/" + "25" = "12/25".
                                card.setNumber(Constants.maskedPassword + cards.get(i).getLastDigits());
                                int length = card.getExpiration().length();
                                String beforeExpiration = card.getExpiration().substring(0, length / 2) + "/";
                                String afterExpiration = card.getExpiration().substring(length / 2, length);
                                card.setExpiration(beforeExpiration + afterExpiration);

                                changeSection(new ManualCardEntrySection(mainActivity(), card, null, false, Constants.ScanCardFrom.ACCOUNTSETTINGS, true));
                                // Returns once a match is found; if no card id matches, the click
                                // does nothing.
                                return false;
                            }
                        }
                    } else {
                        // Adding is allowed only while the card count is below
                        // Constants.maxRetryCount; otherwise a warning popup is shown.
                        if (cards.size() < Constants.maxRetryCount) {
                            Intent intent = new Intent(mainActivity(), AddCreditCardActivity.class);
                            intent.putExtra("add_credit_card_from", Constants.ScanCardFrom.ACCOUNTSETTINGS.getValue());
                            mainActivity().startActivityForResult(intent, Constants.ScanCardFrom.ACCOUNTSETTINGS.getValue());
                        } else {
                            showFailurePopup(mainActivity(), getString(R.string.warning_more_than_maximum_card_count), null);
                        }

                    }
                } else {
                    // Without payment the groups are login, profile and preferences, so position 2
                    // holds the language row.
                    rowMap = childData.get(groupPosition);
                    row = rowMap.get("section");
                    childRow = row.get(childPosition);
                    AccountRow childMap = childRow.get("child");
                    switch (childMap.getField()) {
                        case language:
                            changeSection(new EditPreferencesSection(mainActivity(), childMap.getField(), childMap.getValue()));
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 3: { //Subscriptions
                if (isPaymentEnabled()) {
                    rowMap = childData.get(groupPosition);
                    row = rowMap.get("section");
                    childRow = row.get(childPosition);
                    AccountRow childMap = childRow.get("child");
                    switch (childMap.getField()) {
                        case subscription:
                            // With more than one vehicle the vehicle list opens; with one, the
                            // store opens for vehicle index 0.
                            if (AtspService2.sharedInstance().user().getVehicles().length > 1) {
                                changeSection(new IGenerator() {
                                    public Section generate() {
                                        return new VehicleSettingsSection(mainActivity(), null);
                                    }
                                });

                            } else {
                                Intent intent = new Intent(mainActivity(), StoreFrontActivity.class);
                                intent.putExtra(StoreFrontActivity.vehicleIntentKey, 0);
                                mainActivity().startActivity(intent);
                            }
                            break;
                    }
                }
                break;
            }
            // Reached for the preferences group, either through the four-group remap or at
            // position 4 when five groups exist. It falls through to default, which only breaks.
            case 4: {
                rowMap = childData.get(groupPosition);
                row = rowMap.get("section");
                childRow = row.get(childPosition);
                AccountRow childMap = childRow.get("child");
                switch (childMap.getField()) {
                    case language:
                        changeSection(new EditPreferencesSection(mainActivity(), childMap.getField(), childMap.getValue()));
                        break;
                }
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDidAppear() {
        // Enables back only once the screen has appeared, pairing with the disable in
        // createNavigationBack.
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (isPaymentEnabled()) {
            HashMap<String, AccountRow> childMap = groupData.get(groupPosition);
            AccountRow child = childMap.get("section");
            if (child.title.equalsIgnoreCase(getString(R.string.PAYMENT_SUBSCRIPTIONS))) {
                if (AtspService2.sharedInstance().user().getVehicles().length > 1) {
                    changeSection(new IGenerator() {
                        public Section generate() {
                            return new VehicleSettingsSection(mainActivity(), null);
                        }
                    });

                } else {
                    Intent intent = new Intent(mainActivity(), StoreFrontActivity.class);
                    intent.putExtra(StoreFrontActivity.vehicleIntentKey, 0);
                    mainActivity().startActivity(intent);
                }
            }
        }

        Log.e("onGroupClick", "onGroupClick:");
        return true;
    }

    @Override
    public void onDidDisappear() {}

    @Override
    public void onWillAppear() {}

    @Override
    public void onWillDisappear() {}

    /**
     * Reads the very list objects the section refills in buildItems, so notifyDataSetChanged shows
     * new rows without a new adapter. Group i's children are the list under "section" in childData
     * entry i, and each row sits under "child".
     */
    static class AccountSettingsAdapter extends BaseExpandableListAdapter {
        private ArrayList<HashMap<String, AccountRow>> groupData;
        private ArrayList<HashMap<String, ArrayList<HashMap<String, AccountRow>>>> childData;
        private LayoutInflater inflater;
        private CompoundButton.OnCheckedChangeListener switchListener;

        public AccountSettingsAdapter(Context context, ArrayList<HashMap<String, AccountRow>> groupData, ArrayList<HashMap<String, ArrayList<HashMap<String, AccountRow>>>> childData, CompoundButton.OnCheckedChangeListener switchListener) {
            super();
            inflater = LayoutInflater.from(context);
            this.groupData = groupData;
            this.childData = childData;
            this.switchListener = switchListener;
        }

        @Override
        public int getChildTypeCount() {
            // Two recycled view kinds, value rows and the switch row; keeping them apart ensures
            // each convertView's tag casts to the matching holder.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            AccountRow row = childData.get(groupPosition).get("section").get(childPosition).get("child");
            // Only the touchID row uses type 1.
            if (row.field == AccountField.touchID) {
                return 1;
            }
            return 0;
        }

        /**
         * Reuses the holder from convertView when one is given. Rows lacking a title or value are
         * logged and left unbound, so a recycled view keeps its earlier text.
         */
        private View getTextChildView(int groupPosition, int childPosition, View convertView) {
            ValueRowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_account_settings_value_row, null);
                holder = new ValueRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ValueRowHolder) convertView.getTag();
            }

            AccountRow row = childData.get(groupPosition).get("section").get(childPosition).get("child");
            if (row == null || row.getTitle() == null || row.getValue() == null) {
                DLog.logInfo("accountData", "isNull");
            } else {
                holder.bindItem(row.getTitle(), row.getValue(), row.getField());
            }
            return convertView;
        }

        /**
         * Same reuse as the text rows; only a title is required, since switch rows carry no value.
         */
        private View getSwitchChildView(int groupPosition, int childPosition, View convertView) {
            SwitchRowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_switch_row, null);
                holder = new SwitchRowHolder(convertView, switchListener);
                convertView.setTag(holder);
            } else {
                holder = (SwitchRowHolder) convertView.getTag();
            }

            AccountRow row = childData.get(groupPosition).get("section").get(childPosition).get("child");
            if (row == null || row.getTitle() == null) {
                DLog.logInfo("accountData", "isNull");
            } else {
                holder.bindItem(row);
            }
            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // With no children built yet, the given view is returned untouched.
            if (childData.isEmpty()) {
                return convertView;
            }
            if (getChildType(groupPosition, childPosition) == 1) {
                return getSwitchChildView(groupPosition, childPosition, convertView);
            } else {
                return getTextChildView(groupPosition, childPosition, convertView);
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions and hasStableIds is false, so ids carry no meaning across
            // rebuilds.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Needs a "section" list in every childData entry; subscriptions holds an empty one,
            // giving 0 children.
            return childData.get(groupPosition).get("section").size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get("section").get(childPosition).get("child");
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (groupData.isEmpty()) {
                return convertView;
            }
            CheckableRowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_account_settings_header_row, null);
                holder = new CheckableRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CheckableRowHolder) convertView.getTag();
            }
            // Headers show only their title, since groupholder rows carry an empty value.
            holder.setLabel(groupData.get(groupPosition).get("section").getTitle());
            //Expand all groups
            ((ExpandableListView) parent).expandGroup(groupPosition);
            return convertView;
        }
    }
}
