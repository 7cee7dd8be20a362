/*
 * Builds the reset-password screen as a Section: a header, a title, an explanatory message, an
 * email field and a submit button, all added to the shared content view and first positioned once
 * each view reports its layout. Typing in the field revalidates the address on every edit, showing
 * a tick or red mark and enabling the button only for a valid address. Submitting sends a
 * ForgotPasswordCall through the shared AtspService2, and both success and the two
 * user-not-found/invalid error codes end in the same popup that returns to LoginSection. The
 * appear and disappear callbacks fade and scale the views in and out with 50 ms staggers, and the
 * header is left in place when going back to login.
 */
package com.altadex.mymitsubishiconnect.sections.usermgm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.EmailValidator;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import app.remote.requests.ForgotPasswordCall;

import java.util.HashMap;

/**
 * The constructor's build order matters because each later view is placed relative to an earlier
 * one: header, then title, then message, then email field; the submit button is pinned near the
 * bottom of the screen instead.
 */
public class ResetPasswordSection extends Section {
    private Button submitButton;
    private MMCTextInputEditText emailField;
    private MMCTextView titleView;
    private View headerView;
    private MMCTextView messageView;

    private TextInputLayout emailLayout;

    /**
     * Field initializers run after the superclass constructor has finished, so getDrawable can
     * already use the activity passed to super; the two icons are reused by the text watcher on
     * every edit.
     */
    private Drawable validEmailIcon = getDrawable(R.drawable.ic_transparent_tick_mark);
    private Drawable invalidEmailIcon = getDrawable(R.drawable.ic_transparent_red_mark);

    /**
     * When false, onDidDisappear neither animates nor removes the header, so the header stays in
     * the activity for the next section; it is set false only on the paths that lead to
     * LoginSection.
     */
    private boolean headerShown = true;

    /**
     * Root of the inflated button layout; only its Button child is added to the content view, but
     * this root's height is what positions the button.
     */
    private View createV;

    public ResetPasswordSection(MainActivity2 mainActivity) {
        super(mainActivity);
        this.createNavigationBack();
        this.createHeader();
        this.createTitleAndMessage();
        this.createEmailField();
        this.createSubmitButton();
    }

    private void createSubmitButton() {
        // Inflating with a null parent ignores the root's XML layout params, which is why explicit
        // RelativeLayout params are built below.
        this.createV = ((LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buttun_cstm, null);
        this.submitButton = this.createV.findViewById(R.id.button);

        int height = (int) mainActivity().getResources().getDimension(R.dimen.button_height);
        int margin = (int) mainActivity().getResources().getDimension(R.dimen.button_margin);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(margin, 0, margin, 0);
        this.submitButton.setLayoutParams(params);
        this.submitButton.setTypeface(null, Typeface.BOLD);
        this.submitButton.setText(getString(com.altadex.mymitsubishiconnect.R.string.button_resetpwd_text));
        this.contentView().addView(this.submitButton);

        this.submitButton.setOnClickListener((view) -> {
            HashMap httpProtocol = AtspService2.sharedInstance().getEnvironmentProperty("http", "http_protocol");
            String baseU = "https://";
            if (httpProtocol != null && httpProtocol.size() > 0) {
                if (httpProtocol.containsKey("host"))
                    baseU = "https://" + (String) httpProtocol.get("host");
            }
            baseU += Constants.resetPasswordPath;
            String email = StringExtensionsKt.normalize(this.emailField.getText().toString());
            ForgotPasswordCall call = new ForgotPasswordCall(email, baseU);

            // The progress overlay is shown before sending and dismissed first thing in the
            // handler, so every reply, success or error, clears it.
            this.mainActivity().showProgress(getString(com.altadex.mymitsubishiconnect.R.string.progress_reset_password));
            AtspService2.sharedInstance().send(call, new ResponseHandler2() {
                @Override
                public void handleResponse(HashMap thing) {
                    mainActivity().dismissProgress();
                    // Success is decided only by the absence of the "atsp_service_error" key; the
                    // error value is cast to the service's Error type and its detail and message
                    // are compared case-insensitively against the two codes.
                    if (!thing.containsKey("atsp_service_error")) {
                        showResetSuccess();
                    } else {
                        com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) thing.get("atsp_service_error");
                        // Unknown or invalid users get the same success message
                        if (error.getErrorDetail().equalsIgnoreCase("EC=A2-USER_NOT_FOUND_REQ-0001") || error.getErrorMessage().equalsIgnoreCase("EC=A2-USER_NOT_FOUND_REQ-0001")
                                || error.getErrorDetail().equalsIgnoreCase("EC=A2-INVALID_REQ-0001") || error.getErrorMessage().equalsIgnoreCase("EC=A2-INVALID_REQ-0001")) {
                            showResetSuccess();
                        } else {
                            // The handler does not assume it runs on the UI thread, so the error
                            // popup is posted through runOnUiThread, as showResetSuccess does for
                            // its popup.
                            mainActivity().runOnUiThread(() -> {
                                checkForSimpleErrorReason(getString(com.altadex.mymitsubishiconnect.R.string.password_change_messange), error);
                            });
                        }

                    }
                }
            });
        });

        this.onLayout(this.submitButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                float margin = mainActivity().getResources().getDimension(R.dimen.space_scroll_bottom);
                // The button's top is set to mSH minus the inflated layout's height minus 1.8
                // times the bottom spacing; for example mSH 1920, height 150 and spacing 100 give
                // 1920 - 150 - 180 = 1590.
                int y = (int) (mSH - createV.getHeight() - margin * 1.8);
                submitButton.setY(y);
            }
        });

        // The button starts half-size, invisible and disabled; onAnimateAppear grows it to full
        // size, and only the email text watcher enables it.
        this.submitButton.setScaleX(0.5f);
        this.submitButton.setScaleY(0.5f);
        this.submitButton.setAlpha(0.0f);
        this.submitButton.setEnabled(false);
    }

    /**
     * Runs when the success popup is dismissed; it clears headerShown before changeSection so the
     * disappearing section leaves the header for LoginSection.
     */
    private void goToLogin() {
        this.headerShown = false;
        this.mainActivity().hideNavigationButtons();
        this.mainActivity().hideSystemUi();
        this.mainActivity().getVehicleView().reset();
        this.hideKeyboard();
        changeSection(new LoginSection(mainActivity()));
    }

    private void showResetSuccess() {
        mainActivity().runOnUiThread(() -> {
            showSuccessPopup(mainActivity(), getString(R.string.password_reset_email_sent), new IPopupCallback() {
                @Override
                public void onPopupDismissed() {
                    goToLogin();
                }
            });
        });
    }

    /**
     * The layout is 80 dp tall with 40 dp side margins and a bold font from the font cache; the
     * edit field is single-line, uses the email keyboard and shows a Done action.
     */
    public void createEmailField() {
        this.emailLayout = new TextInputLayout(this.mainActivity());
        this.emailLayout.setHint(getString(com.altadex.mymitsubishiconnect.R.string.resetpassword_email_hint));
        Typeface font = FontCache.loadTypeface(this.mainActivity(), "fonts/MMCOFFICE-Bold.ttf");
        this.emailLayout.setTypeface(font);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(80));
        params.setMargins(dpToPx(40), 0, dpToPx(40), 0);
        this.emailLayout.setLayoutParams(params);
        this.emailField = new MMCTextInputEditText(mainActivity());
        this.emailField.setMaxLines(1);
        this.emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.emailLayout.addView(this.emailField);
        this.contentView().addView(this.emailLayout);

        // Starts transparent and is faded in by onAnimateAppear; scale is untouched, so it stays
        // at 1.
        this.emailLayout.setAlpha(0);

        this.emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A valid address shows the tick and enables submit. Otherwise the button is
                // disabled and the red mark appears only if non-whitespace text remains: "ab"
                // shows the mark, while "   " trims to length 0 and clears the icon.
                String email = editable.toString();
                EmailValidator validator = new EmailValidator();

                if (validator.isValid(email)) {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(null, null, validEmailIcon, null);
                    submitButton.setEnabled(true);
                } else {
                    int trimLength = email.trim().length();
                    Drawable icon = trimLength > 0 ? invalidEmailIcon : null;
                    emailField.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

                    submitButton.setEnabled(false);
                }
            }
        });

        this.onLayout(this.emailLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int margin = (int) mainActivity().getResources().getDimension(R.dimen.space_view_dialog);
                // Places the field one dialog-spacing below the message's bottom edge, so it must
                // follow the message's own positioning.
                emailLayout.setY(messageView.getY() + messageView.getHeight() + margin);
            }
        });
    }

    public void createHeader() {
        // A view with MainActivity2.generatedViewId that also carries a tag is taken as the header
        // left by an earlier section, and headerView then points at it.
        this.headerView = mainActivity().findViewById(MainActivity2.generatedViewId);
        // Reuse the header if it is already present
        if (this.headerView != null && this.headerView.getTag() != null)
            return;

        this.headerView = ((LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_vehicle_cstm, null);
        this.headerView.setId(MainActivity2.generatedViewId);
        // Setting the tag is what lets a later createHeader recognise and reuse this header.
        this.headerView.setTag(MainActivity2.generatedViewId);

        this.headerView.setAlpha(0);

        TextView label = this.headerView.findViewById(R.id.txt_vehicle);
        label.setLineSpacing(0, 0.65f);

        // The 0.65 relative size covers the first log_in-length plus one characters of the
        // e_reset_password text, so that text must be at least that long or setSpan throws; for
        // example, a 6-character log_in shrinks characters 0 to 6. The bold typeface covers the
        // whole string.
        int spacePosition = getString(com.altadex.mymitsubishiconnect.R.string.log_in).length();
        int nameLength = getString(com.altadex.mymitsubishiconnect.R.string.e_reset_password).length();

        Typeface font = FontCache.loadTypeface(this.mainActivity(), "fonts/MMCOFFICE-Bold.ttf");

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(com.altadex.mymitsubishiconnect.R.string.e_reset_password));
        builder.setSpan(new RelativeSizeSpan(0.65f), 0, spacePosition + 1, 0);
        builder.setSpan(new CustomTypefaceSpan("", font), 0, nameLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        label.setText(builder);

        int barHeight = Utility.getNavigationBarHeight(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin clears the navigation bar: its height plus the
        // label_navigation_latest_top dimension.
        int y = barHeight + (int) mainActivity().getResources().getDimension(R.dimen.label_navigation_latest_top);
        params.topMargin = y;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.headerView.setLayoutParams(params);

        this.contentView().addView(this.headerView);
    }

    /**
     * The title is uppercase, bold, black at 24 dip; the message is gray with at least two lines.
     * Both start transparent and are placed after layout.
     */
    public void createTitleAndMessage() {
        this.titleView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(getString(com.altadex.mymitsubishiconnect.R.string.resetpassword_title_text).toUpperCase());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));

        titleView.setAlpha(0);

        this.contentView().addView(this.titleView);

        // Created here so that it exists when its own layout handler, which reads the title's
        // position, is registered below.
        this.messageView = new MMCTextView(mainActivity());

        this.onLayout(titleView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centers the title on mSW2 using its measured width; the width is halved in
                // integer arithmetic, so 301 px becomes 150.
                float x = mSW2 - titleView.getWidth() / 2;
                titleView.setX(x);
                int margin = (int) mainActivity().getResources().getDimension(R.dimen.space_view_dialog);
                // Puts the title one dialog-spacing below the header's bottom edge.
                titleView.setY(headerView.getY() + headerView.getHeight() + margin);
            }
        });

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 240 dp top margin only sets the initial position, because setY in the layout handler
        // shifts the view to the computed y regardless of its layout top.
        params.setMargins(dpToPx(40), dpToPx(240), dpToPx(40), 0);
        messageView.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setMinLines(2);
        messageView.setText(getString(com.altadex.mymitsubishiconnect.R.string.resetpassword_message));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        messageView.setTypeface(null, Typeface.NORMAL);
        messageView.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));

        messageView.setAlpha(0);

        this.contentView().addView(this.messageView);

        this.onLayout(messageView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int margin = (int) mainActivity().getResources().getDimension(R.dimen.space_view_dialog);
                messageView.setY(titleView.getY() + titleView.getHeight() + margin);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        mBtnNavBack.setEnabled(false);
                        headerShown = false;
                        mainActivity().hideNavigationButtons();
                        mainActivity().hideSystemUi();
                        mainActivity().getVehicleView().reset();
                        hideKeyboard();
                        return new LoginSection(mainActivity());
                    }
                });
            }
        });
    }

    @Override
    public String getClassName() {
        return "ResetPasswordSection";
    }


    @Override
    public void onAnimateAppear() {
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        this.headerView.animate().setStartDelay(50).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        this.submitButton.animate().setStartDelay(100).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        this.titleView.animate().setStartDelay(150).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        this.emailLayout.animate().setStartDelay(200).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
        this.messageView.animate().setStartDelay(250).setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
    }

    @Override
    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onDidDisappear() {
        // Each view shrinks to zero and fades out over 500 ms and is then removed from its parent.
        // The counter i makes the delays consecutive multiples of 50 ms: with the header shown
        // they run 50 to 250 ms, and without it the button starts at 50 ms and the message at 200
        // ms.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        removeViewFromParent(mBtnNavBack);
                    }
                });

        int i = 1;
        // A header kept for LoginSection is skipped entirely, so it is neither faded nor detached.
        if (this.headerShown) {
            this.headerView.animate().setStartDelay(50 * i++).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                    .withEndAction(new Runnable() {
                        public void run() {
                            removeViewFromParent(headerView);
                        }
                    });
        }

        this.submitButton.animate().setStartDelay(50 * i++).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        removeViewFromParent(submitButton);
                    }
                });

        this.titleView.animate().setStartDelay(50 * i++).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        removeViewFromParent(titleView);
                    }
                });

        this.emailLayout.animate().setStartDelay(50 * i++).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        removeViewFromParent(emailLayout);
                    }
                });

        this.messageView.animate().setStartDelay(50 * i++).setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        removeViewFromParent(messageView);
                    }
                });
    }

    @Override
    public void onAnimateDisappear() {

    }

    @Override
    public void onWillAppear() {
        this.mainActivity().hideNavigationButtons();
        this.mainActivity().hideSystemUi();
    }

    @Override
    public void onWillDisappear() {

    }
}
