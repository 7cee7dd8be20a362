/*
 * Screen section where the user enters a Japanese license plate in four fields: region name, class
 * code, initial, and serial number. The fields are checked, then joined into one full-width plate
 * string. The constructor inflates the layout and registers this object as text watcher and focus
 * listener on every field. The serial field is reformatted through formatPlate on each edit and on
 * focus loss, and a field that reaches its length limit passes focus to the next one. On submit,
 * REGISTER and ADD_NEW_VEHICLE pass the plate straight to the pairing success section; EDIT and
 * LOGIN send it through the presenter, which answers via showError or onSuccess.
 */
package com.altadex.mymitsubishiconnect.sections.registration.licenseplate;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.language.util.LanguageUtilKt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.CompleteRegistrationSection;
import com.altadex.mymitsubishiconnect.sections.registration.PairSuccessSection;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class EnterLicensePlateSection extends Section implements EnterLicenseContract.View, TextWatcher, View.OnFocusChangeListener, MMCEditText.OnSelectionChangeListener {
    private MMCTextView titleView;
    private MMCButton submitButton;
    private ImageButton backButton;
    private View dividerView, contentRoot;
    /**
     * Field that currently holds focus, set and cleared in onFocusChange; while it is null,
     * advanceFocus and the serial reformatting in onTextChanged do nothing.
     */
    private EditText firstField, secondField, thirdField, focusedField;
    private MMCEditText fourthField;
    private BackgroundView backgroundView = null;
    private EnterLicenseContract.Presenter presenter;
    private HashMap params;
    private UserAccount user;
    /**
     * Plate that onDidAppear splits across the four fields through fillFieldsFromPlate; when it is
     * null, the fields start empty.
     */
    private String initialPlate;
    /**
     * Passed as the second argument of presenter.submitLicense, whose parameter is named vin; it
     * is null when the four-argument constructor is used.
     */
    private String token;
    private Type type;

    String logTag = "TextWatcher";

    /**
     * Entry path into the screen; it sets the title and button text, where back leads, whether
     * submit calls the presenter, and where a successful submit leads.
     */
    public enum Type {
        REGISTER, LOGIN, EDIT, ADD_NEW_VEHICLE,
    }

    /**
     * Static per-field checks used by validateInputs; each returns false, never throws, on null or
     * empty input.
     */
    public static class Validator {
        public static boolean isValidCode(String value) {
            if (value == null || value.isEmpty()) {
                return false;
            }

            // The class code must be exactly three characters, e.g. 300 or 30A; validateInputs
            // converts it to half-width first, so full-width input reaches this check as ASCII.
            if (value.length() != 3) {
                return false;
            }

            Pattern pattern = Pattern.compile("^([A-Z0-9])([A-Z0-9])([A-Z0-9])");
            // Pattern.matches is the static method, so it compiles the regex string again and
            // requires the whole value to match three A–Z or 0–9 characters.
            if (!pattern.matches(pattern.pattern(), value)) {
                return false;
            }

            // Per-character check: uppercase letters and digits pass, and any other character
            // fails the whole value.
            for (char i : value.toCharArray()) {
                if ((Character.isAlphabetic(i) && Character.isUpperCase(i)) || (Character.isDigit(i))) {
                    continue;
                }
                return false;
            }

            return true;
        }

        public static boolean isValidInitial(String value) {
            if (value == null || value.isEmpty()) {
                return false;
            }

            // Exactly one character is accepted: an uppercase letter, or a character that
            // LanguageUtilKt.isHiragana accepts.
            if (value.length() > 1) {
                return false;
            }

            char c = value.toCharArray()[0];
            boolean isAlphabetic = Character.isAlphabetic(c) && Character.isUpperCase(c);
            boolean isHiragana = LanguageUtilKt.isHiragana(value);

            return (isAlphabetic || isHiragana);
        }

        public static boolean isValidKana(String value) {
            // The region name must have one to six characters, each hiragana, kanji or the ヶ
            // character; any other character rejects the value.
            if (value == null || value.length() < 1 || value.length() > 6) {
                return false;
            }

            for (char i : value.toCharArray()) {
                String temp = String.valueOf(i);
                if (LanguageUtilKt.isHiragana(temp) ||
                        LanguageUtilKt.isKanji(temp) || i == 'ヶ') {
                    continue;
                } else {
                    return false;
                }
            }

            return true;
        }

        /**
         * Checks the serial after normalizePlate, which turns ・ placeholders into full-width zeros
         * and drops hyphens and spaces: ・・－・１ becomes ０００１, four characters, and Character.isDigit
         * accepts full-width digits.
         */
        public static boolean isValidDigits(String value) {
            if (value == null || value.isEmpty()) {
                return false;
            }

            // More than four characters after normalizing fails, e.g. a stray fifth digit.
            if (normalizePlate(value).length() > 4) {
                return false;
            }

            for (char i : normalizePlate(value).toCharArray()) {
                if (!Character.isDigit(i)) {
                    return false;
                }
            }

            return true;
        }
    }

    public EnterLicensePlateSection(MainActivity2 activity) {
        super(activity);
    }

    public EnterLicensePlateSection(MainActivity2 activity, HashMap<String, String> paramsMap, UserAccount currentUser, String initialPlate) {
        // Defaults to the REGISTER flow with no token.
        this(activity, paramsMap, currentUser, initialPlate, EnterLicensePlateSection.Type.REGISTER, null);
    }

    public EnterLicensePlateSection(MainActivity2 activity, HashMap<String, String> paramsMap, UserAccount currentUser, String initialPlate, Type type, String token) {
        super(activity);
        // type must be assigned before initViews runs, because initViews reads it to choose the
        // background and texts; initialPlate and token are only read later.
        this.type = type;
        params = paramsMap;
        user = currentUser;
        // The presenter receives this section as its view, so its results come back through
        // showError and onSuccess.
        this.presenter = new EnterLicensePresenter(this, params, currentUser);
        this.initViews();
        this.initialPlate = initialPlate;
        this.token = token;
    }

    /**
     * Inflates the layout into the section's content view and keeps the root in contentRoot so
     * onDidDisappear can remove it again.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.section_enter_licen_plate, null);
        contentView().addView(rootView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        contentRoot = rootView;

        // Only LOGIN shows the background view; for other types, backgroundView stays null and the
        // appear and disappear methods skip it.
        if (type == Type.LOGIN) {
            backgroundView = rootView.findViewById(R.id.background_view);
            backgroundView.setVisibility(View.VISIBLE);
        }

        titleView = rootView.findViewById(R.id.titleTextView);
        submitButton = rootView.findViewById(R.id.button_submit);
        backButton = rootView.findViewById(R.id.back_button);
        dividerView = rootView.findViewById(R.id.divider_view);
        firstField = rootView.findViewById(R.id.firstEditText);
        secondField = rootView.findViewById(R.id.secondEditText);
        thirdField = rootView.findViewById(R.id.thirdEditText);
        fourthField = rootView.findViewById(R.id.fourthEditText);

        // One watcher serves all four fields, so the TextWatcher methods decide what to do by
        // checking which field is focused.
        firstField.addTextChangedListener(this);
        secondField.addTextChangedListener(this);
        thirdField.addTextChangedListener(this);
        fourthField.addTextChangedListener(this);

        firstField.setOnFocusChangeListener(this);
        secondField.setOnFocusChangeListener(this);
        thirdField.setOnFocusChangeListener(this);
        fourthField.setOnFocusChangeListener(this);
        // The selection listener only logs cursor positions.
        fourthField.setOnSelectionChangeListener(this);

        // EDIT uses the update texts; every other type uses the input and registration texts.
        titleView.setText(this.getString(this.type == Type.EDIT ? R.string.update_plate_number : R.string.input_plate_number));
        submitButton.setText(this.getString(this.type == EnterLicensePlateSection.Type.EDIT ? R.string.update : R.string.vehicle_registration));

        // These views start at alpha 0, before the slide calls in onAnimateAppear run on them.
        titleView.setAlpha((float) 0.0);
        submitButton.setAlpha((float) 0.0);
        dividerView.setAlpha((float) 0.0);

        submitButton.setOnClickListener((v) -> onSubmitClicked(v));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);

        backButton.setAlpha((float) 0.0);

    }

    private void onSubmitClicked(View v) {

        // Disabled to stop repeated taps; it is re-enabled when validation fails or in showError.
        submitButton.setEnabled(false);
        submitLicensePlate();
    }

    private void onBackClicked(View v) {
        goBack();
    }

    /**
     * Routed through runOnUiThread, so it may be called from a background thread.
     */
    public void showLoading() {
        mainActivity().runOnUiThread(this::showMessage);

    }

    private void showMessage() {
        mainActivity().showProgress(getString(R.string.data_authentication));
    }

    public void hideLoading() {
        mainActivity().runOnUiThread(this::dismissLoading);
    }

    private void dismissLoading() {
        mainActivity().dismissProgress();
    }

    /**
     * Built without a plate, unlike the PairSuccessSection created in submitLicensePlate.
     */
    private Section createPairSuccessSection() {
        return new PairSuccessSection(mainActivity(), presenter.getParams(), presenter.getUser());
    }

    private Section createRemoteOperationSection() {
        return new RemoteOperationSection(mainActivity());
    }

    private Section createVehicleSettingsSection() {
        return new VehicleSettingsSection(mainActivity(), null);
    }

    /**
     * Same target types as the back-navigation factories, used by onSuccess after an EDIT or LOGIN
     * submit succeeds.
     */
    private Section createRemoteOperationAfterSuccess() {
        return new RemoteOperationSection(mainActivity());
    }

    private Section createVehicleSettingsAfterSuccess() {
        return new VehicleSettingsSection(mainActivity(), null);
    }

    private Section createCompleteRegistrationSection() {
        return new CompleteRegistrationSection(mainActivity(), presenter.getParams(), null);
    }

    /**
     * Builds the plate as region + class code + initial + normalized serial and passes the joined
     * string through toFullwidth, e.g. 品川 + 300 + さ + ０００１.
     */
    private void submitLicensePlate() {
        boolean isValidInputs = validateInputs();
        if (!isValidInputs) {
            submitButton.setEnabled(true);
            return;
        }

        // The second field goes in as typed; the half-width copy made in validateInputs is only
        // used for the check.
        String fourth = normalizePlate(fourthField.getText().toString());
        String plateNumber = LanguageUtilKt.toFullwidth(firstField.getText().toString() + secondField.getText() + thirdField.getText() + fourth);

        // Registration and add-vehicle flows do not call the presenter here; the plate and type go
        // to PairSuccessSection, and no loading indicator is shown.
        if (type == Type.REGISTER || type == Type.ADD_NEW_VEHICLE){
            changeSection(new PairSuccessSection(mainActivity(), presenter.getParams(), presenter.getUser(), plateNumber, type));
            return ;
        }
        // EDIT and LOGIN show progress and submit through the presenter, passing token as the
        // second argument.
        showLoading();
        presenter.submitLicense(plateNumber, token);

    }

    /**
     * Checks the fields in screen order and stops at the first failure, so each submit shows at
     * most one popup, with that field's message.
     */
    private boolean validateInputs() {

        if (!Validator.isValidKana(firstField.getText() != null ? firstField.getText().toString() : "")) {
            showFailurePopup(mainActivity(), getString(R.string.inputted_character), null);
            return false;
        }

        // Trimmed and made half-width before the check, so full-width or space-padded codes can
        // pass.
        String code = secondField.getText() != null ? LanguageUtilKt.toHalfwidth(secondField.getText().toString().trim()) : "";
        if (!Validator.isValidCode(code)) {
            showFailurePopup(mainActivity(), getString(R.string.inputted_figure), null);
            return false;
        }

        if (!Validator.isValidInitial(thirdField.getText() != null ? thirdField.getText().toString() : "")) {
            showFailurePopup(mainActivity(), getString(R.string.inputted_hiragana), null);
            return false;
        }

        if (!Validator.isValidDigits(fourthField.getText() != null ? (fourthField.getText().toString()) : "")) {
            showFailurePopup(mainActivity(), getString(R.string.enter_four_number), null);
            return false;
        }

        return true;
    }

    public static String normalizePlate(String plate) {
        return normalizePlateText(plate, false);
    }

    // Strips separators; unless isFull is set, the ・ placeholders become full-width zeros.
    public static String normalizePlateText(String plate, boolean isFull) {
        // onTextChanged passes true to count real digits (・・－・１ becomes １, length 1); false keeps
        // the placeholders as zeros, so the length stays the serial width.
        if (!isFull) {
            return plate.replace("\u30FB", "\uFF10").replace("\uFF0D", "").replace(" ", "").trim();
        } else {
            return plate.replace("\u30FB", "").replace("\uFF0D", "").replace(" ", "").trim();
        }
    }

    // Pads short serial numbers with ・ placeholders and inserts the full-width hyphen.
    public static String formatPlate(String plate) {
        // Null passes through unchanged.
        if (plate == null) return null;

        // Strips whitespace, both hyphen forms and placeholders, so formatting text that is
        // already formatted starts again from the bare digits.
        plate = plate.replaceAll("[\\s－\\-・]", "").trim();

        // Leading zeros are dropped after toHalfwidth, e.g. 0012 becomes 12, so placeholder zeros
        // from normalizePlate do not count as digits.
        plate = LanguageUtilKt.toHalfwidth(plate).replaceFirst("^0*", "");

        String formattedPlate = LanguageUtilKt.toFullwidth(plate);
        // Lays out by digit count: 5 gives ・・－・5, 45 gives ・・－45, 345 gives ・3－45, and 2345 gives
        // 23－45, with digits in the form toFullwidth returns; longer input keeps two digits before
        // the hyphen.
        switch (formattedPlate.length()) {
            case 0:
                // Empty or all-zero input gives an empty string.
                formattedPlate = "";
                break;
            case 1:
                formattedPlate = "・・－・" + formattedPlate;
                break;
            case 2:
                formattedPlate = "・・－" + formattedPlate;
                break;
            case 3:
                formattedPlate = "・" + formattedPlate.charAt(0) + "－" + formattedPlate.charAt(1) + formattedPlate.charAt(2);
                break;
            default:
                formattedPlate = formattedPlate.substring(0, 2) + "－" + formattedPlate.substring(2);
                break;
        }

        return formattedPlate;
    }

    /**
     * Moves focus to the next field once the focused field's length equals its LengthFilter
     * maximum; a field without a LengthFilter never advances.
     */
    private void advanceFocus() {
        if (focusedField == null) return;


        InputFilter[] filters = focusedField.getFilters();
        int maxLength = -1;

        // If several LengthFilters are present, the last one's maximum is used.
        for (InputFilter filter : filters) {
            if (filter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) filter).getMax();
            }
        }

        if (maxLength < 0) return;

        if (focusedField.length() == maxLength) {
            int index = getFieldIndex(focusedField);

            // In the fourth field, the keyboard is hidden and index 4 gets null from
            // getFieldByIndex, so focus does not move.
            if (index == 3) {
                hideKeyboard();
            }

            index++;
            EditText nextField = getFieldByIndex(index);

            if (nextField != null) {
                nextField.requestFocus();
            }
        }
    }

    /**
     * Compares by identity against the four fields; any other EditText gives -1.
     */
    private int getFieldIndex(EditText field) {
        if (field == firstField) return 0;
        else if (field == secondField) return 1;
        else if (field == thirdField) return 2;
        else if (field == fourthField) return 3;
        else return -1;
    }

    private EditText getFieldByIndex(int index) {
        switch (index) {
            case 0: // 첫 번째 EditText
                return firstField;
            case 1: // 두 번째 EditText
                return secondField;
            case 2: // 세 번째 EditText
                return thirdField;
            case 3: // 네 번째 EditText
                return fourthField;
            default:
                return null;
        }
    }

    private void goBack() {
        // REGISTER and ADD_NEW_VEHICLE go back to pairing success, EDIT to vehicle settings, and
        // LOGIN to remote operation.
        switch (this.type) {
            case REGISTER: {
                // Passes a factory lambda, so the target section is built only when that lambda is
                // invoked.
                changeSection(() -> createPairSuccessSection());
                break;
            }
            case EDIT: {
                changeSection(() -> createVehicleSettingsSection());
                break;
            }
            case LOGIN: {
                changeSection(() -> createRemoteOperationSection());
                break;
            }
            case ADD_NEW_VEHICLE: {
                changeSection(() -> createPairSuccessSection());
            }
            default:
                break;
        }
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onAnimateAppear() {
        if (backgroundView != null) {
            backgroundView.show();
        }
        int interval = 50;
        int duration = 500;

        // The back button and title start together; the divider and submit button follow, with the
        // last argument staggered at 0, 50 and 100.
        slide(backButton, SlideDir.U, interval, false, false, duration, 0);

        slide(titleView, SlideDir.U, interval, false, false, duration, 0);
        slide(dividerView, SlideDir.U, interval, false, false, duration, 50);
        slide(submitButton, SlideDir.U, interval, false, false, duration, 100);
    }

    @Override
    public void onDidAppear() {
        Log.d("onDidAppear", "onDidAppear: ");

        // Filling happens after appearing; setText on each field fires this object's TextWatcher
        // callbacks.
        if (initialPlate != null) {
            fillFieldsFromPlate(initialPlate);
        }
    }

    @Override
    public void onAnimateDisappear() {
        if (backgroundView != null) {
            backgroundView.animateOut();
        }
        int interval = 50;
        int duration = 500;

        slide(titleView, SlideDir.U, interval, true, true, duration, 0);
        slide(dividerView, SlideDir.U, interval, true, true, duration, 50);
        slide(submitButton, SlideDir.U, interval, true, true, duration, 100);

        // The back button uses animate rather than slide, unlike the other views.
        animate(backButton, 0, duration, (float) 0.3, (float) 0.3, 0, true);
    }

    @Override
    public void onDidDisappear() {
        // Removes the root added in initViews, so the content view no longer holds this section's
        // layout.
        contentView().removeView(contentRoot);
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus updates the tracked field; focus loss is handled below.
        if (hasFocus && view instanceof EditText) {
            focusedField = (EditText) view;
        }

        // For the serial field, gaining focus moves the cursor to the end, and losing it formats
        // the text, e.g. a typed 12 shows as ・・－12.
        if (focusedField != null && focusedField.getId() == fourthField.getId()) {
            if (hasFocus) {
                focusedField.setSelection(focusedField.getText().length());
            } else {
                // This setText fires onTextChanged while focusedField still points here, so that
                // callback formats the text again.
                focusedField.setText(formatPlate(focusedField.getText().toString()));
            }
        }

        if (!hasFocus) {
            // Clears the tracked field only when it is the view losing focus, so a loss event for
            // some other view does not erase it.
            if (view == focusedField) {
                focusedField = null;
            }
        }
    }

    /**
     * Whole text before the latest edit, saved by beforeTextChanged; onTextChanged falls back to
     * it when an edit goes past four serial digits.
     */
    private String lastText = "";

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only on the serial field while it is focused, and only when the counts of removed
        // and added characters differ; a same-length replacement is left alone.
        if (focusedField != null && focusedField.getId() == fourthField.getId()) {
            if (count != before) {
                Log.d(logTag, "onTextChanged: " + focusedField.getSelectionEnd());

                String str = s.toString();
                // Counts only digits: placeholders, hyphen and spaces are removed, so ・・－１２ gives
                // 2.
                int plateNumberDigits = normalizePlateText(str, true).length();

                // More than four digits: fall back to the text before the change
                if (plateNumberDigits > 4) {
                    // Typing a fifth digit into １２－３４ gives five digits, so the earlier text is
                    // formatted again instead.
                    str = lastText;
                }

                // setText fires the watcher again, and the nested call reformats until the text
                // length stops changing, which ends the recursion.
                fourthField.setText(formatPlate(str));
                fourthField.setSelection(fourthField.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits to any of the four fields, so each field can hand focus on once it
        // reaches its length limit.
        advanceFocus();
        lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (focusedField != null && focusedField.getId() == fourthField.getId()) {
            Log.d(logTag, "beforeTextChanged: " + focusedField.getSelectionEnd());
        }

        // Saved for every field, though only the serial field's rollback in onTextChanged reads
        // it.
        lastText = s.toString();
    }

    @Override
    public void onSelectionChange(int selStart, int selEnd) {
        Log.d(logTag, "onSelectionChanged: " + selStart + " " + selEnd);
    }

    /**
     * Splits the plate from the end: the last four characters are the serial, the one before is
     * the initial, the three before that are the class code, and the rest is the region; e.g.
     * 品川300さ1234 gives 品川, 300, さ, 1234.
     */
    public void fillFieldsFromPlate(String plateNumber) {
        try {
            // Only ASCII hyphens are removed here; formatPlate handles the serial's own
            // separators.
            plateNumber = plateNumber.replace("-", "").trim();
            String fourth = plateNumber.substring(plateNumber.length() - 4);
            String third = plateNumber.substring(plateNumber.length() - 5, plateNumber.length() - 4);
            String second = plateNumber.substring(plateNumber.length() - 8, plateNumber.length() - 5);
            // All substrings are taken before any setText, so a plate shorter than eight
            // characters throws and leaves every field unchanged; the exception is only printed.
            String first = plateNumber.substring(0, plateNumber.length() - 8);

            firstField.setText(first);
            secondField.setText(second);
            thirdField.setText(third);
            fourthField.setText(formatPlate(fourth));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showError(Throwable t) {
        // The same connection-error popup appears for any Throwable; submit is re-enabled so the
        // user can retry.
        hideLoading();
        submitButton.setEnabled(true);
        showFailurePopup(mainActivity(), getString(R.string.internet_connection_error), null);
    }

    @Override
    public void onSuccess() {
        // REGISTER leads to complete registration, EDIT to vehicle settings, and LOGIN to remote
        // operation; other types stay on this section.
        hideLoading();

        switch (this.type) {
            case REGISTER: {
                changeSection(this::createCompleteRegistrationSection);
                break;
            }
            case EDIT: {
                changeSection(this::createVehicleSettingsAfterSuccess);
                break;
            }
            case LOGIN: {
                changeSection(this::createRemoteOperationAfterSuccess);
            }
            default:
                break;
        }
    }

    @Override
    public String getClassName() {
        // A fixed identifier, not derived from the Java class name.
        return "EnterLicensePlate";
    }
}
