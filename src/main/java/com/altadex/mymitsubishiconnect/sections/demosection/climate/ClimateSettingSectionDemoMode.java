/*
 * Builds and runs a climate settings screen: a temperature spinner limited to 61–89 with a
 * Fahrenheit symbol, a defrost toggle, a Start button, and an engine-off ring that starts out
 * hidden. Tapping Start or the defrost toggle disables the other controls and adds a full-screen
 * overlay with a Confirm button. Confirm runs authenticateUser, which ends in sendClimateRequest
 * through a stored PIN, the PIN pad or a biometric dialog. sendClimateRequest passes
 * climateProperty to DemoHelper.simulatePropertyUpdate and, once the response completes, shows a
 * popup and switches to RemoteOperationSectionDemoMode. climateProperty holds the defrost flag and
 * temperature that every path reads. isRemoteAcPending records whether the open overlay came from
 * Start or from the defrost toggle.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.climate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RemoteOperationSectionDemoMode;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView;
import com.altadex.mymitsubishiconnect.views.SpinnerWidget;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;

import java.util.HashMap;

public class ClimateSettingSectionDemoMode extends Section {

    /**
     * Shared model for the screen: its defrost flag drives the toggle icons and the spinner lock,
     * its temperature seeds the spinner, and the whole object is sent by sendClimateRequest.
     */
    private final ClimateProperty climateProperty;

    private final float minStep = 0.5f;

    /**
     * Step between spinner values, passed to setValueInterval, so the spinner moves in whole
     * degrees.
     */
    private final float maxStep = 1.0f;

    /**
     * Lower spinner bound; the constructor sets it to 61 before addTemperatureSpinner reads it, so
     * the zero here is never used for the range.
     */
    private float minTemperature = 0;

    /**
     * Upper spinner bound (89 after construction); updateDefrostView also forces the spinner to
     * this value while defrost is on.
     */
    private float maxTemperature = 0;

    /**
     * Extra vertical gap in dp between title and subtitle, added to a fixed 42dp offset.
     */
    private final int spacingDp = 18;

    private final String degreeSymbol = "\u00b0";

    private final String celsiusSymbol = "\u2103";

    /**
     * Unit label passed to the spinner range.
     */
    private final String fahrenheitSymbol = "\u2109";

    /**
     * Set to true only by the Start button; the overlay's dismiss icon reads it to decide whether
     * the defrost flag must be flipped back, and the failure path of sendClimateRequest clears it.
     */
    private boolean isRemoteAcPending = false;

    private final Vehicle vehicle;

    //Views
    private MMCTextView titleText, subtitleText, hintText, captionText;
    private SpinnerWidget temperatureSpinner;
    /**
     * Spinner width in pixels, kept so the caption's Y position can be placed below the spinner
     * without measuring it.
     */
    private int spinnerWidth;
    private Button confirmButton;
    private Button actionButton;

    /**
     * Both are null until the first addOverlayView call and are replaced by fresh views each time
     * an overlay is opened.
     */
    private View overlayView, overlayContent;

    private ImageView dismissIcon;

    /**
     * Ring used as the engine-off control; its progress goes 0.33 on send, 0.66 on acknowledged, 1
     * on success, then back to 0.
     */
    private CircleProgress stopEngineProgress;

    private View defrostToggle;

    /**
     * The call order matters: the title is built before the subtitle, and the subtitle before the
     * spinner and caption, because each layout callback places its view relative to the Y of an
     * earlier one. The defrost toggle, hint and engine-off ring read actionButton's Y, which is
     * set as soon as addActionButton builds it.
     */
    public ClimateSettingSectionDemoMode(final MainActivity2 activity, final ClimateProperty climateProperty) {
        super(activity);
        this.climateProperty = climateProperty;

        vehicle = DemoHelper.getDemoVehicle(activity);

        // Fixed temperature range, read by addTemperatureSpinner just below, so it must be
        // assigned before that call.
        minTemperature = 61;
        maxTemperature = 89;

        createNavigationBarRight();
        addTitleView();
        addSubtitleView();
        addTemperatureSpinner();
        addDefrostToggle();
        addStopEngineButton();
        addActionButton();
    }

    /**
     * Reset controls of the screen to make sure they are active or not
     */
    private void resetControls() {
        // Slides the overlay content up and out, then fades the overlay and the Confirm button
        // before removing them from the layout.
        slide(overlayContent, SlideDir.U, 50, true, true, 500, 50);

        // Confirm is disabled at once so it cannot be tapped again during the 500 ms fade.
        confirmButton.setEnabled(false);
        actionButton.setEnabled(true);
        mBtnNavRight.setEnabled(true);
        stopEngineProgress.setEnabled(true);
        defrostToggle.setEnabled(true);

        // Final copies capture the views being faded, so the end actions remove these exact views
        // even if a new overlay reassigns the fields before the 500 ms animation ends.
        final View fadingOverlay = overlayView;
        final Button fadingConfirm = confirmButton;
        //Animate background dismiss
        overlayView.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(fadingOverlay);
                    }
                });

        //Animate background dismiss
        confirmButton.animate().setStartDelay(0).setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(fadingConfirm);
                            }
                        });
    }

    /**
     * Handle Stop engine button action
     * Send the stop engine request.
     */
    private void sendEngineOffRequest() {
        // First of three progress stages: 0.33 when the request goes out, 0.66 on "acknowledged",
        // 1 on a successful "completed".
        stopEngineProgress.setProgress(0.33f);
        DemoHelper.simulateOperation(RemoteOperationConstants.OperationName.RemoteEngineOff.toString(), null, null, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                // The handler's work is posted to the UI thread because it changes views.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response containing the atsp_service_error key is skipped, as is any
                        // status other than "acknowledged" or "completed"; only a completed
                        // success re-enables the controls.
                        if (!response.containsKey("atsp_service_error")) {
                            String status = (String) response.get("status");
                            String outcome = (String) response.get("outcome");

                            if (status != null && status.equals("acknowledged")) {
                                stopEngineProgress.setProgress(0.66f);
                            } else if (status != null && status.equals("completed")) {
                                mainActivity().dismissProgress();
                                if (outcome != null && outcome.equals("success")) {
                                    stopEngineProgress.setEnabled(true);
                                    actionButton.setEnabled(true);
                                    mBtnNavRight.setEnabled(true);
                                    defrostToggle.setEnabled(true);
                                    stopEngineProgress.setProgress(1f);
                                    // Shows a full ring for 1000 ms, then clears it so the control
                                    // looks idle again.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopEngineProgress.setProgress(0);
                                        }
                                    }, 1000);
                                    stopEngineProgress.setLabelTextColor(Color.GRAY);

                                    showSuccessPopup(mainActivity(), buildOperationMessage(RemoteOperationConstants.OperationName.RemoteEngineOff, true), null);

                                    // With the engine off, an active defrost is switched off in
                                    // the model and the toggle and spinner are updated to match.
                                    if(climateProperty.isDefrost()){
                                        climateProperty.setIsDefrost(!climateProperty.isDefrost());
                                        updateDefrostView();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Build Operation message string for stop engine button
     *
     * @param operation Remote Operation name
     * @param didSucceed operation is success or not
     * @return String for successful message
     */
    private String buildOperationMessage(RemoteOperationConstants.OperationName operation, boolean didSucceed)
    {
        // Only RemoteEngineOff and RemoteAC give the operation a name; any other operation leaves
        // it empty. For example, (RemoteEngineOff, true) takes the operation_succeeded text and
        // replaces ${Operation_Name} with the title-cased engine_off string.
        String name = "";

        if(operation == RemoteOperationConstants.OperationName.RemoteEngineOff) {
            name = getString(R.string.engine_off);
        } else if(operation == RemoteOperationConstants.OperationName.RemoteAC) {
            name = getString(R.string.rod_title_CLIMATE);
        }
        String message = didSucceed ? getString(R.string.operation_succeeded) : getString(R.string.operation_failed);
        return message.replace("${Operation_Name}", Utility.toTitleCase(name));
    }

    /**
     * Enable confirm button after pin entry screen
     */
    private void enableConfirmButton() {
        // Called when authentication is abandoned, so the user can tap Confirm again; the overlay
        // stays open.
        confirmButton.setEnabled(true);
    }

    /**
     * show Pin pad screen instead of Biometric authentication
     */
    private void showPinFallback() {
        // Pressing back closes the pad and re-enables Confirm for another attempt; an entered PIN
        // is sent to sendClimateRequest without further checks here.
        showPinEntry(new RemoteOpPinEntryView.IRemoteOpPinEntered() {
            @Override
            public void onBackPressed() {
                hidePinEntry();
                enableConfirmButton();
            }

            @Override
            public void pinEntered(String pin) {
                hidePinEntry();
                sendClimateRequest(pin);
            }
        });
    }

    /**
     * Request Biometric authentication
     */
    private void requestBiometricConfirmation() {
        // A successful biometric check sends the PIN stored in AppData. Cancel re-enables Confirm,
        // and choosing another method falls back to the PIN pad. Each override calls super first
        // so the base listener keeps its own handling.
        showBiometricRODialog(new FingerprintConfirmDialog.AuthenticateFingerprintListener(this) {
            @Override
            public void onAuthenticationSucceeded() {
                super.onAuthenticationSucceeded();
                String pin = AppData.getInstance().getPin();
                sendClimateRequest(pin);
            }

            @Override
            public void onClickCancelled() {
                super.onClickCancelled();
                enableConfirmButton();
            }

            @Override
            public void onUsingAnotherAuthentication() {
                super.onUsingAnotherAuthentication();
                showPinFallback();
            }
        });
    }

    /**
     * Update toggle button to
     * change UI as per its state
     */
    private void updateDefrostView() {
        // The toggle shrinks to 10% scale and alpha, swaps its defrost and heat icons in the end
        // action, and grows back. With defrost on, the spinner is pinned at maxTemperature (89)
        // and locked. With it off, the spinner returns to the model's temperature and unlocks.
        // Posting to the UI thread lets network callbacks call this too.
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if(climateProperty.isDefrost()){
                defrostToggle.animate().alpha(0.1f).scaleX(0.1f).scaleY(0.1f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        defrostToggle.findViewById(R.id.iv_defrost).setVisibility(View.VISIBLE);
                        defrostToggle.findViewById(R.id.iv_heat).setVisibility(View.GONE);
                        defrostToggle.animate().alpha(1f);
                        defrostToggle.animate().scaleX(1f);
                        defrostToggle.animate().scaleY(1f);

                        temperatureSpinner.setCurrentValue(maxTemperature);
                        temperatureSpinner.setTouchEnable(false);
                    }
                });
            }
            else {
                defrostToggle.animate().alpha(0.1f).scaleX(0.1f).scaleY(0.1f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        defrostToggle.findViewById(R.id.iv_defrost).setVisibility(View.GONE);
                        defrostToggle.findViewById(R.id.iv_heat).setVisibility(View.VISIBLE);
                        defrostToggle.animate().alpha(1f);
                        defrostToggle.animate().scaleX(1f);
                        defrostToggle.animate().scaleY(1f);

                        temperatureSpinner.setCurrentValue(climateProperty.temperature());
                        temperatureSpinner.setTouchEnable(true);
                    }
                });
            }
        }
        });
    }

    /**
     * Send the climate request
     */
    private void sendClimateRequest(final String pin) {
        // The request sends the whole climateProperty, including any defrost change or spinner
        // value already stored in it.
        mainActivity().showProgress(getString(R.string.starting_air_conditioner));
        DemoHelper.simulatePropertyUpdate(VehiclePropertyType.Climate, climateProperty, pin, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The defrost toggle is re-enabled on any response, before the status is
                        // checked.
                        defrostToggle.setEnabled(true);

                        String status = (String) response.get("status");
                        String outcome = (String) response.get("outcome");

                        if (!response.containsKey("atsp_service_error")) {
                            // Only a "completed" status is handled; other statuses and error
                            // responses leave the progress dialog and overlay as they are.
                            if (status != null && status.equals("completed")) {
                                mainActivity().dismissProgress();
                                if (outcome != null && outcome.equals("success")) {
                                    mainActivity().dismissProgress();

                                    resetControls();
                                    mainActivity().dismissProgress();

                                    // On success the overlay is reset and an OK popup shown. Only
                                    // after the user dismisses it are the controls re-enabled and
                                    // the screen switched to the remote-operation section, built
                                    // with the true flag.
                                    showSuccessPopupWithBtnOk(mainActivity(), buildOperationMessage(RemoteOperationConstants.OperationName.RemoteAC, true), new IPopupCallback() {
                                        @Override
                                        public void onPopupDismissed() {

                                            stopEngineProgress.setEnabled(true);
                                            actionButton.setEnabled(true);
                                            mBtnNavRight.setEnabled(true);
                                            defrostToggle.setEnabled(false);

                                            changeSection(new RemoteOperationSectionDemoMode(mainActivity(),  true));
                                        }
                                    });

                                } else {
                                    // Failure path: the spinner is put back to the model's
                                    // temperature, the pending Start is cleared, and an apology
                                    // message is chosen.
                                    mainActivity().dismissProgress();

                                    {
                                        // update the view to set the current temperature.
                                        temperatureSpinner.setCurrentValue(climateProperty.temperature());

                                        if (isRemoteAcPending) {
                                            isRemoteAcPending = false;
                                        }
                                    }
                                    Vehicle sourceVehicle = AppData.getInstance().getSelectedVehicle();
                                    boolean isDGVehicle = false;
                                    // A selected vehicle whose model equals "DG", ignoring case,
                                    // gets its own failure text, but only in the responseCode
                                    // "1008" case below.
                                    if (sourceVehicle != null && sourceVehicle.model().equalsIgnoreCase("DG")) {
                                        isDGVehicle = true;
                                    }

                                    // Default text, replaced only when the outcome is "failure"
                                    // and the responseCode is "1008".
                                    String message = getString(R.string.apologies_our_records);

                                    String errorCode = (String) response.get("responseCode");

                                    if (outcome != null && outcome.equals("failure") && errorCode.equals("1008")) {
                                        message = getString(R.string.apologies_currently_experiencing_difficulties);
                                        if (isDGVehicle) {
                                            message = getString(R.string.failure_operation_celica);
                                        }
                                    }

                                    // The message is adapted by
                                    // convertToMessageHelpByVehicleRegion before display. The
                                    // overlay is reset and the screen switches to the
                                    // remote-operation section without waiting for the popup.
                                    showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(message), null);

                                    resetControls();
                                    changeSection(new RemoteOperationSectionDemoMode(mainActivity()));
                                }
                            }
                        }


                    }
                });
            }
        });
    }

    /**
     * Handle clicks of Exit button at top right corner of the screen
     */
    @Override
    protected void createNavigationBarRight() {
        // The top-right button leaves this screen through handleDownAction.
        super.createNavigationBarRight();
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownAction();
            }
        });
    }

    @Override
    public String getClassName() {
        return "ClimateSettingSectionDemoMode";
    }

    /**
     * The controls are disabled inside generate, so they are switched off when the transition
     * builds the next section. The next section is built without the true flag used after success.
     */
    private void handleDownAction() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                mBtnNavRight.setEnabled(false);
                stopEngineProgress.setEnabled(false);
                defrostToggle.setEnabled(false);
                actionButton.setEnabled(false);

                return new RemoteOperationSectionDemoMode(mainActivity());
            }
        });
    }

    @Override
    public void onAnimateAppear() {
        // All views were added at alpha 0 (the action button also at 0.2 scale); these animations
        // bring them to full size and opacity. The spinner and texts take 1000 ms, and the buttons
        // start 200 ms later and take 500 ms.
        slide(defrostToggle, SlideDir.U, 50, false, false, 500, 50);
        slide(captionText, SlideDir.U, 50, false, false, 500, 100);

        mBtnNavRight.animate().setStartDelay(200).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();

        actionButton.animate().setStartDelay(200).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();

        temperatureSpinner.animate().setStartDelay(0).setDuration(1000)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();
        titleText.animate().setStartDelay(0).setDuration(1000)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();

        subtitleText.animate().setStartDelay(0).setDuration(1000)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();

        hintText.animate().setStartDelay(0).setDuration(1000)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();
    }

    @Override
    public void onAnimateDisappear() {
        // Each view fades over 500 ms and is removed from its parent when its animation ends.
        slide(defrostToggle, SlideDir.U, 50, true, true, 500, 50);
        slide(captionText, SlideDir.U, 50, true, true, 500, 100);

        //Animate background dismiss
        mBtnNavRight.animate().setStartDelay(0).setDuration(500)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavRight);
                    }
                });

        //Animate background dismiss
        actionButton.animate().setStartDelay(0).setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(actionButton);
                    }
                });

        //Animate temperature spinner out
        temperatureSpinner.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(temperatureSpinner);
                    }
                });

        //Animate texts out
        titleText.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(titleText);
                    }
                });
        subtitleText.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(subtitleText);
                    }
                });
        hintText.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(hintText);
                    }
                });

        // remove overlay view if added
        if (overlayView != null) {
            // Overlay pieces are removed at once, without animation, and only if an overlay was
            // ever created, since these fields start as null.
            removeViewFromParent(overlayView);
        }
        if (confirmButton != null) {
            removeViewFromParent(confirmButton);
        }
        if(overlayContent != null){
            removeViewFromParent(overlayContent);
        }
    }

    @Override
    public void onDidAppear() {

    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillAppear() {
        // Refreshes the vehicle view, hides the activity's navigation buttons and system UI, and
        // turns on the background touch view; onWillDisappear turns that view off again.
        mainActivity().getVehicleView().refresh();
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        this.enableBackgroundTouchView(false);
    }

    /**
     * Add bottom button to initilize AC
     */
    public void addActionButton() {

        // The button is 64dp tall, spans the width minus 20dp margins, and sits 80dp above the
        // screen height mSH. Several other views are placed relative to its Y.
        actionButton = new MMCButton(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(64));
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        actionButton.setLayoutParams(params);
        actionButton.setBackground(getDrawable(R.drawable.back_button));
        actionButton.setEnabled(true);
        actionButton.setTypeface(null, Typeface.BOLD);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        actionButton.setTextColor((Color.WHITE));
        actionButton.setText(getString(R.string.Start));
        contentView().addView(actionButton);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start locks every other control and sets isRemoteAcPending, so dismissing the
                // overlay leaves the defrost flag as it is.
                actionButton.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                stopEngineProgress.setEnabled(false);
                defrostToggle.setEnabled(false);
                isRemoteAcPending = true;

                addOverlayView();
                addConfirmButton();
                showOverlay();
            }
        });

        // Starting scale 0.2 and alpha 0 are the values onAnimateAppear animates from.
        actionButton.setY(mSH - dpToPx(80));
        actionButton.setScaleX(0.2f);
        actionButton.setScaleY(0.2f);
        actionButton.setAlpha(0);
    }

    /**
     * Add temperature spinner in the view
     */
    public void addTemperatureSpinner() {
        spinnerWidth = mSW - dpToPx(86);
        temperatureSpinner = new SpinnerWidget(mainActivity(), spinnerWidth);
        temperatureSpinner.setVisibility(View.VISIBLE);
        temperatureSpinner.setAlpha(0);
        temperatureSpinner.setRange(minTemperature, maxTemperature, fahrenheitSymbol);

        temperatureSpinner.setValueInterval(maxStep);
        // The spinner opens at the model's temperature; if defrost is on, updateDefrostView later
        // overrides it with maxTemperature and locks it.
        temperatureSpinner.setCurrentValue(climateProperty.temperature());
        contentView().addView(temperatureSpinner);

        onLayout(temperatureSpinner, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                temperatureSpinner.setX((mSW - spinnerWidth) / 2);
                // The spinner's top sits 32dp below the subtitle's top, so subtitleText must be
                // laid out first.
                temperatureSpinner.setY(subtitleText.getY() + dpToPx(32));
            }
        });
    }

    /**
     * Add diffrost button and Texts along with that
     */
    public void addDefrostToggle() {
        LayoutInflater vi = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; layout params are set by hand below because inflating this way
        // does not apply the layout's root params.
        defrostToggle = vi.inflate(R.layout.view_defrost, null);

        // The toggle is a square of Constants.defaultLimit dp, the same size as the engine-off
        // ring.
        int buttonSize = dpToPx(Constants.defaultLimit);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        defrostToggle.setLayoutParams(params);

        defrostToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking flips the defrost flag at once, before confirmation, then opens the
                // confirm overlay. isRemoteAcPending is not set here, so dismissing the overlay
                // flips the flag back.
                defrostToggle.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                stopEngineProgress.setEnabled(false);
                actionButton.setEnabled(false);

                climateProperty.setIsDefrost(!climateProperty.isDefrost());
                updateDefrostView();
                addOverlayView();
                addConfirmButton();
                showOverlay();
            }
        });
        defrostToggle.setAlpha(0);
        contentView().addView(defrostToggle);

        onLayout(defrostToggle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The first call syncs the icons and the spinner lock to the defrost state the
                // model already holds.
                updateDefrostView();

                defrostToggle.setX((mSW - defrostToggle.getWidth()) / 2);
                // The toggle sits 64dp above the top of the Start button.
                defrostToggle.setY(actionButton.getY() - dpToPx(64));

                DLog.logDebug("Toggle Buton Height", defrostToggle.getHeight() + "      X : " + defrostToggle.getX() + "    Y : "+defrostToggle.getY() );
            }
        });

        captionText = new MMCTextView(mainActivity());
        captionText.setTextColor(Color.GRAY);
        captionText.setGravity(Gravity.CENTER);
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        captionText.setTypeface(null, Typeface.NORMAL);
        captionText.setText(getString(R.string.caption_de_ice));
        captionText.setAlpha(0);
        contentView().addView(captionText);

        onLayout(captionText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                captionText.setX((mSW - captionText.getWidth()) / 2);
                // Caption Y is the subtitle's Y + 32dp (the spinner's top) + spinnerWidth + 48dp,
                // which puts it below a spinner that is as tall as it is wide.
                captionText.setY(subtitleText.getY() + dpToPx(32) + spinnerWidth + dpToPx(48));
            }
        });

        hintText = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintText.setLayoutParams(hintParams);
        hintText.setTypeface(null, Typeface.BOLD);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hintText.setTextColor(Color.BLACK);
        hintText.setText(R.string.hint_air_conditioner);
        hintText.setAlpha(0);
        hintText.setMaxLines(1);
        hintText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        contentView().addView(hintText);

        onLayout(hintText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int hintPositionX = (mSW - hintText.getWidth()) / 2;
                hintText.setX(hintPositionX);
                // The hint sits 142dp above the top of the Start button.
                hintText.setY(actionButton.getY() - dpToPx(142));
            }
        });
    }

    /**
     * Add overlay sceen to confirm start air conditioner
     */
    public void addOverlayView() {
        LayoutInflater vi = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new overlay is inflated on each call and replaces the previous references.
        // resetControls and onAnimateDisappear remove the views it adds.
        overlayView = vi.inflate(R.layout.overlay_confirm_button, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(params);
        // Being clickable, the full-screen overlay takes taps so the controls beneath it cannot be
        // used while it is shown.
        overlayView.setClickable(true);

        overlayContent = overlayView.findViewById(R.id.backgroundContent);
        // The content starts a third of the way down the screen; showOverlay slides it in from
        // there.
        overlayContent.setY(mSH/3);
        dismissIcon = (ImageView) overlayView.findViewById(R.id.iv_dismiss);
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing re-enables Start and the toggle. resetControls then re-enables the
                // nav button and the engine-off ring as it fades the overlay away.
                actionButton.setEnabled(true);
                defrostToggle.setEnabled(true);

                // When the overlay came from the defrost toggle, the flag was already flipped on
                // tap, so it is flipped back and the view restored.
                if(!isRemoteAcPending)
                {
                    climateProperty.setIsDefrost(!climateProperty.isDefrost());
                    updateDefrostView();
                }
                else
                {
                    isRemoteAcPending = false;
                    climateProperty.isDefrost();
                }

                resetControls();
            }
        });
        overlayView.setAlpha(0);

        contentView().addView(overlayView);
    }

    /**
     * Add confirm button that starts authentication before sending the request
     */
    private void addConfirmButton() {

        // Built fresh for each overlay at the same position as the Start button (80dp above mSH),
        // 60dp tall, starting at 0.2 scale and alpha 0 for showOverlay to animate.
        confirmButton = new MMCButton(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(60));
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        confirmButton.setLayoutParams(params);
        confirmButton.setBackground(getDrawable(R.drawable.back_button));
        confirmButton.setEnabled(true);
        confirmButton.setTypeface(null, Typeface.BOLD);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        confirmButton.setTextColor((Color.WHITE));
        confirmButton.setText(getString(R.string.confirm));
        contentView().addView(confirmButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start a second authentication; the PIN back
                // press and biometric cancel re-enable it.
                confirmButton.setEnabled(false);
                authenticateUser();
            }
        });

        confirmButton.setY(mSH - dpToPx(80));
        confirmButton.setScaleX(0.2f);
        confirmButton.setScaleY(0.2f);
        confirmButton.setAlpha(0);
    }

    /**
     * Show overlay content on the screen
     */
    private void showOverlay() {
        // Needs addOverlayView and addConfirmButton to have run first, since it animates the views
        // they create.
        slide(overlayContent, SlideDir.U, 50, false, false, 500, 50);

        actionButton.setEnabled(false);

        //Animate background popup
        overlayView.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();

        confirmButton.animate().setStartDelay(0).setDuration(500)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1)
                .withLayer();
    }

    /**
     * Authenticates the user.
     */
    private void authenticateUser() {
        // The callback decides the path: a stored PIN is sent at once; otherwise the PIN pad or
        // the biometric dialog is shown, and both also end in sendClimateRequest.
        authenticateBiometricOrPin(false, new AuthenticateBiometricOrPinListener() {

            @Override
            public void onStoredPinAvailable(String pin) {
                sendClimateRequest(pin);
            }

            @Override
            public void onPinRequired() {
                showPinFallback();
            }

            @Override
            public void onBiometricRequired() {
                requestBiometricConfirmation();
            }
        });
    }

    /**
     * Add stop engine button at right bottom corner of the screen
     */
    private void addStopEngineButton() {
        // The same dp value is used for both sides of the square layout box.
        int progressRingRadius = dpToPx(Constants.defaultLimit);

        stopEngineProgress = new CircleProgress(mainActivity());
        stopEngineProgress.setRotationClockwise(false);
        stopEngineProgress.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(progressRingRadius, progressRingRadius);

        stopEngineProgress.setLayoutParams(params);
        stopEngineProgress.setLabel(getString(R.string.engine_off));
        stopEngineProgress.setAlpha(0);
        // Starts hidden and transparent.
        stopEngineProgress.setVisibility(View.GONE);

        contentView().addView(stopEngineProgress);

        onLayout(stopEngineProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed 30dp from the right edge and 20dp above the top of the Start button.
                stopEngineProgress.setX(mSW - stopEngineProgress.getWidth() - dpToPx(30));
                stopEngineProgress.setY(actionButton.getY() - stopEngineProgress.getHeight() - dpToPx(20));

                DLog.logDebug("mStopEng Buton Height", stopEngineProgress.getHeight() + "      X : " + stopEngineProgress.getX() + "    Y : "+stopEngineProgress.getY() );
            }
        });

        stopEngineProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every other control is locked and the label turned red while the engine-off
                // request runs; sendEngineOffRequest sets the label back to gray on success.
                stopEngineProgress.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                defrostToggle.setEnabled(false);
                actionButton.setEnabled(false);

                stopEngineProgress.setLabelTextColor(Color.RED);

                stopEngineProgress.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                defrostToggle.setEnabled(false);
                actionButton.setEnabled(false);

                stopEngineProgress.setLabelTextColor(Color.RED);

                sendEngineOffRequest();
            }
        });

        stopEngineProgress.setVisibility(View.GONE);
    }

    /**
     * Title is horizontally centred and aligned with the activity's notifications button Y, which
     * all lower text positions chain from.
     */
    private void addTitleView() {
        titleText = new MMCTextView(mainActivity());

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setLayoutParams(titleParams);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(R.string.climate_setting_title);
        titleText.setAlpha(0);
        titleText.setMaxLines(1);
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        contentView().addView(titleText);

        onLayout(titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int titlePositionX = (mSW - titleText.getWidth()) / 2;
                titleText.setX(titlePositionX);
                titleText.setY(mainActivity().getNotificationsButton().getY());
            }
        });
    }

    private void addSubtitleView() {
        subtitleText = new MMCTextView(mainActivity());

        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subtitleText.setLayoutParams(subtitleParams);
        subtitleText.setTypeface(null, Typeface.BOLD);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitleText.setTextColor(Color.BLACK);
        subtitleText.setText(R.string.air_conditioner_settings);
        subtitleText.setAlpha(0);
        subtitleText.setMaxLines(1);
        subtitleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        contentView().addView(subtitleText);

        onLayout(subtitleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int subtitlePositionX = (mSW - subtitleText.getWidth()) / 2;

                int marginSpacing = dpToPx(spacingDp);
                subtitleText.setX(subtitlePositionX);
                // Subtitle Y = title Y + spacingDp (18dp) + 42dp, which puts it 60dp below the
                // title's top.
                subtitleText.setY(titleText.getY() + marginSpacing + dpToPx(42));
            }
        });
    }
}
