/*
 * Shows a screen where the user sets a new password. The constructor reads an email from a JSON
 * string, keeps it with a token, and then builds a back button, a title, a message, two password
 * fields and a submit button. Each view is positioned after layout, using the view above it, so
 * they stack as message, first field, confirm field, then button. Submitting checks the two
 * fields, sends a change request through the shared service and shows a popup; success leads to
 * the login screen. Views start hidden, fade in through onAnimateAppear, and fade out and are
 * removed in onWillDisappear.
 */
package com.altadex.mymitsubishiconnect.sections.usermgm;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.HttpProtocol;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.PasswordValidator;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import requests.ChangePasswordRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordSection extends Section {
    private TextInputLayout passwordLayout, confirmPasswordLayout;
    private Button submitButton;
    private MMCTextView messageView;
    private View overlayView;

    /**
     * Both email and token stay null when the constructor gets a null emailString. The email is
     * also null when the string isn't valid JSON or has no "email" key, and the request is still
     * built with that null value.
     */
    private String email;
    private String token;

    public ChangePasswordSection(MainActivity2 mainActivity, String emailString, String token) {
        super(mainActivity);
        // The token is stored only inside this branch, so a null emailString drops the token as
        // well.
        if(emailString != null) {
            this.email = extractEmail(emailString);
            this.token = token;
        }

        // The overlay is null when no view carries that id, so onAnimateAppear checks for null
        // before fading it.
        overlayView = mainActivity().findViewById(MainActivity2.generatedViewId);
        View backgroundTarget = mainActivity.findViewById(R.id.section_container);
        if(backgroundTarget != null)
            backgroundTarget.setBackgroundResource(R.color.whiteColor);

        // The layout handlers of later views read the position and height of earlier ones
        // (message, then fields, then button), so each view's field must be set before its
        // dependents are laid out.
        buildNavigation();
        buildMessageView();
        buildPasswordFields();
        buildSubmitButton();
    }

    @Override
    public String getClassName() {
        return "ChangePasswordSection";
    }

    private void buildSubmitButton() {
        submitButton = new MMCButton(mainActivity());

        // The button is 60dp tall and spans the width, less 20dp on each side.
        int size = dpToPx(60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        submitButton.setLayoutParams(params);

        submitButton.setBackground(getDrawable(R.drawable.button_simple));
        submitButton.setEnabled(true);
        submitButton.setTypeface(null, Typeface.BOLD);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setText(getString(R.string.SubmitButtonText));

        contentView().addView(submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are compared exactly, so case and spaces count. On a mismatch a popup
                // is shown and the click ends before validation or any network call.
                if(!passwordLayout.getEditText().getText().toString().equals(confirmPasswordLayout.getEditText().getText().toString())) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailurePopup(mainActivity(), getString(R.string.PasswordConfirmationMatchError), null);
                        }
                    });
                    return;
                }

                // Only the first field is validated, because it is already known to equal the
                // confirmation.
                PasswordValidator validator = new PasswordValidator();
                if(!validator.isValid(passwordLayout.getEditText().getText().toString())) {
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailurePopup(mainActivity(), getString(R.string.CorrectPasswordText), null);
                        }
                    });
                    return;
                }

                // The progress indicator is dismissed at the top of the response handler, on
                // success and on failure alike.
                mainActivity().showProgress(getString(R.string.CreatingUser));

                ChangePasswordRequest request = new ChangePasswordRequest(ChangePasswordSection.this.email,
                        passwordLayout.getEditText().getText().toString(), token);
                AtspService2.sharedInstance().send(request, new ResponseHandler2() {
                    @Override
                    public void handleResponse(HashMap map) {
                        mainActivity().dismissProgress();

                        if( map.isEmpty() ) { // an empty map means no error
                            mainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Leaving for the login screen waits until the success popup
                                    // is dismissed. The generator hides the navigation buttons and
                                    // system UI and resets the vehicle view before it builds the
                                    // login section.
                                    showSuccessPopup(mainActivity(), getString(R.string.PasswordChanged), new IPopupCallback() {
                                        @Override
                                        public void onPopupDismissed() {
                                            changeSection(new IGenerator() {
                                                @Override
                                                public Section generate() {
                                                    mainActivity().hideNavigationButtons();
                                                    mainActivity().hideSystemUi();
                                                    mainActivity().getVehicleView().reset();
                                                    return new LoginSection(mainActivity());
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            mainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The error is read from the map under "atsp_service_error".
                                    // Only a detail equal to TOKEN_EXPIRED gets its own message;
                                    // any other detail falls back to the generic password-change
                                    // error.
                                    Error error = (Error) map.get("atsp_service_error");
                                    if (error.getErrorDetail().equals(HttpProtocol.Errors.TOKEN_EXPIRED.toString())) {
                                        showFailurePopup(mainActivity(), getString(R.string.TokenExpiredError), null);
                                    } else
                                        checkForSimpleErrorReason(getString(R.string.PasswordChangeError), null);
                                }
                            });
                        }
                    }
                });

            }
        });

        // The button starts at half size and fully transparent; onAnimateAppear grows it to full
        // scale and opacity.
        submitButton.setScaleX(0.5f);
        submitButton.setScaleY(0.5f);
        submitButton.setAlpha(0.0f);

        onLayout(submitButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The button sits directly under the confirm field with no gap. For example, a
                // confirm field at y 500 with height 200 puts the button at y 700.
                submitButton.setY(confirmPasswordLayout.getY() + confirmPasswordLayout.getHeight());
            }
        });
    }

    private void buildPasswordFields() {
        passwordLayout = new TextInputLayout(mainActivity());

        int size = dpToPx(75);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
        // The same params object is reused for the confirm field, so both fields are 75dp tall
        // with 10dp side margins.
        params.setMargins(dpToPx(10), 0, dpToPx(10), 0);
        passwordLayout.setLayoutParams(params);

        MMCTextInputEditText passwordInput = new MMCTextInputEditText(mainActivity());
        passwordInput.setMaxLines(1);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        passwordLayout.addView(passwordInput);

        contentView().addView(passwordLayout);

        // The DONE option set here replaces the NEXT option set above, so the keyboard's action on
        // this field is Done.
        passwordInput.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordLayout.setHint(getString(R.string.TypePasswordText));
        passwordLayout.setAlpha(0.0f);

        onLayout(passwordLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                passwordLayout.setX(dpToPx(10));
                // The first field goes 20dp below the message's bottom edge. For example, a
                // message at y 300 with height 80 gives y 380 plus 20dp in pixels.
                passwordLayout.setY(messageView.getY() + messageView.getHeight() + dpToPx(20));
            }
        });

        confirmPasswordLayout = new TextInputLayout(mainActivity());
        confirmPasswordLayout.setLayoutParams(params);

        MMCTextInputEditText confirmPasswordInput = new MMCTextInputEditText(mainActivity());
        confirmPasswordInput.setMaxLines(1);
        confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        confirmPasswordLayout.addView(confirmPasswordInput);

        contentView().addView(confirmPasswordLayout);

        // As with the first field, DONE replaces the earlier NEXT option.
        confirmPasswordInput.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmPasswordLayout.setHint(getString(R.string.RetypePasswordText));
        confirmPasswordLayout.setAlpha(0.0f);

        onLayout(confirmPasswordLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                confirmPasswordLayout.setX(dpToPx(10));
                // The confirm field is placed directly under the first field with no gap.
                confirmPasswordLayout.setY(passwordLayout.getY() + passwordLayout.getHeight());
            }
        });
    }

    private void buildNavigation() {
        createNavigationBack();
        createNavigationTitle(50);
    }

    /**
     * Parses the whole string as a JSON object and returns its "email" value. A parse failure or a
     * missing key throws JSONException, which is printed and turns into a null return.
     */
    private String extractEmail(String urlFromServiceResponse) {
        JSONObject json = null;
        try {
            json = new JSONObject(urlFromServiceResponse);
            return json.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void buildMessageView() {
        messageView = new MMCTextView(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 240dp top margin applies only until the layout handler below moves the view with
        // setX and setY.
        params.setMargins(0, dpToPx(240), 0, 0);
        messageView.setLayoutParams(params);
        // The rule is added after setLayoutParams but still takes effect, because the view holds
        // this same params object and is laid out only after it is added.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setText(getString(R.string.PasswordCreateMessage));
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTypeface(null, Typeface.BOLD);
        messageView.setAlpha(0.0f);

        contentView().addView(messageView);

        onLayout(messageView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // This centres the text on mSW2. For example, a view 300px wide is placed at mSW2
                // - 150.
                messageView.setX(mSW2 - messageView.getWidth()/2);
                // The notch height is added before conversion, so it is treated as dp. For
                // example, a notch of 24 gives dpToPx(124).
                messageView.setY(dpToPx(100 + mNotchHeight));
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // The button stays disabled until onDidAppear, so it can't be tapped while the section is
        // still entering.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        // Inside the generator the button is disabled again and the keyboard is
                        // closed before the login section is created.
                        mBtnNavBack.setEnabled(false);
                        hideKeyboard();
                        mainActivity().hideNavigationButtons();
                        mainActivity().hideSystemUi();
                        mainActivity().getVehicleView().reset();
                        return new LoginSection(mainActivity());
                    }
                });
            }
        });
    }

    @Override
    protected void createNavigationTitle(int marginTop) {
        super.createNavigationTitle(marginTop);
        // The title reuses the password hint string, in upper case.
        mNavTitle.setText(getString(R.string.TypePasswordText).toUpperCase());
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillAppear() {
        mainActivity().getBackgroundView().refresh();
    }

    @Override
    public void onWillDisappear() {
        // Each view fades to transparent, shrinks to zero scale and is removed from its parent
        // when its animation ends. Start delays step by 50ms from 0 to 250, so the last removal
        // happens 750ms after this call.
        mBtnNavBack.animate()
                .setStartDelay(0)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavBack);
                    }
                });

        mNavTitle.animate()
                .setStartDelay(50)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mNavTitle);
                    }
                });


        passwordLayout.animate()
                .setStartDelay(100)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(passwordLayout);
                    }
                });

        confirmPasswordLayout.animate()
                .setStartDelay(150)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(confirmPasswordLayout);
                    }
                });

        submitButton.animate()
                .setStartDelay(200)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(submitButton);
                    }
                });

        messageView.animate()
                .setStartDelay(250)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(messageView);
                    }
                });


    }


    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onAnimateAppear() {
        // The title slides in while the other views fade and scale from their hidden start state.
        // The delays step from 50ms to 250ms, ending with the message.
        slide(mNavTitle, SlideDir.U,   50, false, false, 500, 0);
        animate(mBtnNavBack,            50, 500, 1.0f, 1.0f,  1, false);
        passwordLayout.animate().setStartDelay(100).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();
        confirmPasswordLayout.animate().setStartDelay(150).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();
        submitButton.animate().setStartDelay(200).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();
        messageView.animate().setStartDelay(250).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();

        // The overlay fades out over the same 500ms as the fields.
        if(overlayView != null)
            overlayView.animate().setDuration(500).alpha(0.0f).withLayer();
    }

    @Override
    public void onAnimateDisappear() {

    }
}
