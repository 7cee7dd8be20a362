/*
 * Builds a demo-mode profile form with eight text fields: confirm e-mail, first name, last name,
 * street, city, state, zip and mobile phone. The fields sit in a vertical LinearLayout inside a
 * ScrollView, with a red button pinned near the bottom and, for type 0 when a stored preference
 * allows it, a marketing switch just above that button. The fields are not focusable, so their
 * text comes from code: the create methods load values from profileData, updateUI masks them, and
 * onDidAppear starts prefillFields. For type 0, demo-user values are typed into the fields through
 * DemoHelper.typeQueue, and the completion callback writes the texts back into profileData and,
 * after 2500 ms, swaps in a type 1 copy that shares the same map. The type 1 copy shows the fields
 * read-only and, after 5000 ms, moves to AccountSetupSectionDemoMode. Each of these two
 * transitions pushes a rebuild factory onto DemoHelper.backStack.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.util.Pair;

import com.valrira.atsp.service.model.UserAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.AccountSetupSectionDemoMode;
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter;
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter;
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * Demo-mode profile screen. sectionType 0 shows the entry form, which the demo fills in and then
 * continues from. sectionType 1 shows the same fields read-only and leads on to account setup. Any
 * other value matches neither branch, so the title is never set, the button keeps the continue
 * label and onRegistrationDemo does nothing.
 */
public class EnterProfileSectionDemoMode extends BaseDemoModeSection {
    /**
     * Pixel sizes are converted from dp once, when the class loads. The same four values drive the
     * field heights and the position arithmetic in createNext, addMarketingSwitch and
     * getScrollViewHeight, so changing one moves several views together.
     */
    private static final int FIELD_HEIGHT = (int) Utility.dpToPx(80);
    private static final int MARKETING_HEIGHT = (int) Utility.dpToPx(80);
    private static final int BUTTON_HEIGHT = (int) Utility.dpToPx(60);
    private static final int BOTTOM_MARGIN = (int) Utility.dpToPx(20);

    /**
     * A raw Map whose values are cast to String or CharSequence on read. It is changed in place by
     * updateUI, addMarketingSwitch and saveAndContinue, and the same instance is handed to the
     * next section, so those writes carry forward.
     */
    private Map profileData = null;
    private CustomSwitch marketingSwitch;
    private LinearLayout formLayout;
    private ScrollView scrollView;
    private View marketingView;
    private ArrayList items = new ArrayList();
    private TextInputLayout emailLayout;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout streetLayout;
    private TextInputLayout cityLayout;
    protected TextInputLayout stateLayout;
    private TextInputLayout zipLayout;
    private TextInputLayout phoneLayout;
    private Button nextButton;
    /**
     * Only 0 and 1 are handled. The value picks the title, the button label, whether the marketing
     * switch and its reserved height exist, whether the state field shows a drop-down icon, and
     * what onRegistrationDemo and prefillFields do.
     */
    private int sectionType = 0;
    /**
     * These two icons mark the confirm-e-mail field as matching or not matching the profile's
     * e-mail. They are loaded before createConfirmEmail, whose text watcher reads them whenever
     * the text changes.
     */
    private Drawable validDrawable;
    private Drawable invalidDrawable;

    public EnterProfileSectionDemoMode(MainActivity2 instance, Map<String, String> profileData, int sectionType) {
        super(instance);

        this.profileData = profileData;
        this.sectionType = sectionType;

        this.validDrawable = getDrawable(R.drawable.icon_check_green);
        this.invalidDrawable = getDrawable(R.drawable.icon_x_red);

        // Call order matters. createLayout must come before createScrollView, which adds
        // formLayout as its child. Each field creator appends to formLayout, so their call order
        // is the top-to-bottom order on screen. updateUI runs last because it dereferences every
        // field layout and overwrites the texts set during creation.
        createNavigationBack();
        createNavigationTitle(50);
        createLayout();
        createScrollView();

        createConfirmEmail();
        createFirstName();
        createLastName();
        createStreetAddress();
        createCity();
        createState();
        createZip();
        createMobilePhone();

        createNext();
        // The same condition is checked in getScrollViewHeight, so the scroll area shrinks by
        // MARKETING_HEIGHT exactly when the switch is added.
        if (this.sectionType == 0 && isMarketingEnabled()) {
            addMarketingSwitch();
        }

        updateUI();
    }

    /**
     * Builds the first-name field. The alphabet filter is inserted at index 0, so it runs before
     * any filters the box already had. It applies to the preset text below, but updateUI later
     * replaces the whole filter array with a single length cap.
     */
    private void createFirstName() {
        firstNameLayout = new TextInputLayout(mainActivity());
        firstNameLayout.setHint(getString(R.string.HintFirstName));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        firstNameLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(524433);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        // Because the box is not focusable, a tap does not open a keyboard. The text comes from
        // profileData and from the demo's typing instead.
        editText.setFocusable(false);
        editText.setLongClickable(false);

        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filterList.add(0, new AlphabetInputFilter(false));
        InputFilter[] newFilters = new InputFilter[filterList.size()];
        editText.setFilters(filterList.toArray(newFilters));

        // A key that is absent leaves the box empty. The value is cast straight to CharSequence,
        // so the map must hold text under this key.
        if (profileData.containsKey("first_name")) {
            editText.setText((CharSequence) profileData.get("first_name"));
        }

        firstNameLayout.addView(editText);
        formLayout.addView(firstNameLayout);
    }

    private void createLastName() {
        lastNameLayout = new TextInputLayout(mainActivity());
        lastNameLayout.setHint(getString(R.string.HintLastName));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        lastNameLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(524433);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(editText.getFilters()));
        // Filters run in array order. For the preset text, the length limit is applied first and
        // the alphabet filter second, until updateUI swaps them out.
        filterList.add(0, new InputFilter.LengthFilter(Constants.Validation.LASTNAME_MAX.getValue()));
        filterList.add(1, new AlphabetInputFilter(false));
        InputFilter[] newFilters = new InputFilter[filterList.size()];
        editText.setFilters(filterList.toArray(newFilters));

        if (profileData.containsKey("last_name")) {
            editText.setText((CharSequence) profileData.get("last_name"));
        }

        lastNameLayout.addView(editText);
        formLayout.addView(lastNameLayout);
    }

    /**
     * Inflates the marketing row without a parent and places it directly in contentView, not in
     * the scrolling form. It starts fully transparent, and onAnimateAppear fades it in. The switch
     * is disabled so it only shows a value.
     */
    private void addMarketingSwitch() {
        LayoutInflater li = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View innerView = (View) li.inflate(R.layout.view_marketing_switch_data, null);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MARKETING_HEIGHT);
        llParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        llParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerView.setLayoutParams(llParams);
        innerView.setAlpha(0.0f);
        marketingView = innerView;
        contentView().addView(marketingView);
        marketingSwitch = (CustomSwitch) innerView.findViewById(R.id.marketing_switch);
        marketingSwitch.setEnabled(false);
        // The stored value is applied silently to the switch. The line below then sets the map
        // entry to "false" whatever the switch shows, so later sections read false under this key.
        if (profileData.containsKey("receive_marketing_information")) {
            marketingSwitch.setCheckedSilent(Boolean.parseBoolean((String) profileData.get("receive_marketing_information")));
        }
        profileData.put("receive_marketing_information", String.valueOf(false));
        // The position is set after layout, placing the row directly above the button. At 3 px per
        // dp with mSH 1920: y = 1920 - 240 - 180 - 60 = 1440. The row's bottom edge is 1440 + 240
        // = 1680, which is the button's y.
        onLayout(innerView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = dpToPx(20);
                int y = (mSH - MARKETING_HEIGHT) - BUTTON_HEIGHT - BOTTOM_MARGIN;
                marketingView.setX((float) x);
                marketingView.setY((float) y);
            }
        });
    }

    private boolean isMarketingEnabled() {
        // The preference is stored as a string. Boolean.parseBoolean gives true only for "true" in
        // any letter case, so a missing or null preference means no switch.
        return Boolean.parseBoolean(AppData.getInstance().getStringPref(mainActivity(), "mktNotifEnabled"));
    }

    /**
     * The city field gets no extra filters. Its input rules come from the input type alone, until
     * updateUI sets the shared length cap.
     */
    private void createCity() {
        cityLayout = new TextInputLayout(mainActivity());
        cityLayout.setHint(getString(R.string.HintCity));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        cityLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(524289);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        if (profileData.containsKey("city")) {
            editText.setText((CharSequence) profileData.get("city"));
        }

        cityLayout.addView(editText);
        formLayout.addView(cityLayout);
    }

    /**
     * Unlike the other fields, the confirm-e-mail field is never filled from profileData here. Its
     * text arrives from the demo typing for type 0, or from updateUI for type 1.
     */
    private void createConfirmEmail() {
        emailLayout = new TextInputLayout(mainActivity());
        emailLayout.setHint(getString(R.string.ConfirmEmail));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        emailLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(33);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        emailLayout.addView(editText);

        // Shows a check mark while the typed address matches the profile's e-mail
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change, including each typed character. equals is case-sensitive,
            // and when profileData has no e-mail entry the comparison with null is false, so the
            // red icon shows.
            public void afterTextChanged(Editable s) {
                String email = s.toString();
                String profileEmail = (String) profileData.get("email_address");
                if (email.equals(profileEmail)) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, validDrawable, null);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidDrawable, null);
                }
            }
        });

        formLayout.addView(emailLayout);
    }

    /**
     * The form wraps its content in height, so the ScrollView only scrolls once all the fields
     * together are taller than the scroll area.
     */
    private void createLayout() {
        formLayout = new LinearLayout(mainActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        formLayout.setLayoutParams(layoutParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The 14-character cap set here lasts only until updateUI, which gives the phone field an
     * empty filter array.
     */
    private void createMobilePhone() {
        phoneLayout = new TextInputLayout(mainActivity());
        phoneLayout.setHint(getString(R.string.HintPhone));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        phoneLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        editText.setCursorAtEnd(true);

        if (profileData.containsKey("mobile_phone")) {
            editText.setText((CharSequence) profileData.get("mobile_phone"));
        }

        phoneLayout.addView(editText);
        formLayout.addView(phoneLayout);
    }

    /**
     * The button is created with the continue label, and the switch below relabels it. Any
     * sectionType other than 0 or 1 keeps the continue label.
     */
    private void createNext() {
        nextButton = createRedButton(getString(R.string.AccountCreationContinue));
        switch (sectionType) {
            case 0:
                nextButton.setText(getString(R.string.AccountCreationContinue));
                break;
            case 1:
                nextButton.setText(getString(R.string.RegistrationCta));
                break;
        }
        contentView().addView(nextButton);
        // The button's top sits at mSH - 60dp - 20dp, which leaves a 20dp gap below a 60dp-tall
        // button.
        nextButton.setY(((float) (mSH - BUTTON_HEIGHT)) - ((float) BOTTOM_MARGIN));
    }

    /**
     * The scroll area starts 150dp down, is inset 20dp on each side, and takes its height from
     * getScrollViewHeight. It starts transparent, and the appear animation slides it in.
     */
    private void createScrollView() {
        scrollView = new ScrollView(mainActivity());
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScrollViewHeight());
        llParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        scrollView.setLayoutParams(llParams);
        scrollView.addView(formLayout);
        scrollView.setY((float) dpToPx(150));
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setAlpha(0.0f);
        contentView().addView(scrollView);
    }

    /**
     * The state field has no input type or IME action, unlike the others. The drop-down icon is
     * only drawn for the editable form; no click handling is attached to it here.
     */
    private void createState() {
        stateLayout = new TextInputLayout(mainActivity());
        stateLayout.setHint(getString(R.string.HintState));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        stateLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setFocusable(false);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        if (profileData.containsKey("state")) {
            editText.setText((CharSequence) profileData.get("state"));
        }

        // In the read-only type 1 form, leaving out the icon keeps the field from looking
        // selectable.
        if (sectionType != 1) {
            editText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, getDrawable(R.drawable.icon_drop_down), (Drawable) null);
        }


        stateLayout.addView(editText);
        formLayout.addView(stateLayout);
    }

    private void createStreetAddress() {
        streetLayout = new TextInputLayout(mainActivity());
        // The hint goes through MMCTextUtils.toUpperCaseOrNull, while the zip hint uses
        // toUpperCase directly.
        streetLayout.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.HintStreetAddress)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        streetLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(524289);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        if (profileData.containsKey("street_address")) {
            editText.setText((CharSequence) profileData.get("street_address"));
        }

        streetLayout.addView(editText);
        formLayout.addView(streetLayout);
    }

    private void createZip() {
        zipLayout = new TextInputLayout(mainActivity());
        // Using Locale.ROOT makes the upper-casing independent of the device language. For
        // example, a Turkish locale would otherwise turn "i" into a dotted capital I.
        zipLayout.setHint(getString(R.string.HintZip).toUpperCase(Locale.ROOT));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FIELD_HEIGHT);
        zipLayout.setLayoutParams(layoutParams);
        CustomEditTextBox editText = new CustomEditTextBox(mainActivity());
        editText.setInputType(532625);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1);
        editText.setFocusable(false);
        editText.setLongClickable(false);

        // Same pattern as the name fields: the alphanumeric filter goes first, and updateUI
        // replaces it later.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(0, new AlphaNumericInputFilter());
        InputFilter[] newFilters = new InputFilter[filters.size()];
        editText.setFilters(filters.toArray(newFilters));

        if (profileData.containsKey("zip")) {
            editText.setText((CharSequence) profileData.get("zip"));
        }

        zipLayout.addView(editText);
        formLayout.addView(zipLayout);
    }

    /**
     * Space left for the form once the header, the optional marketing row, the bottom margin and
     * the button are taken out. At 3 px per dp with mSH 1920 and marketing shown: 1920 - 300 - 240
     * - 60 - 180 = 1140. Without marketing the result is 1380.
     */
    private int getScrollViewHeight() {
        int spaceForMarketing = 0;
        if (sectionType == 0 && isMarketingEnabled()) {
            spaceForMarketing = MARKETING_HEIGHT;
        }
        return (mSH - dpToPx(100) - spaceForMarketing - BOTTOM_MARGIN - BUTTON_HEIGHT);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // The back button stays disabled until onDidAppear turns it on, so it cannot be used while
        // the section is still coming in.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);
        // The title is 22sp for every type. The text is only replaced for types 0 and 1; other
        // values keep whatever the superclass set.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        switch (sectionType) {
            case 0:
                mNavTitle.setText(getString(R.string.ProfileTitle));
                break;
            case 1:
                mNavTitle.setText(getString(R.string.AccountSetupNavTitle));
                break;
        }
    }

    @Override
    public String getClassName() {
        return "EnterProfileSectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        // Both types end in the same place as onDidAppear does. Type 0 starts the typing demo, and
        // type 1 schedules the move to account setup.
        super.onRegistrationDemo();
        switch (sectionType) {
            case 0:
                prefillFields();
                break;
            case 1:
                showAccountSetup();
                break;
        }
    }

    /**
     * Reads every profile value, cleans the phone entry in the map, drops the creation-time
     * filters, and shows masked texts in the fields. For type 1 it also locks every field so the
     * form reads as a summary.
     */
    private void updateUI() {
        UserAccount user = DemoHelper.getDemoUser();
        String email = (String) profileData.get("email_address");
        String firstName = (String) profileData.get("first_name");
        String lastName = (String) profileData.get("last_name");
        String street = (String) profileData.get("street_address");
        String city = (String) profileData.get("city");
        String state = (String) profileData.get("state");
        String zip = (String) profileData.get("zip");
        String phone = (String) profileData.get("mobile_phone");

        String cleanPhoneNumber = null;
        // Strips spaces, parentheses and hyphens, so "(12) 345-678" becomes "12345678". The
        // cleaned value goes into the map, but the field below still shows the original text. A
        // missing phone puts an explicit null into the map.
        if (phone != null) cleanPhoneNumber = phone.replaceAll("[ ()-]", "");

        profileData.put("mobile_phone", cleanPhoneNumber);

        if (firstName == null) firstName = "";
        if (lastName == null) lastName = "";
        if (street == null) street = "";
        if (city == null) city = "";
        if (state == null) state = "";
        if (zip == null) zip = "";
        if (phone == null) phone = "";

        // The empty array removes the phone's 14-character cap. The six fields below all share one
        // array holding a 100-character cap, which replaces their alphabet and alphanumeric
        // filters.
        InputFilter[] phoneFilter = new InputFilter[]{};
        phoneLayout.getEditText().setFilters(phoneFilter);

        InputFilter[] newFilter = new InputFilter[]{
                new InputFilter.LengthFilter(100)
        };

        firstNameLayout.getEditText().setFilters(newFilter);
        lastNameLayout.getEditText().setFilters(newFilter);
        streetLayout.getEditText().setFilters(newFilter);
        cityLayout.getEditText().setFilters(newFilter);
        stateLayout.getEditText().setFilters(newFilter);
        zipLayout.getEditText().setFilters(newFilter);

        // Each field shows its value passed through DemoHelper.maskText rather than the raw text.
        // A missing value becomes an empty string here.
        firstNameLayout.getEditText().setText(DemoHelper.maskText(firstName, firstNameLayout.getTag()));
        lastNameLayout.getEditText().setText(DemoHelper.maskText(lastName, lastNameLayout.getTag()));
        streetLayout.getEditText().setText(DemoHelper.maskText(street, streetLayout.getTag()));
        cityLayout.getEditText().setText(DemoHelper.maskText(city, cityLayout.getTag()));
        stateLayout.getEditText().setText(DemoHelper.maskText(state, stateLayout.getTag()));
        zipLayout.getEditText().setText(DemoHelper.maskText(zip, zipLayout.getTag()));
        phoneLayout.getEditText().setText(DemoHelper.maskText(phone, phoneLayout.getTag()));

        if (this.sectionType == 1) {
            // The type 1 e-mail comes from the demo user's profile, not from profileData. Setting
            // the text fires the watcher, which adds a check or cross icon, so the next line must
            // follow this one to clear it.
            emailLayout.getEditText().setText(DemoHelper.maskText(user.getProfile().getEmail(), emailLayout));
            emailLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            // Disabled, transparent and non-focusable together make every field look like plain
            // read-only text.
            for (EditText input : new EditText[]{
                    emailLayout.getEditText(),
                    firstNameLayout.getEditText(),
                    lastNameLayout.getEditText(),
                    streetLayout.getEditText(),
                    cityLayout.getEditText(),
                    stateLayout.getEditText(),
                    zipLayout.getEditText(),
                    phoneLayout.getEditText()}) {
                input.setEnabled(false);
                input.setBackgroundColor(Color.TRANSPARENT);
                input.setFocusable(false);
            }
        }
    }

    private void prefillFields() {
        // Type 1 has nothing to type, so it goes straight on to account setup.
        if (this.sectionType == 1) {
            showAccountSetup();
            return;
        }

        // A fresh demo user supplies the values. The queue order matches the screen order, so the
        // typing moves down the form. The e-mail field gets the username, and the watcher compares
        // it against profileData's e-mail entry, so it shows a check only when those two match.
        UserAccount demoUser = DemoHelper.createUser(mainActivity());

        Queue<Pair<EditText, String>> queue = new LinkedList<>();
        queue.add(new Pair(emailLayout.getEditText(), demoUser.username()));
        queue.add(new Pair(firstNameLayout.getEditText(), demoUser.getProfile().getFirstName()));
        queue.add(new Pair(lastNameLayout.getEditText(), demoUser.getProfile().getLastName()));
        queue.add(new Pair(streetLayout.getEditText(), demoUser.getProfile().getStreetAddress()));
        queue.add(new Pair(cityLayout.getEditText(), demoUser.getProfile().getCity()));
        queue.add(new Pair(stateLayout.getEditText(), demoUser.getProfile().getState()));
        queue.add(new Pair(zipLayout.getEditText(), demoUser.getProfile().getZip()));
        queue.add(new Pair(phoneLayout.getEditText(), demoUser.getProfile().getMobilePhone()));
        // The callback runs once typing is done and hands control to saveAndContinue.
        DemoHelper.typeQueue(queue, () -> {
            this.saveAndContinue();
        });
    }

    /**
     * Copies the seven typed field texts back into profileData, overwriting earlier values. The
     * e-mail text and the marketing switch are not copied. After 2500 ms, this section is replaced
     * by a type 1 copy built on the same map.
     */
    private void saveAndContinue() {
        profileData.put("first_name", firstNameLayout.getEditText().getText().toString());
        profileData.put("last_name", lastNameLayout.getEditText().getText().toString());
        profileData.put("street_address", streetLayout.getEditText().getText().toString());
        profileData.put("city", cityLayout.getEditText().getText().toString());
        profileData.put("state", stateLayout.getEditText().getText().toString());
        profileData.put("zip", zipLayout.getEditText().getText().toString());
        profileData.put("mobile_phone", phoneLayout.getEditText().getText().toString());

        DemoHelper.postTask(2500L, new Runnable() {
            private Section createSection(MainActivity2 instance) {
                return new EnterProfileSectionDemoMode(instance, profileData, 1);
            }

            @Override
            public void run() {
                EnterProfileSectionDemoMode.this.changeSection(new EnterProfileSectionDemoMode(mainActivity(), profileData, 1));
                // The pushed factory rebuilds the type 1 section for a given activity. Because it
                // reads the profileData field when it is called, it sees any later changes to the
                // shared map.
                DemoHelper.backStack.push((DemoModeBackStack) instance -> createSection(instance));
            }
        });
    }

    /**
     * The 5000 ms wait leaves the read-only summary on screen before account setup takes over. The
     * setup section gets the same profileData map, and a factory for it is pushed onto the demo
     * back stack.
     */
    private void showAccountSetup() {
        DemoHelper.postTask(5000L, new Runnable() {
            private Section createSection(MainActivity2 instance) {
                return new AccountSetupSectionDemoMode(instance, profileData);
            }

            @Override
            public void run() {
                EnterProfileSectionDemoMode.this.changeSection(new AccountSetupSectionDemoMode(mainActivity(), profileData));
                DemoHelper.backStack.push((DemoModeBackStack) instance -> createSection(instance));
            }
        });
    }

    @Override
    public void onDidAppear() {
        // Re-enables the back button that createNavigationBack disabled, and the next button,
        // before the demo starts on its own through prefillFields.
        mBtnNavBack.setEnabled(true);
        mBtnNavBack.setClickable(true);
        nextButton.setEnabled(true);
        nextButton.setClickable(true);
        prefillFields();
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onAnimateAppear() {
        // Staggered entrance with each step lasting 500 ms: the back button and title at 0 ms, the
        // form at 50 ms, the button at 100 ms and the marketing row at 150 ms.
        super.onAnimateAppear();

        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(this.scrollView, Section.SlideDir.U, 50, false, false, 500, 50);
        animate(nextButton, 100, 500, 1.0f, 1.0f, 1, false);
        animate(marketingView, 150, 500, 1.0f, 1.0f, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        // Mirrors the entrance with the same delays, taking each view's alpha down to 0.
        super.onAnimateDisappear();

        animate(mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true);
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(this.scrollView, Section.SlideDir.U, 50, true, true, 500, 50);
        animate(nextButton, 100, 500, 0.0f, 0.0f, 0, true);
        animate(marketingView, 150, 500, 0.0f, 0.0f, 0, true);
    }
}
