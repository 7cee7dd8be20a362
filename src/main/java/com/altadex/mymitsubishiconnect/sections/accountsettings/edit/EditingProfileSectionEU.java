/*
 * Builds and drives an EU profile form in one of three modes chosen by an int. Mode 0 collects
 * values into a map that is handed on, mode 1 shows that map read-only for confirmation, and mode
 * 2 edits the logged-in user's stored profile. The constructor builds every field in display
 * order, and updateUI then fills the fields from the map and applies the mode. Country names come
 * from a server list loaded in onWillAppear, and that map turns a chosen name back into a country
 * value. Next validates the fields in a fixed order and then either opens the confirmation mode or
 * sends an update call, while field and keyboard events share a flag on the activity that decides
 * whether the scroll view shrinks toward a field or returns to full height.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit;

import com.altadex.mymitsubishiconnect.R;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.calls.GetAllCountriesCall;
import app.remote.requests.UpdateUserProfileCall;
import com.valrira.atsp.service.model.ProfileFieldKeys;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.UserAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection;
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter;
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener for both the Next button and the navigation back button;
 * onClick tells them apart by comparing references.
 */
public class EditingProfileSectionEU extends Section implements View.OnClickListener
{
    /**
     * Generated once when the class loads, so every instance shares the same id; onFieldCommit
     * reformats the phone number only when the committed box carries this id.
     */
    public static final int COUNTRY_CODE_VIEW_ID = View.generateViewId();

    /**
     * These sizes are converted from dp once, at class load; FIELD_HEIGHT is the height given to
     * each full-width field and to the phone row.
     */
    private static final int FIELD_HEIGHT = (int)Utility.dpToPx(80);
    private static final int ROW_HEIGHT = (int)Utility.dpToPx(80);
    /**
     * The Next button's height and its bottom gap together reserve the bottom strip of the screen:
     * getScrollViewHeight subtracts both, and createNext places the button from the same two
     * values.
     */
    private static final int NEXT_BUTTON_HEIGHT = (int)Utility.dpToPx(60);
    private static final int NEXT_BUTTON_MARGIN_BOTTOM = (int)Utility.dpToPx(20);
    /**
     * Decides the title, the button text, where back and Next lead, whether the confirm-email
     * field exists (not in mode 2) and whether the fields are read-only (mode 1).
     */
    private        int                 profileMode;
    private        Drawable            checkMarkDrawable; //Check Mark drawable
    private        Drawable            crossMarkDrawable; //Cross Mark drawable
    private        View                toggleView;
    private        LinearLayout        fieldsLayout; //Linear layout to hold text fields
    private        ScrollView          scrollView; //ScrollView to hold the form
    private        TextInputLayout     confirmEmailLayout; //Confirm Email
    private        TextInputLayout     firstNameLayout; //First Name
    private        TextInputLayout     lastNameLayout; //Last Name
    private        TextInputLayout     streetAddressLayout; //Street 1
    private        TextInputLayout     streetAddressTwoLayout; //Street 2
    private        TextInputLayout     cityLayout; //City
    private        TextInputLayout     zipLayout; //Zip
    private        TextInputLayout     regionLayout; //Region
    private        TextInputLayout     countryLayout; //Country
    private        TextInputLayout     mobilePhoneLayout; //Mobile Phone
    private        TextInputLayout     countryCodeLayout; //Code
    private        LinearLayout        mobilePhoneRow; //Linear Layout for containing Code, Mobile Phone Field
    private        Button              nextButton; //Next button
    private CustomSwitch marketingSwitch; //Receive marketing information toggle switch

    private LanguageComponent             languageComponent        =
            LanguageComponentProvider.INSTANCE.getComponent();
    /**
     * Maps a country's display name to the value sent as the country. It stays empty until
     * loadCountries gets a usable reply, and while it is empty the country field refuses to open
     * its picker.
     */
    private HashMap                       countries        = new HashMap<>();
    
    private ArrayList countryList= new ArrayList<>();
    /**
     * Holds the map given to the constructor, which is read and written in place, so the values
     * stored in mode 0 reach the confirmation section and come back again through the same object.
     */
    private Map           profileData; //Profile form data

    /**
     * Constructor of this section
     * @param mainActivity
     *        MainActivity2
     * @param modifications
     *        Map of string keys and string values of modifications.
     * @param typeOfProfile
     *        int - 0 for entering the data, 1 for confirming the data, 2 - for editprofile section.
     */
    public EditingProfileSectionEU(MainActivity2 mainActivity, Map<String, String> modifications, int typeOfProfile)
    {
        super(mainActivity);
        // Both values must be set before createNavigationTitle and the field builders run, because
        // those read the mode and prefill from the map.
        profileData = modifications;
        profileMode = typeOfProfile;
        checkMarkDrawable = getDrawable(R.drawable.ic_check_mark);
        crossMarkDrawable = getDrawable(R.drawable.ic_popup_failure);
        createNavigationBack();
        createNavigationTitle(50);
        // fieldsLayout must exist before createScrollView adds it as the scroll view's only child.
        createLayout();
        createScrollView();
        // The confirm-email field exists only in modes 0 and 1, so confirmEmailLayout stays null
        // in mode 2, and only code that runs in the other modes may touch it.
        if (profileMode != 2)
        {
            createConfirmEmail();
        }
        // Each builder appends to fieldsLayout, so the order of these calls is the on-screen order
        // from top to bottom.
        createFirstName();
        createLastName();
        createStreetAddress();
        createStreetAddressTwo();
        createZip();
        createCity();
        createRegion();
        createCountry();
        createMobilePhone();
        createNext();
        // This runs last because it writes into every layout created above and overrides their
        // prefilled text.
        updateUI();
    }

    /**
     * Builds a country field that can't take focus, so the user picks a name from a list instead
     * of typing one.
     */
    private void createCountry()
    {
        countryLayout = new TextInputLayout(mainActivity());
        countryLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_country_hint)));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        countryLayout.setLayoutParams(layoutParams);
        final CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setFocusable(false);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // Before login the stored display name is shown here, but updateUI sets this field again
        // from the same key, or to empty text when the key is missing.
        if ((AtspService2.sharedInstance().user() == null) && (profileData.containsKey("countryName")))
        {
            editText.setText((CharSequence)profileData.get("countryName"));
        }
        // The edit icon marks the field as changeable, and mode 1 leaves it off because its fields
        // are read-only.
        if (profileMode != 1)
        {
            Drawable drawable =
                    getDrawable(R.drawable.ic_edit_field);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        editText.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // Acting only on ACTION_UP means one press and release opens one picker, not one
                // per touch event.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // With no country list yet, a failure popup is shown and returning true
                    // consumes the touch, so no picker opens.
                    if (countries.size() <= 0)
                    {
                        mainActivity().runOnUiThread(new Runnable()
                        {
                              public void run()
                              {
                                  showFailurePopup(mainActivity(), getString(R.string.profile_error_2), null);
                              }
                            });
                        return true;
                    }
                    // If a text field had raised the keyboard, the flag is cleared first so the
                    // shift call restores the scroll view to full height instead of shrinking it.
                    if (mainActivity().sectionInitialized)
                    {
                        hideKeyboard();
                        mainActivity().sectionInitialized = false;
                        shiftSectionViewsOnKeyboardAppearDisappear(countryLayout);
                    }
                    // Offers the map's keys as choices, and since HashMap iteration order is
                    // unspecified the list is not sorted. The picked name goes into the field as
                    // text and is mapped back to a country value only on Next.
                    showPickerView(mainActivity(), getString(R.string.finish_profile_text_1),
                            new ArrayList(countries.keySet()), new IPickerSelectionCallback()
                    {
                        public void onItemSelected(final String selected, final int position)
                        {
                            // A null or empty selection leaves the current text unchanged.
                            if ((selected != null) && (!selected.isEmpty()))
                            {
                                editText.setText(selected);
                            }
                        }
    
                        public void onSelectionCancelled()
                        {
                        }
                    });
                }
                // Returning false lets the touch continue to the view's own handling after the
                // picker is requested.
                return false;
            }
        });
        countryLayout.addView(editText);
        setEventListeners(editText, countryLayout, false);
        fieldsLayout.addView(countryLayout);
    }

    /**
     * Builds the left half of the phone row: a calling-code field that can't take focus and is
     * filled from a drop-down of codes.
     */
    private void createCountryCode()
    {
        countryCodeLayout = new TextInputLayout(mainActivity());
        countryCodeLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_country_code_hint)));
        // Zero width with weight 5, matching the phone field, makes the two share the row equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, FIELD_HEIGHT, 5F);
        countryCodeLayout.setLayoutParams(layoutParams);
        final CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setFocusable(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (profileMode != 1)
        {
            Drawable drawable = getDrawable(R.drawable.ic_edit_field);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        editText.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (mainActivity().sectionInitialized)
                    {
                        hideKeyboard();
                        mainActivity().sectionInitialized = false;
                        shiftSectionViewsOnKeyboardAppearDisappear(countryLayout);
                    }
                    // The drop-down is half the width left after 40dp of margins. At 1dp per pixel
                    // and a screen width of 400, that is (400 - 40) * 0.5 = 180 pixels.
                    showListDropDown(view, MMCTextUtils.getPhoneCodes(),
                                     (int)((mSW - dpToPx(40)) * 0.5), 30,
                                     new IPickerSelectionCallback()
                    {
                        public void onItemSelected(final String selected, final int position)
                        {
                            // Choosing a code also reformats the number already typed so it
                            // matches the new code.
                            editText.setText(selected);
                            updatePhoneNumber(selected);
                        }

                        public void onSelectionCancelled()
                        {
                        }
                    });
                }
                return false;
            }
        });
        countryCodeLayout.addView(editText);
        mobilePhoneRow.addView(countryCodeLayout);
    }

    /**
     * Builds the first-name field, with a letters-only input filter ahead of the box's own
     * filters.
     */
    private void createFirstName()
    {
        firstNameLayout = new TextInputLayout(mainActivity());
        firstNameLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_first_name_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        firstNameLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        // The no-suggestions flag, with the visible-password variation, keeps the text visible and
        // asks the keyboard not to offer suggestions.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The keyboard moves on to the next field.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // The existing filters are copied into a list, the letters filter goes in at index 0 so it
        // sees each edit first, and the list is turned back into an array for setFilters.
        ArrayList filters = new ArrayList(Arrays.asList(editText.getFilters()));
        filters.add(0, new AlphabetInputFilter(false));
        InputFilter[] filterArray = new InputFilter[filters.size()];
        editText.setFilters((InputFilter[])filters.toArray(filterArray));
        // Prefills from the map, although updateUI sets this field again later from the same key.
        if (profileData.containsKey("first_name"))
        {
            editText.setText((CharSequence)profileData.get("first_name"));
        }
        firstNameLayout.addView(editText);
        setEventListeners(editText, firstNameLayout, true);
        fieldsLayout.addView(firstNameLayout);
    }

    /**
     * Builds the last-name field with the same letters-only filter and keyboard setup as the first
     * name, keyed by last_name.
     */
    private void createLastName()
    {
        lastNameLayout = new TextInputLayout(mainActivity());
        lastNameLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_last_name_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        lastNameLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        ArrayList filters = new ArrayList(Arrays.asList(editText.getFilters()));
        filters.add(0, new AlphabetInputFilter(false));
        InputFilter[] filterArray = new InputFilter[filters.size()];
        editText.setFilters((InputFilter[])filters.toArray(filterArray));
        if (profileData.containsKey("last_name"))
        {
            editText.setText((CharSequence)profileData.get("last_name"));
        }
        lastNameLayout.addView(editText);
        setEventListeners(editText, lastNameLayout, true);
        fieldsLayout.addView(lastNameLayout);
    }

    /**
     * Builds the right half of the phone row. It must run after createCountryCode, because its
     * watcher reads the code field and its listeners use mobilePhoneRow.
     */
    private void createPhoneNumber()
    {
        mobilePhoneLayout = new TextInputLayout(mainActivity());
        mobilePhoneLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_mobile_phone_hint)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, FIELD_HEIGHT, 5F);
        mobilePhoneLayout.setLayoutParams(layoutParams);
        final CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Done, because the phone is the last field.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // setFilters replaces every filter with this one length cap, one above MOBILE_MAX_EU; if
        // that constant were 10, the box would take 11 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(Constants.Validation.MOBILE_MAX_EU.getValue() + 1);
        editText.setFilters(new InputFilter[] { lengthFilter });
        editText.setCursorAtEnd(true);
        // The whole row is passed as the view to keep in view, so the code field stays visible
        // beside the number when the keyboard rises.
        setEventListeners(editText, mobilePhoneRow, true);
        mobilePhoneLayout.addView(editText);
        editText.addTextChangedListener(new TextWatcher()
        {
            // Each change reapplies the phone format for whatever calling code the code field
            // shows at that moment.
            public void afterTextChanged(Editable s)
            {
                editText.applyPhoneFormat(countryCodeLayout.getEditText().getText().toString());
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        mobilePhoneRow.addView(mobilePhoneLayout);
    }

    /**
     * Builds the free-text region field, which is stored under the state key and is not checked on
     * Next.
     */
    private void createRegion()
    {
        regionLayout = new TextInputLayout(mainActivity());
        regionLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_region_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        regionLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (profileData.containsKey("state"))
        {
            editText.setText((CharSequence)profileData.get("state"));
        }
        regionLayout.addView(editText);
        setEventListeners(editText, regionLayout, true);
        fieldsLayout.addView(regionLayout);
    }

    /**
     * Builds the optional second street line: empty text passes on Next, and only its length is
     * checked against STREET_ADDRESS_MAX.
     */
    private void createStreetAddressTwo()
    {
        streetAddressTwoLayout = new TextInputLayout(mainActivity());
        streetAddressTwoLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_street_address_two_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        streetAddressTwoLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (profileData.containsKey("street_address_two"))
        {
            editText.setText((CharSequence)profileData.get("street_address_two"));
        }
        streetAddressTwoLayout.addView(editText);
        setEventListeners(editText, streetAddressTwoLayout, true);
        fieldsLayout.addView(streetAddressTwoLayout);
    }

    /**
     * Reformats the typed number for a new calling code by writing
     * MMCTextUtils.formatPhoneNumber's result back into the phone field, so mobilePhoneLayout must
     * already exist.
     */
    private void updatePhoneNumber(final String code)
    {
        mobilePhoneLayout.getEditText().setText(MMCTextUtils.formatPhoneNumber(code, mobilePhoneLayout.getEditText().getText().toString()));
    }

    /**
     * Runs when a field finishes editing, through Done, Next, focus loss or the back key. Only a
     * box with COUNTRY_CODE_VIEW_ID leads to a phone reformat, and any other box is ignored.
     */
    private void onFieldCommit(EditText editText)
    {
        if (editText.getId() == COUNTRY_CODE_VIEW_ID)
        {
            updatePhoneNumber(editText.getText().toString());
        }
    }

    /**
     * Back in mode 0 is routed here, and the method has no body.
     */
    private void onBackNormal()
    {
    }

    /**
     * Fetches the EU country list and replaces countries with the reply.
     */
    private void loadCountries()
    {
        // A non-empty token stored in the map is used first, and a logged-in user's access token
        // overrides it; with neither, the call goes out with an empty token.
        String token = "";
        if ((profileData != null) && (profileData.get("token") != null) &&
                (!((String)profileData.get("token")).isEmpty()))
        {
            token = (String)profileData.get("token");
        }
        if (AtspService2.sharedInstance().user() != null)
        {
            token = AtspService2.sharedInstance().user().accessToken();
        }
        // Progress is shown until the reply arrives and is dismissed in the handler whether or not
        // the reply holds an error.
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        AtspService2.sharedInstance().send(new GetAllCountriesCall
                (RegionAndCountry.RegionEnum.EU.code, token), new ResponseHandler2()
        {
            public void handleResponse(final HashMap parameters)
            {
                mainActivity().dismissProgress();
                // On an error reply countries keeps its earlier contents, which are empty on first
                // load, so the country field keeps showing the no-countries popup.
                if (!parameters.containsKey("atsp_service_error"))
                {
                    countries = ((HashMap)parameters.get("countries"));
                    // A missing or empty list becomes a new empty map, so later size checks and
                    // lookups never meet null.
                    if ((countries == null) || (countries.size() <= 0))
                    {
                        countries = new HashMap();
                    }
                }
            }
        });
    }

    /**
     * Builds the city field, whose length is checked against DISTRICT_MAX on Next.
     */
    private void createCity()
    {
        cityLayout = new TextInputLayout(mainActivity());
        cityLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_city_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        cityLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (profileData.containsKey("city"))
        {
            editText.setText((CharSequence)profileData.get("city"));
        }
        cityLayout.addView(editText);
        setEventListeners(editText, cityLayout, true);
        fieldsLayout.addView(cityLayout);
    }

    /**
     * Builds the confirm-email field, whose end icon shows whether the text matches the
     * email_address already stored in the map.
     */
    private void createConfirmEmail()
    {
        confirmEmailLayout = new TextInputLayout(mainActivity());
        confirmEmailLayout.setHint(getString(R.string.profile_confirm_email_hint));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        confirmEmailLayout.setLayoutParams(layoutParams);
        final CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        confirmEmailLayout.addView(editText);
        editText.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // The match is exact and case-sensitive, and a missing email_address never
                // matches, so the cross shows in that case.
                if (s.toString().equals((String)EditingProfileSectionEU.this.profileData.get("email_address"))) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, EditingProfileSectionEU.this.checkMarkDrawable, null);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, EditingProfileSectionEU.this.crossMarkDrawable, null);
                }
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        setEventListeners(editText, confirmEmailLayout, true);
        fieldsLayout.addView(confirmEmailLayout);
    }

    /**
     * Creates the vertical container that every field builder appends to; its height wraps the
     * fields so the scroll view has content to scroll.
     */
    private void createLayout()
    {
        fieldsLayout = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldsLayout.setLayoutParams(layoutParams);
        fieldsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds a horizontal row with the code field on the left and the number on the right, and
     * adds it after the country field.
     */
    private void createMobilePhone()
    {
        mobilePhoneRow = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        mobilePhoneRow.setLayoutParams(layoutParams);
        mobilePhoneRow.setOrientation(LinearLayout.HORIZONTAL);
        // The code field must be built first, because the phone field's watcher reads
        // countryCodeLayout.
        createCountryCode();
        createPhoneNumber();
        fieldsLayout.addView(mobilePhoneRow);
    }

    /**
     * Creates the bottom button, whose label follows the mode and whose clicks go to onClick.
     */
    private void createNext()
    {
        nextButton = createRedButton(getString(R.string.profile_next_button));
        switch (profileMode)
        {
        case 0:
            nextButton.setText(getString(R.string.profile_next_button));
            break;
        case 1:
            nextButton.setText(getString(R.string.profile_1_1));
            break;
        case 2:
            nextButton.setText(getString(R.string.profile_2_2));
            break;
        }
        contentView().addView(nextButton);
        // Places the button's top NEXT_BUTTON_HEIGHT plus NEXT_BUTTON_MARGIN_BOTTOM above mSH. At
        // 1dp per pixel and mSH 800 that is Y 720, so the button ends at 780, 20 pixels above mSH.
        nextButton.setY(mSH - NEXT_BUTTON_HEIGHT - NEXT_BUTTON_MARGIN_BOTTOM);
        nextButton.setOnClickListener(this);
    }

    private void createScrollView()
    {
		scrollView = new ScrollView(mainActivity());
        // The width of -1 is MATCH_PARENT, and the height from getScrollViewHeight makes the form
        // stop above the Next button.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (-1, getScrollViewHeight());
        layoutParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        scrollView.setLayoutParams(layoutParams);
        scrollView.addView(fieldsLayout);
        // mMainItemMarginTop is given in dp and converted here; the view starts at alpha 0.
        scrollView.setY(dpToPx(mMainItemMarginTop));
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setAlpha(0.0F);
        contentView().addView(scrollView);
    }

    /**
     * Builds the required first street line, keyed by street_address.
     */
    private void createStreetAddress()
    {
        streetAddressLayout = new TextInputLayout(mainActivity());
        streetAddressLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_street_address_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        streetAddressLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (profileData.containsKey("street_address"))
        {
            editText.setText((CharSequence)profileData.get("street_address"));
        }
        streetAddressLayout.addView(editText);
        setEventListeners(editText, streetAddressLayout, true);
        fieldsLayout.addView(streetAddressLayout);
    }

    /**
     * Builds the postcode field, with an alphanumeric filter placed ahead of the box's existing
     * filters.
     */
    private void createZip()
    {
        zipLayout = new TextInputLayout(mainActivity());
        zipLayout.setHint(MMCTextUtils.formatHint(getString(R.string.profile_zip_hint)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        zipLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        ArrayList filters = new ArrayList(Arrays.asList(editText.getFilters()));
        filters.add(0, new AlphaNumericInputFilter(true));
        InputFilter[] filterArray = new InputFilter[filters.size()];
        editText.setFilters((InputFilter[])filters.toArray(filterArray));
        if (profileData.containsKey("zip"))
        {
            editText.setText((CharSequence)profileData.get("zip"));
        }
        zipLayout.addView(editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    mainActivity().sectionInitialized = true;
                    shiftSectionViewsOnKeyboardAppearDisappear(zipLayout);
                }
                return false;
            }
        });
        setEventListeners(editText, zipLayout, true);
        fieldsLayout.addView(zipLayout);
    }

    /**
     * Screen height minus 100dp at the top, the Next button's height and its bottom gap. At 1dp
     * per pixel and mSH 800 that gives 800 - 100 - 60 - 20 = 620.
     */
    private int getScrollViewHeight()
    {
        return mSH - dpToPx(100) - NEXT_BUTTON_MARGIN_BOTTOM - NEXT_BUTTON_HEIGHT;
    }

    /**
     * Detaches and disables the back button first, so repeated taps can't start a second
     * navigation, and then routes by mode.
     */
    private void onClickBack()
    {
        mBtnNavBack.setOnClickListener(null);
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setClickable(false);
        switch (profileMode)
        {
        case 0:
            onBackNormal();
            break;
        case 1:
            onClickBackConfirm();
            break;
        case 2:
            onClickBackEdit();
            break;
        }
    }

    /**
     * Goes back from confirmation to the entry form with the same map, so the fields refill with
     * what was entered.
     */
    private void onClickBackConfirm()
    {
        changeSection(new EditingProfileSectionEU(mainActivity(), profileData, 0));
    }

    /**
     * Leaves edit mode for the account settings section without sending anything.
     */
    private void onClickBackEdit()
    {
        changeSection(new AccountSettingsSection(mainActivity()));
    }

    /**
     * Disables Next while the chosen path runs; each failure branch in the two handlers turns it
     * back on.
     */
    private void onClickNext()
    {
        nextButton.setEnabled(false);
        nextButton.setClickable(false);
        switch (profileMode)
        {
        case 0:
            onClickNextNormal();
            break;
        case 2:
            onClickNextEdit();
            break;
        }
    }

    /**
     * Validates the edit form against length limits and against the stored profile, and sends an
     * update only when a value has changed.
     */
    private void onClickNextEdit()
    {
        // Without a logged-in user there is nothing to compare or update, so the method logs,
        // re-enables Next and stops; the profile check below does the same.
        final UserAccount user = AtspService2.sharedInstance().user();
        if (user == null)
        {
            DLog.logInfo("EditProfileSectionEU", "No valid user instance.");
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            return;
        }
        UserAccount.Profile profile = user.getProfile();
        if (profile == null)
        {
            DLog.logInfo("EditProfileSectionEU", "No valid user profile.");
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            return;
        }
        // The text fields are trimmed once here, while the calling code is kept as typed and
        // trimmed only in the unchanged check.
        String firstName = firstNameLayout.getEditText().getText().toString().trim();
        String lastName = lastNameLayout.getEditText().getText().toString().trim();
        String streetAddress = streetAddressLayout.getEditText().getText().toString().trim();
        String streetAddressTwo = streetAddressTwoLayout.getEditText().getText().toString().trim();
        String city = cityLayout.getEditText().getText().toString().trim();
        String countryName = countryLayout.getEditText().getText().toString().trim();
        String region = regionLayout.getEditText().getText().toString().trim();
        String zip = zipLayout.getEditText().getText().toString().trim();
        String mobilePhone = mobilePhoneLayout.getEditText().getText().toString().trim();
        String isdCountryCode = countryCodeLayout.getEditText().getText().toString();
        // Removes every non-digit, so +44 (0) 123-456 becomes 440123456; these digits are what is
        // validated, compared and sent.
        String mobilePhoneDigits = mobilePhone.replaceAll("\\D+", "");
        // The checks run in on-screen order and stop at the first failure, so each attempt shows
        // one popup naming one field.
        if ((firstName.trim().isEmpty()) || (firstName.trim().length() > Constants.Validation.FIRSTNAME_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_5), Constants.Validation.FIRSTNAME_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((lastName.trim().isEmpty()) || (lastName.trim().length() > Constants.Validation.LASTNAME_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_6), Constants.Validation.LASTNAME_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((streetAddress.trim().isEmpty()) || (streetAddress.trim().length() > Constants.Validation.STREET_ADDRESS_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_13), Constants.Validation.STREET_ADDRESS_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if (streetAddressTwo.trim().length() > Constants.Validation.STREET_ADDRESS_MAX.getValue())
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_1), Constants.Validation.STREET_ADDRESS_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((zip == null) || (zip.trim().length() <= 0)
                || (zip.trim().length() > LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPostCodeFormat().getMaxLength())
                || (zip.trim().length() < LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPostCodeFormat().getMinLength()))
        {
            // Reached when the postcode is empty or outside the configured range; unlike mode 0,
            // this mode also enforces the minimum length, and both limits come from the current
            // language component's country config.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_12), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((city.trim().isEmpty()) || (city.trim().length() > Constants.Validation.DISTRICT_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_3), Constants.Validation.DISTRICT_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((countryName == null) || (countryName.trim().length() <= 0))
        {
            // Any non-blank country text passes here, even when it isn't a key of countries.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_9), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if (!MMCTextUtils.isValidCallingCode(isdCountryCode))
        {
            // isValidCallingCode judges the code text exactly as typed.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_10), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((!Utility.isValidMobileNumber(mobilePhoneDigits)))
        {
            // The mobile check sees only the stripped digits, never the formatting.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_11), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((firstName.trim().equals(profile.getFirstName())) && (lastName.trim().equals(profile.getLastName())) &&
                (streetAddress.trim().equals(profile.getStreetAddress())) && (streetAddressTwo.trim().equals(profile.getAddressLine2())) &&
                (city.trim().equals(profile.getCity())) && (region.trim().equals(profile.getState())) &&
                (countryName.trim().equals(profile.getCountryName())) && (zip.trim().equals(profile.getZip())) &&
                (mobilePhoneDigits.equals(profile.getMobilePhone())) && (isdCountryCode.trim().equals(profile.getIsdCountryCode())))
        {
            // Reached when every field, after trimming and digit stripping, equals the stored
            // profile, so an update would change nothing.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_7), null);
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        }
        else
        {
            // Next is turned back on before the call is sent, not after its reply.
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            // The phone goes out as digits only and the calling code untrimmed; the other values
            // are the trimmed texts.
            HashMap editedItems = new HashMap();
            editedItems.put(ProfileFieldKeys.FIRST_NAME, firstName.trim());
            editedItems.put(ProfileFieldKeys.LAST_NAME, lastName.trim());
            editedItems.put(ProfileFieldKeys.STREET_ADDRESS, streetAddress.trim());
            editedItems.put(ProfileFieldKeys.STREET_ADDRESS_TWO, streetAddressTwo.trim());
            editedItems.put(ProfileFieldKeys.CITY, city.trim());
            editedItems.put(ProfileFieldKeys.STATE, region.trim());
            // The display name is turned back into its country value through the countries map. A
            // name that is not a key, for example before the countries arrive, keeps the profile's
            // country.
            editedItems.put(ProfileFieldKeys.COUNTRY, countries.containsKey(countryName.trim()) ? (String)countries.get(countryName.trim()) : profile.getCountry());
            editedItems.put(ProfileFieldKeys.ZIP, zip.trim());
            editedItems.put(ProfileFieldKeys.MOBILE_PHONE, mobilePhoneDigits.trim());
            editedItems.put(ProfileFieldKeys.ISD_COUNTRY_CODE, isdCountryCode);
            updateUserProfileCall(user, editedItems);
        }
    }
    /**
     * Validates the entry form and, when every check passes, writes the entered values into the
     * shared map and opens the confirmation mode.
     */
    private void onClickNextNormal()
    {
        // confirmEmailLayout exists here because this path runs only in mode 0.
        String email = (String)profileData.get("email_address");
        String confirmEmail = confirmEmailLayout.getEditText().getText().toString();
        String firstName = firstNameLayout.getEditText().getText().toString();
        String lastName = lastNameLayout.getEditText().getText().toString();
        String streetAddress = streetAddressLayout.getEditText().getText().toString();
        String streetAddressTwo = streetAddressTwoLayout.getEditText().getText().toString();
        String city = cityLayout.getEditText().getText().toString();
        String countryName = countryLayout.getEditText().getText().toString();
        String zip = zipLayout.getEditText().getText().toString();
        // Only spaces, parentheses and hyphens are removed, unlike the all-non-digit strip in edit
        // mode, so +44 (0) 123-456 becomes +440123456 and the plus sign stays.
        String mobilePhone = mobilePhoneLayout.getEditText().getText().toString().replaceAll("[ ()-]", "");
        String isdCountryCode = countryCodeLayout.getEditText().getText().toString();

        // The confirm email must be non-blank and no longer than EMAIL_MAX untrimmed, and the next
        // branch requires it to equal the stored email_address exactly.
        if ((confirmEmail.trim().isEmpty()) || (confirmEmail.length() > Constants.Validation.EMAIL_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_4), Constants.Validation.EMAIL_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if (!confirmEmail.equals(email))
        {
            showFailurePopup(mainActivity(), getString(R.string.profile_error_8), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((firstName.trim().isEmpty()) || (firstName.trim().length() > Constants.Validation.FIRSTNAME_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_5), Constants.Validation.FIRSTNAME_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((lastName.trim().isEmpty()) || (lastName.trim().length() > Constants.Validation.LASTNAME_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_6), Constants.Validation.LASTNAME_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((streetAddress.trim().isEmpty()) || (streetAddress.trim().length() > Constants.Validation.STREET_ADDRESS_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_13), Constants.Validation.STREET_ADDRESS_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if (streetAddressTwo.trim().length() > Constants.Validation.STREET_ADDRESS_MAX.getValue())
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_1), Constants.Validation.STREET_ADDRESS_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((zip == null) || (zip.trim().length() <= 0) || (zip.trim().length() > LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPostCodeFormat().getMaxLength()))
        {
            // This mode checks only that the postcode is non-empty and within the configured
            // maximum length.
            showFailurePopup(mainActivity(), getString(R.string.profile_error_12), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((city.trim().isEmpty()) || (city.trim().length() > Constants.Validation.DISTRICT_MAX.getValue()))
        {
            showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.profile_error_3), Constants.Validation.DISTRICT_MAX.getValue()), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((countryName == null) || (countryName.trim().length() <= 0))
        {
            showFailurePopup(mainActivity(), getString(R.string.profile_error_9), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if (!MMCTextUtils.isValidCallingCode(isdCountryCode))
        {
            showFailurePopup(mainActivity(), getString(R.string.profile_error_10), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else if ((!Utility.isValidMobileNumber(mobilePhone)))
        {
            showFailurePopup(mainActivity(), getString(R.string.profile_error_11), null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        }
        else
        {
            // Values are stored untrimmed, and mobile_phone keeps its display formatting; the next
            // section's updateUI strips spaces, parentheses and hyphens from it.
            profileData.put("confirm_email_address", confirmEmailLayout.getEditText().getText().toString());
            profileData.put("first_name", firstNameLayout.getEditText().getText().toString());
            profileData.put("last_name", lastNameLayout.getEditText().getText().toString());
            profileData.put("street_address", streetAddressLayout.getEditText().getText().toString());
            profileData.put("street_address_two", streetAddressTwoLayout.getEditText().getText().toString());
            profileData.put("city", cityLayout.getEditText().getText().toString());
            // Looks up the display name in countries; HashMap.get gives null for a name that isn't
            // a key, so null is then stored as the country.
            profileData.put("country", countries.get(countryLayout.getEditText().getText().toString()));
            profileData.put("countryName", countryLayout.getEditText().getText().toString());
            profileData.put("state", regionLayout.getEditText().getText().toString());
            profileData.put("zip", zipLayout.getEditText().getText().toString());
            profileData.put("mobile_phone", mobilePhoneLayout.getEditText().getText().toString());
            profileData.put("isd_Country_Code", isdCountryCode);
            // The marketing flag is stored as the text true or false, and only when the switch
            // exists.
            if (marketingSwitch != null)
            {
                profileData.put("receive_marketing_information", String.valueOf(marketingSwitch.isChecked()));
            }
            // A new section in mode 1 is built over the same map, so it shows exactly what was
            // stored above.
            changeSection(new EditingProfileSectionEU(mainActivity(), profileData, 1));
        }
    }

    /**
     * Undoes shiftViewsUp by giving the scroll view its full height from getScrollViewHeight and
     * its 20dp side margins again.
     */
    private void resetViewsAsOriginal()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScrollViewHeight());
        layoutParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * Set event listeners to the edit boxes
     * @param editText
     *        CustomEditTextBox.
     * @param layout
     *        View to keep visible when the keyboard appears.
     * @param shouldShift
     *        Boolean.
     */
    private void setEventListeners(CustomEditTextBox editText, View layout, boolean shouldShift)
    {
        // Copies the arguments into final locals so the anonymous listeners below can capture
        // them.
        final boolean shift = shouldShift;
        final View  view        = layout;
        final CustomEditTextBox box = editText;
        // Done clears the shared flag so the shift restores the scroll view, and Next sets it so
        // the field's view is kept in sight. Both then commit the field, and returning false
        // leaves the keyboard's default action in place.
        box.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    mainActivity().sectionInitialized = false;
                    if (shift)
                    {
                        shiftSectionViewsOnKeyboardAppearDisappear(view);
                    }
                    onFieldCommit(box);
                }
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    mainActivity().sectionInitialized = true;
                    if (shift)
                    {
                        shiftSectionViewsOnKeyboardAppearDisappear(view);
                    }
                    onFieldCommit(box);
                }
                return false;
            }
        });
        // Gaining focus marks a field as active and shifts when allowed, while losing focus only
        // commits the field.
        box.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View focused, boolean hasFocus)
            {
                if (hasFocus)
                {
                    mainActivity().sectionInitialized = true;
                    if (shift)
                    {
                        shiftSectionViewsOnKeyboardAppearDisappear(view);
                    }
                }
                else
                {
                    onFieldCommit(box);
                }
            }
        });
        // Taps repeat the focus-gained steps, which covers taps that don't change focus.
        box.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clicked)
            {
                mainActivity().sectionInitialized = true;
                if (shift)
                {
                    shiftSectionViewsOnKeyboardAppearDisappear(view);
                }
            }
        });
        // The back key clears the flag and always restores the scroll view, even for fields built
        // with shouldShift false, and then commits the box passed in.
        box.setBackPressedListener(new CustomEditTextBox.BackPressedListener()
        {
            public void onBackPressed(CustomEditTextBox edittext)
            {
                mainActivity().sectionInitialized = false;
                shiftSectionViewsOnKeyboardAppearDisappear(view);
                onFieldCommit(edittext);
            }
        });
    }

    /**
     * The shared flag decides the direction: when it is set a field is active and the scroll view
     * shrinks toward it, and when it is clear the view returns to full size.
     */
    private void shiftSectionViewsOnKeyboardAppearDisappear(View view)
    {
        if (mainActivity().sectionInitialized)
        {
            shiftViewsUp(view);
        }
        else
        {
            resetViewsAsOriginal();
        }
    }

    private void shiftViewsUp(final View view)
    {
        // Shifts only when the view's bottom plus the notch height in dp passes mSH2, with getY
        // measured within the view's parent. At 1dp per pixel, with mSH2 1200, a notch of 30 and a
        // 240-pixel row at Y 1000, the sum 1000 + 240 + 30 = 1270 exceeds 1200.
        if (view.getY() + view.getHeight() + dpToPx(mNotchHeight) > mSH2)
        {
            // Posting defers the resize until the scroll view's queued work runs, so it reads the
            // layout params in place at that time.
            scrollView.post(new Runnable()
            {
                public void run()
                {
                    RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
                    // The scroll view only shrinks while it is taller than mSH2. The new height,
                    // mSH2 - view height, is below mSH2, so repeated calls do not shrink it
                    // further until resetViewsAsOriginal restores it. For example, with mSH2 1200
                    // and a 240px row, the height becomes 960 and the scroll goes to the row's top
                    // less 20dp.
                    if (currentParams.height > mSH2)
                    {
                        RelativeLayout.LayoutParams shrunkParams =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH2 - view.getHeight());
                        shrunkParams.setMargins(currentParams.leftMargin, currentParams.topMargin, currentParams.rightMargin, currentParams.bottomMargin);
                        scrollView.setLayoutParams(shrunkParams);
                        scrollView.smoothScrollTo(0, (int) view.getY() - dpToPx(20));
                    }
                }
            });
        }
    }

    private void updateUI()
    {
        // Reads every stored value first; missing keys become empty text below, so each field ends
        // up with defined text.
        String email = (String)profileData.get("email_address");
        String firstName = (String)profileData.get("first_name");
        String lastName = (String)profileData.get("last_name");
        String streetAddress = (String)profileData.get("street_address");
        String streetAddressTwo = (String)profileData.get("street_address_two");
        String city = (String)profileData.get("city");
        String state = (String)profileData.get("state");
        String countryName = (String)profileData.get("countryName");
        String zip = (String)profileData.get("zip");
        String mobilePhone = (String)profileData.get("mobile_phone");
        String countryCode = (String)profileData.get("country_code");
        String isdCountryCode = (String)profileData.get("isd_Country_Code");
        // The stored mobile number loses its spaces, parentheses and hyphens, and a missing one
        // stays null; the local copy keeps its formatting and is formatted for display below.
        profileData.put("mobile_phone", mobilePhone == null ? null : mobilePhone.replaceAll("[ ()-]", ""));
        if (email == null)
        {
            email = "";
        }
        if (firstName == null)
        {
            firstName = "";
        }
        if (lastName == null)
        {
            lastName = "";
        }
        if (streetAddress == null)
        {
            streetAddress = "";
        }
        if (streetAddressTwo == null)
        {
            streetAddressTwo = "";
        }
        if (city == null)
        {
            city = "";
        }
        if (state == null)
        {
            state = "";
        }
        if (countryName == null)
        {
            countryName = "";
        }
        if (zip == null)
        {
            zip = "";
        }
        if (mobilePhone == null)
        {
            mobilePhone = "";
        }
        // A code that fails isValidCallingCode is shown as empty text.
        if (!MMCTextUtils.isValidCallingCode(isdCountryCode))
        {
            isdCountryCode = "";
        }
        firstNameLayout.getEditText().setText(firstName);
        lastNameLayout.getEditText().setText(lastName);
        streetAddressLayout.getEditText().setText(streetAddress);
        streetAddressTwoLayout.getEditText().setText(streetAddressTwo);
        cityLayout.getEditText().setText(city);
        countryLayout.getEditText().setText(countryName);
        zipLayout.getEditText().setText(zip);
        regionLayout.getEditText().setText(state);
        // The code is written before the number, so the phone watcher and formatPhoneNumber both
        // work against the new code.
        countryCodeLayout.getEditText().setText(isdCountryCode);
        mobilePhoneLayout.getEditText().setText(MMCTextUtils.formatPhoneNumber(isdCountryCode, mobilePhone));
        switch (profileMode)
        {
        case 1:
            // setText fires the confirm-email watcher, which sets a check or cross icon; clearing
            // the icon right after relies on this order.
            confirmEmailLayout.getEditText().setText(email);
            confirmEmailLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Every field, including the two in the phone row, is disabled, made non-focusable and
            // drawn without a background, which makes mode 1 read-only.
            EditText[] fields = { confirmEmailLayout.getEditText(), firstNameLayout.getEditText(),
                                           lastNameLayout.getEditText(), streetAddressLayout.getEditText(), streetAddressTwoLayout.getEditText(), zipLayout.getEditText(), cityLayout.getEditText(), regionLayout.getEditText(), countryLayout.getEditText(), mobilePhoneLayout.getEditText(), countryCodeLayout.getEditText() };
            for (EditText editText : fields)
            {
                editText.setEnabled(false);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setFocusable(false);
            }
            break;
        case 2:
            // edit_profile_focus picks the field to focus. A missing or blank value means 0, the
            // first name; 0 to 8 run down the form to the calling code; any other number falls
            // back to the first name; and text that isn't an integer makes Integer.parseInt throw
            // NumberFormatException.
            String focusIndex = (String)profileData.get("edit_profile_focus");
            switch (Integer.parseInt(((focusIndex == null) || (focusIndex.trim().length() <= 0)) ? "0" : focusIndex))
            {
            case 0:
                firstNameLayout.requestFocus();
                break;
            case 1:
                lastNameLayout.requestFocus();
                break;
            case 2:
                streetAddressLayout.requestFocus();
                break;
            case 3:
                streetAddressTwoLayout.requestFocus();
                break;
            case 4:
                zipLayout.requestFocus();
                break;
            case 5:
                cityLayout.requestFocus();
                break;
            case 6:
                regionLayout.requestFocus();
                break;
            case 7:
                countryLayout.requestFocus();
                break;
            case 8:
                countryCodeLayout.requestFocus();
                break;
            default:
                firstNameLayout.requestFocus();
                break;
            }
            break;
        }
    }

    /**
     * Sends the edited values and, on success, copies them into the cached profile before
     * returning to account settings.
     */
    private void updateUserProfileCall(final UserAccount user, final HashMap editedItems)
    {
        mainActivity().showProgress(getString(R.string.main_has_silence_push_data));
        UpdateUserProfileCall call =
                new UpdateUserProfileCall(user, editedItems);
        AtspService2.sharedInstance().send(call, new ResponseHandler2()
        {
            public void handleResponse(final HashMap parameters)
            {
                // Progress is dismissed here and again on the UI thread, where the reply is
                // handled because it shows popups and changes views.
                mainActivity().dismissProgress();
                mainActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        mainActivity().dismissProgress();
                        // An error reply shows the server's message and re-enables Next, leaving
                        // the cached profile as it was.
                        if (parameters.containsKey("atsp_service_error"))
                        {
                            com.valrira.atsp.service.model.exception.Error error =
                                    (com.valrira.atsp.service.model.exception.Error)parameters.get("atsp_service_error");
                            showFailurePopup(mainActivity(), error.getMessage(), null);
                            nextButton.setClickable(true);
                            nextButton.setEnabled(true);
                            return;
                        }
                        // The cached profile changes only after the success popup is dismissed,
                        // just before the section leaves.
                        showSuccessPopup(mainActivity(), getString(R.string.profile_success), new IPopupCallback()
                        {
                            public void onPopupDismissed()
                            {
                                user.getProfile().setFirstName((String)editedItems.get(ProfileFieldKeys.FIRST_NAME));
                                user.getProfile().setLastName((String)editedItems.get(ProfileFieldKeys.LAST_NAME));
                                user.getProfile().setStreetAddress((String)editedItems.get(ProfileFieldKeys.STREET_ADDRESS));
                                user.getProfile().setAddressLine2((String)editedItems.get(ProfileFieldKeys.STREET_ADDRESS_TWO));
                                user.getProfile().setCity((String)editedItems.get(ProfileFieldKeys.CITY));
                                // The country name comes from the field text, because editedItems
                                // holds only the country value.
                                user.getProfile().setCountryName(countryLayout.getEditText().getText().toString().trim());
                                user.getProfile().setState((String)editedItems.get(ProfileFieldKeys.STATE));
                                user.getProfile().setCountry((String)editedItems.get(ProfileFieldKeys.COUNTRY));
                                user.getProfile().setZip((String)editedItems.get(ProfileFieldKeys.ZIP));
                                user.getProfile().setMobilePhone((String)editedItems.get(ProfileFieldKeys.MOBILE_PHONE));
                                user.getProfile().setIsoPhoneCode((String)editedItems.get(ProfileFieldKeys.ISD_COUNTRY_CODE));
                                changeSection(new AccountSettingsSection(mainActivity()));
                            }
                        });
                        }
                        });
            }
        });
    }

    /**
     * Back starts disabled and stays so until onDidAppear enables it.
     */
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setClickable(false);
        mBtnNavBack.setOnClickListener(this);
    }

    /**
     * The title follows profileMode, which is why the constructor sets the mode before calling
     * this.
     */
    protected void createNavigationTitle(int deltaY)
    {
        super.createNavigationTitle(deltaY);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        switch (profileMode)
        {
        case 2:
            mNavTitle.setText(getString(R.string.profile_2_1));
            break;
        case 1:
            mNavTitle.setText(getString(R.string.profile_1_2));
            break;
		case 0:
			mNavTitle.setText(getString(R.string.profile_0));
			break;
        }
    }

    /**
     * Returns a fixed name rather than reading the runtime class.
     */
    public String getClassName()
    {
        return "EditingProfileSectionEU";
    }

    /**
     * Animates the back button, title, scroll view, Next button and toggle view;
     * onAnimateDisappear drives the same views with the same timing numbers.
     */
    public void onAnimateAppear()
    {
        animate(this.mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(this.mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(this.scrollView, Section.SlideDir.U, 50, false, false, 500, 50);
        animate(this.nextButton, 100, 500, 1.0f, 1.0f, 1, false);
        animate(this.toggleView, 150, 500, 1.0f, 1.0f, 1, false);
    }

    public void onAnimateDisappear()
    {
        animate(this.mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true);
        slide(this.mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(this.scrollView, Section.SlideDir.U, 50, true, true, 500, 50);
        animate(this.nextButton, 100, 500, 0.0f, 0.0f, 0, true);
        animate(this.toggleView, 150, 500, 0.0f, 0.0f, 0, true);
    }

    /**
     * Compares by reference, and any other view is ignored.
     */
    public void onClick(View v)
    {
        if (v == this.nextButton)
        {
            onClickNext();
            return;
        }
        if (v == this.mBtnNavBack)
        {
            onClickBack();
            return;
        }
    }

    /**
     * Hides the keyboard and gives the scroll view back its full height, undoing any shift made
     * for a field.
     */
    public void onClickButtonFaq()
    {
        hideKeyboard();
        resetViewsAsOriginal();
    }

    /**
     * Enables back and Next once the section is on screen; createNavigationBack left back disabled
     * until now.
     */
    public void onDidAppear()
    {
        this.mBtnNavBack.setEnabled(true);
        this.mBtnNavBack.setClickable(true);
        nextButton.setEnabled(true);
        nextButton.setClickable(true);
    }
  @Override
    public void onWillAppear()
  {
      // Countries are fetched in modes 0 and 2; mode 1 shows the stored name in a disabled field
      // and needs no picker list.
      if(profileMode!=1) {
          loadCountries();
      }
  }

    public void onDidDisappear()
    {
    }

    public void onWillDisappear()
    {
    }


}
