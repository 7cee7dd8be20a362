/*
 * Builds the demo-mode registration screen: an email field, a password field, a confirmation field
 * and a message view, each placed at a fixed Y offset in the content view. The constructor creates
 * all of these views, with the three input layouts and the message starting at alpha 0.
 * onAnimateAppear slides them in, and onDidAppear enables the back button and calls
 * verifyPasswords. verifyPasswords gives DemoHelper.typeQueue the password and confirm fields,
 * each paired with the demo user's password, and passes submitAccountSetup as the callback.
 * submitAccountSetup stores the entered values in formData and, after 2500 ms, switches to the PIN
 * entry section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.valrira.atsp.service.model.UserAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Account Setup registration Section of Demo Mode.
 * From this Section, the user fills in an email address and sets a password
 * (with confirmation) using the demo account's data.
 */
public class AccountSetupSectionDemoMode extends BaseDemoModeSection{

    //This field is initialized outside of the constructor to make sure that it is
    //initialized before the constructor is run.
    static final private int fieldHeight = (int) Utility.dpToPx(70);
    /**
     * Java runs instance field initializers after super(main) returns and before the rest of the
     * constructor body, so getDrawable is called on a base class that has already been
     * constructed.
     */
    private Drawable checkIcon = getDrawable(R.drawable.ic_check),
    alertIcon = getDrawable(R.drawable.ic_alert);
    /**
     * Each layout is set once by its create method during construction; later code reaches the
     * text through getEditText().
     */
    private TextInputLayout emailLayout, passwordLayout, confirmLayout;
    private TextView messageView;
    /**
     * Wraps passwordLayout and holds its margins and Y position, so the animations slide both this
     * container and passwordLayout.
     */
    private LinearLayout passwordContainer;
    /**
     * A raw Map that starts as the map passed to the constructor and is replaced by a new HashMap
     * in submitAccountSetup.
     */
    private Map formData;

    /**
     * The password watcher clears confirmLayout's text on every password change. It only fires on
     * later text changes, and no text is set on the password field during construction, so
     * confirmLayout already exists by the time the watcher needs it.
     */
    public AccountSetupSectionDemoMode(final MainActivity2 main, Map<String, String> demoModeFormData) {
        super(main);
        this.formData = demoModeFormData;
        createNavigationBack();
        createMiddleTitle();
        createEmailField();
        createPasswordField();
        createConfirmField();
        createMessageView();
    }

    /**
     * Called from both onDidAppear and onRegistrationDemo.
     */
    private void verifyPasswords(){
        // The password and confirm fields are both paired with the same demo account password.
        // submitAccountSetup is handed to typeQueue as the callback.
        UserAccount user = DemoHelper.createUser(mainActivity());
        // The password pair is queued ahead of the confirm pair. This order matters because any
        // change to the password field clears the confirm field.
        Queue<Pair<EditText, String>> toVerify = new LinkedList<>();
        toVerify.add(new Pair<>(
            passwordLayout.getEditText(), user.password()
        ));
        toVerify.add(new Pair<>(
            confirmLayout.getEditText(), user.password()
        ));
        AccountSetupSectionDemoMode thiz = this;

        DemoHelper.typeQueue(toVerify, () -> thiz.submitAccountSetup());
    }

    /**
     * Reads whatever the email and password fields hold when the callback runs. The confirm
     * field's text is not read.
     */
    private void submitAccountSetup(){
        final String email = emailLayout.getEditText().getText().toString();
        final String pass = passwordLayout.getEditText().getText().toString();
        // Replaces the constructor's map instead of adding to it, so afterwards formData holds
        // exactly the keys email_address and password.
        formData = new HashMap<>();
        formData.put("email_address", email);
        formData.put("password", pass);

        //Simulates a request. We continue to the next page.
        DemoHelper.postTask(2500L, new Runnable() {
            @Override
            public void run() {
                // Runs after the 2500 ms delay. After the section switch, a
                // PinEntrySectionDemoMode constructor reference, cast to DemoModeBackStack, is
                // pushed onto the shared DemoHelper back stack.
                changeSection(new PinEntrySectionDemoMode(mainActivity()));
                DemoHelper.backStack.push((DemoModeBackStack) PinEntrySectionDemoMode::new);
            }
        });
    }

    /**
     * Centered horizontally with a 32 dp margin on each side, and placed below the confirm field.
     */
    private void createMessageView(){
        messageView = new MMCTextView(mainActivity());
        messageView.setAlpha(0f);
        messageView.setText(getString(R.string.account_setup_registered_warning));
        messageView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMarginEnd(dpToPx(32));
        lp.setMarginStart(dpToPx(32));
        contentView().addView(messageView, lp);
        // The Y offsets step by 80 dp: title 150, email 220, password 300, confirm 380, message
        // 460. With 70 dp tall fields, that leaves 10 dp between neighbouring fields.
        messageView.setY(dpToPx(460));

    }

    /**
     * mMainMiddleTitle is assigned before super.createMiddleTitle() is called, so the base method
     * works on this FontFitTextView. The 150 dp Y offset is applied only once onLayout reports
     * that the view is ready.
     */
    @Override
    protected void createMiddleTitle() {
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(28));
        super.createMiddleTitle();

        mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.register));

        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int offset = dpToPx(150);
                mMainMiddleTitle.setY(offset);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        //Disabled here, enabled on did appear.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        return "AccountSetupSectionDemoMode";
    }

    /**
     * Starts the same verifyPasswords sequence that onDidAppear starts.
     */
    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        verifyPasswords();
    }

    /**
     * The last slide argument rises by 50 across the six views, from 0 for the title to 250 for
     * the confirm field.
     */
    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(emailLayout, SlideDir.U, 50, false, false, 500, 50);
        slide(passwordLayout, SlideDir.U, 0, false, false, 500, 100);
        slide(messageView, SlideDir.U, 0, false, false, 500, 150);
        slide(passwordContainer, SlideDir.U, 50, false, false, 500, 200);
        slide(confirmLayout, SlideDir.U, 50, false, false, 500, 250);

    }

    /**
     * Uses the same per-view values as onAnimateAppear, but passes true for the two flags that
     * onAnimateAppear passes as false.
     */
    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(emailLayout, SlideDir.U, 50, true, true, 500, 50);
        slide(passwordLayout, SlideDir.U, 0, true, true, 500, 100);
        slide(messageView, SlideDir.U, 0, true, true, 500, 150);
        slide(passwordContainer, SlideDir.U, 50, true, true, 500, 200);
        slide(confirmLayout, SlideDir.U, 50, true, true, 500, 250);
    }

    @Override
    public void onWillAppear() {
    }

    /**
     * The back button was disabled in createNavigationBack and is enabled only at this point.
     */
    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        verifyPasswords();
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    /**
     * The confirm field is built disabled and stays that way until the password watcher sees
     * exactly 8 characters.
     */
    public void createConfirmField(){
        confirmLayout = new TextInputLayout(mainActivity());
        confirmLayout.setAlpha(0f);
        confirmLayout.setPasswordVisibilityToggleEnabled(false);
        confirmLayout.setHint(getString(R.string.confirm_password));
        ViewGroup.MarginLayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fieldHeight);
        lp.setMargins(
                dpToPx(20), 0, dpToPx(20), 0
        );

        confirmLayout.setLayoutParams(lp);
        confirmLayout.setPasswordVisibilityToggleEnabled(false);
        MMCTextInputEditText edit = new MMCTextInputEditText(mainActivity());
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.setMaxLines(1);
        edit.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The field cannot take focus or long clicks, which keeps the on-screen keyboard and the
        // long-press menu from editing it.
        edit.setFocusable(false);
        edit.setLongClickable(false);
        ArrayList<InputFilter> copy = new ArrayList<>(
                Arrays.asList(
                        edit.getFilters()
                )
        );
        // The length limit is inserted at index 0, ahead of any filters the edit text already has,
        // and caps the text at PASSWORD_MAX characters.
        copy.add(0, new InputFilter.LengthFilter(Constants.Validation.PASSWORD_MAX.getValue()));
        edit.setFilters(copy.toArray(new InputFilter[copy.size()]));

        confirmLayout.addView(edit);
        contentView().addView(confirmLayout);
        //Manually set the type to make sure it's set properly.
        edit.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmLayout.setY(dpToPx(380));
        confirmLayout.setEnabled(false);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Calls createUser(null) only to read the demo password's length. The check icon is
            // set when the lengths are equal, and nothing in this watcher removes it afterwards.
            @Override
            public void afterTextChanged(Editable s) {
                //Show the check icon once the length matches the demo password
                if(s.length() == DemoHelper.createUser(null).password().length()){
                    edit.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
                }
            }
        });


    }

    /**
     * Puts the edit text in a TextInputLayout inside a horizontal LinearLayout. The container, not
     * passwordLayout, gets the 20 dp margins and the 300 dp Y position.
     */
    public void createPasswordField() {
        RelativeLayout.LayoutParams rlp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fieldHeight);
        rlp.setMargins(
                dpToPx(20), 0, dpToPx(20), 0
        );
        final LinearLayout contain =  new LinearLayout(mainActivity());
        contain.setLayoutParams(rlp);
        contain.setGravity(Gravity.CENTER_VERTICAL);

        passwordLayout = new TextInputLayout(mainActivity());
        passwordLayout.setAlpha(0f);
        passwordLayout.setPasswordVisibilityToggleEnabled(false);
        passwordLayout.setHint(getString(R.string.password));
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fieldHeight, 1f);
        passwordLayout.setLayoutParams(lp);
        contain.addView(passwordLayout);
        MMCTextInputEditText edit = new MMCTextInputEditText(mainActivity());
        edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edit.setMaxLines(1);
        edit.setFocusable(false);
        edit.setLongClickable(false);
        ArrayList<InputFilter> copy = new ArrayList<>(
                Arrays.asList(
                        edit.getFilters()
                )
        );
        copy.add(0, new InputFilter.LengthFilter(Constants.Validation.PASSWORD_MAX.getValue()));
        edit.setFilters(copy.toArray(new InputFilter[copy.size()]));
        passwordLayout.addView(edit);
        passwordContainer = contain;
        contentView().addView(contain);
        //Manually set the type to make sure it's set properly.
        edit.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        contain.setY(dpToPx(300));
        // Starts with no compound drawables; the watcher below adds the check icon.
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //If they actually change their password then the confirm password
                //should be cleared.
                confirmLayout.getEditText().setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the exact length of 8 matters. At 7 characters nothing happens; at 8 the icon
            // appears and confirm is enabled; at 9, or when shrinking back, neither change is
            // undone.
            @Override
            public void afterTextChanged(Editable s) {
                //Once 8 characters are entered, show the check icon and
                //enable the confirm field
                if(s.length() == 8){
                    edit.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
                    confirmLayout.setEnabled(true);
                }
            }
        });

    }

    public void createEmailField(){
        //Create email field, setting up for email text stuff and so forth
        emailLayout = new TextInputLayout(mainActivity());
        emailLayout.setAlpha(0f);
        emailLayout.setHint(getString(R.string.email_address));
        ViewGroup.MarginLayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fieldHeight);
        lp.setMargins(
                dpToPx(20), 0, dpToPx(20), 0
        );
        emailLayout.setLayoutParams(lp);
        MMCTextInputEditText edit = new MMCTextInputEditText(mainActivity());
        edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edit.setMaxLines(1);
        edit.setFocusable(false);
        edit.setLongClickable(false);
        emailLayout.addView(edit);
        contentView().addView(emailLayout);
        emailLayout.setY(dpToPx(220));
        // Any text change shows the check icon; the watcher makes no length or format check.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edit.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
            }
        });
        // This runs after the watcher is attached, so the setText fires afterTextChanged and the
        // check icon appears. The text is DemoHelper.maskText applied to the demo user's username
        // and this edit text's tag.
        edit.setText(DemoHelper.maskText(
                DemoHelper.createUser(mainActivity()).username(), edit.getTag()));

    }
}
