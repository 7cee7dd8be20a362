/*
 * Builds the air-conditioner screen, where the user picks a cabin temperature on a spinner and
 * sends it to the selected vehicle as a climate property update, or sends a remote engine-off
 * command. The constructor reads the allowed temperature range for the property's unit from the
 * vehicle's RemoteAC operation config and saves the starting set point under "last-climate-set".
 * It then builds the views in a fixed order, because later layout callbacks read the positions of
 * earlier views. The start button and the toggle both open an overlay panel. The panel's confirm
 * button calls sendAcUpdate, and its defrost icon closes the panel again. State is shared through
 * the mutable climateProperty, the changeRequested flag and the preferences "last-climate-set",
 * "current-climate-set" and "climate_defrost", which the response handlers read to either restore
 * or keep the spinner value.
 */
package com.altadex.mymitsubishiconnect.sections.climate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.SpinnerWidget;

import java.util.HashMap;

public class ClimateSettingSection extends Section {
    /**
     * Text size in sp for the subtitle line; the title uses a fixed 24 sp instead.
     */
    private final int titleTextSize = 18;
    /**
     * Value interval given to the spinner when the property's unit is Celsius; Fahrenheit uses the
     * 1.0 interval below.
     */
    private final float celsiusInterval = (float) 0.5;
    private final float fahrenheitInterval = (float) 1.0;
    private final String degreeSymbol = "\u00b0";
    /**
     * Unit labels passed to setRange, chosen by the same Celsius test as the interval.
     */
    private final String celsiusSymbol = "\u2103";
    private final String fahrenheitSymbol = "\u2109";
    /**
     * True after the start button opens the panel, false after the toggle opens it. The response
     * handlers use it to decide whether to keep the user's spinner value or rebuild the view from
     * stored state. The error paths reset it to false.
     */
    private boolean changeRequested = false;
    private final Vehicle vehicle;
    /**
     * Shared mutable property object: click handlers change its temperature and defrost flag, and
     * sendAcUpdate sends it as it stands at confirm time.
     */
    private final ClimateProperty climateProperty;
    private SpinnerWidget temperatureSpinner;
    /**
     * Screen width minus 86dp. The hint layout also adds this value as the spinner's vertical
     * extent.
     */
    private int spinnerWidth;
    private CircleProgress engineProgress;
    private View toggleView;
    private View overlayView;
    private MMCTextView titleText;
    private MMCTextView subtitleText;
    private View slidingPanel;
    private Button confirmButton;
    private Button startButton;
    private MMCTextView hintText;
    private MMCTextView footerText;
    private ImageView defrostIcon;
    /**
     * Both bounds stay 0.0 when the vehicle has no RemoteAC operation or the unit is neither
     * Celsius nor Fahrenheit, so the spinner gets a 0 to 0 range.
     */
    private float minTemperature = (float) 0.0;
    private float maxTemperature = (float) 0.0;


    /**
     * The selected vehicle is read once here, and every later operation in this section is sent
     * through this same reference.
     */
    public ClimateSettingSection(MainActivity2 mainActivity, ClimateProperty climateProperty) {
        super(mainActivity);
        this.climateProperty = climateProperty;
        vehicle = AppData.getInstance().getSelectedVehicle();

        //Min and max temperature values for the current unit come from the RemoteAC operation config.
        if (vehicle == null) {
            return;
        } else {
            // The range keys depend on the unit. Celsius reads the
            // "climate_min_cel"/"climate_max_cel" pair and Fahrenheit reads the "_fah" pair.
            VehicleOperation vehicleOperation = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString());
            if (vehicleOperation != null) {
                switch (climateProperty.unit()) {
                    case Celsius:
                        //noinspection ConstantConditions
                        minTemperature = (float) vehicleOperation.getConfig().get("climate_min_cel");
                        //noinspection ConstantConditions
                        maxTemperature = (float) vehicleOperation.getConfig().get("climate_max_cel");
                        break;
                    case Fahrenheit:
                        //noinspection ConstantConditions
                        minTemperature = (float) vehicleOperation.getConfig().get("climate_min_fah");
                        //noinspection ConstantConditions
                        maxTemperature = (float) vehicleOperation.getConfig().get("climate_max_fah");
                        break;
                }
            } else {
                // Without a RemoteAC operation, a failure popup is shown, and dismissing it
                // replaces this section with the remote operation section. The views below are
                // still built meanwhile.
                showFailurePopup(mainActivity(), getString(R.string.VehicleDoesntSupportClimate), new IPopupCallback() {
                    @Override
                    public void onPopupDismissed() {
                        changeSection(new IGenerator() {
                            @Override
                            public Section generate() {
                                return new RemoteOperationSection(mainActivity());
                            }
                        });
                    }
                });
            }
        }
        //storing initial Set point value in preferences
        AppData.getInstance().setFloatPref(mainActivity(), "last-climate-set", climateProperty.temperature());

        // Order matters: the subtitle layout reads titleText, and the spinner and hint layouts
        // read subtitleText. The engine button, toggle and footer layouts read startButton, which
        // is created last, so those callbacks must run after setupStartButton.
        createNavigationBarRight();
        setupTitle();
        setupSubtitle();
        setupSpinner();
        setupToggle();
        setupEngineButton();
        setupStartButton();
    }

    /**
     * Shows the overlay built by setupOverlay: the panel slides up from its 50dp offset, and the
     * overlay and confirm button fade to full opacity and scale. The start button stays disabled
     * while the panel is open.
     */
    private void revealPanel() {
        slide(slidingPanel, Section.SlideDir.U, 50, false, false, 500, 50);
        startButton.setEnabled(false);
        overlayView.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        confirmButton.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupEngineButton() {
        // Square of Constants.defaultLimit dp, the same size as the toggle view.
        int circleSize = dpToPx(Constants.defaultLimit);
        engineProgress = new CircleProgress(mainActivity());
        engineProgress.setRotationClockwise(false);
        engineProgress.setId(View.generateViewId());
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(circleSize, circleSize);

        engineProgress.setLayoutParams(buttonLayout);
        engineProgress.setLabel(getString(R.string.Off));
        engineProgress.setAlpha(0.0F);
        contentView().addView(engineProgress);
        onLayout(engineProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed 30dp from the right screen edge, with its bottom 20dp above the start
                // button.
                engineProgress.setX(mSW - engineProgress.getWidth() - dpToPx(30));
                engineProgress.setY(startButton.getY() - engineProgress.getHeight() - dpToPx(20));
                DLog.logDebug("mStopEng Buton Height", engineProgress.getHeight() + "      X : " + engineProgress.getX() + "    Y : " + engineProgress.getY());
            }
        });

        engineProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four controls and the navigation button are disabled until one of the
                // response callbacks enables them again, so a second operation cannot start
                // meanwhile.
                engineProgress.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                toggleView.setEnabled(false);
                startButton.setEnabled(false);
                engineProgress.setLabelTextColor(Color.RED);
                sendEngineOffOperation();

            }
        });

        // The view is added to the content view but left GONE; the label and progress set here
        // still apply when it is used.
        engineProgress.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void setupSubtitle() {
        MMCTextView textView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams textStyle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textStyle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textStyle);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.AnalogHVACUnsynchronizedInformationMessage);
        textView.setAlpha(0.0F);
        textView.setMaxLines(1);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentView().addView(textView);
        subtitleText = textView;

        onLayout(subtitleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred horizontally, and placed 60dp below the title (18dp plus 42dp) once the
                // title has been positioned.
                int x = (mSW - subtitleText.getWidth()) / 2;
                int y = dpToPx(18);
                subtitleText.setX(x);
                subtitleText.setY(titleText.getY() + y + dpToPx(42));
            }
        });


    }

    @SuppressWarnings("deprecation")
    private void setupTitle() {
        MMCTextView textView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams textStyle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textStyle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textStyle);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.AirConditioner_Title);
        textView.setAlpha(0.0F);
        textView.setMaxLines(1);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentView().addView(textView);
        titleText = textView;

        onLayout(titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - titleText.getWidth()) / 2;
                titleText.setX(x);
                // Aligned vertically with the activity's notifications button and centred
                // horizontally.
                titleText.setY(mainActivity().getNotificationsButton().getY());
            }
        });
    }

    /**
     * Reverses revealPanel and enables the start, navigation, engine and toggle controls again.
     */
    private void hidePanel() {
        slide(slidingPanel, Section.SlideDir.U, 50, true, true, 500, 50);
        confirmButton.setEnabled(false);
        startButton.setEnabled(true);
        mBtnNavRight.setEnabled(true);
        engineProgress.setEnabled(true);
        toggleView.setEnabled(true);

        // setupOverlay reassigns overlayView and confirmButton each time the panel opens. These
        // finals make the end actions remove the views that were fading out, not any newer ones.
        final View fadingOverlay = overlayView;
        final Button fadingConfirm = confirmButton;
        overlayView.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(fadingOverlay);
            }
        });

        // The confirm button grows to 1.5x while fading, unlike the overlay, which keeps its
        // scale.
        confirmButton.animate().setStartDelay(0).setDuration(500).scaleX(1.5F).scaleY(1.5F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(fadingConfirm);
            }
        });

    }

    /**
     * Progress moves 0.33 when sent, 0.66 when in progress, and 1.0 on success, then resets to 0
     * one second later. On error it drops straight back to 0.
     */
    private void sendEngineOffOperation() {
        RemoteOperationConstants.OperationName operationType = RemoteOperationConstants.OperationName.RemoteEngineOff;
        sendROAnalytics(operationType.toString());
        engineProgress.setProgress(0.33F);
        final String operationName = RemoteOperationConstants.OperationName.RemoteEngineOff.toString();
        vehicle.performOperation(operationName, null, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap properties) {
                // ResponseHandler turns the raw property map into one of the callbacks below when
                // handle() is called.
                new ResponseHandler(mainActivity(), properties) {
                    @Override
                    public void onInProgress() {
                        engineProgress.setProgress(0.66F);
                    }

                    @Override
                    public void onError(Error error) {
                        calculateAndSendROCompletionTimeStamp(operationType.toString(), false);
                        // An empty or blank server message is replaced with the generic failure
                        // text for this command before the error reason is checked.
                        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
                            error = new Error(error.getErrorCode(), buildOperationMessage(operationType, false), error.getErrorDetail());
                        }
                        checkForROErrorReason(operationName, error);
                        engineProgress.setEnabled(true);
                        startButton.setEnabled(true);
                        mBtnNavRight.setEnabled(true);
                        toggleView.setEnabled(true);
                        engineProgress.setProgress(0);
                        engineProgress.setLabelTextColor(Color.GRAY);
                    }

                    @Override
                    public void onSuccess() {
                        calculateAndSendROCompletionTimeStamp(operationType.toString(), true);
                        engineProgress.setEnabled(true);
                        startButton.setEnabled(true);
                        mBtnNavRight.setEnabled(true);
                        toggleView.setEnabled(true);
                        engineProgress.setProgress(1.0F);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                engineProgress.setProgress(0.0F);
                            }
                        }, 1000);
                        engineProgress.setLabelTextColor(Color.GRAY);
                        showSuccessPopup(mainActivity(), buildOperationMessage(operationType, true), null);
                        // Stopping the engine ends defrost. The flag is cleared, the spinner
                        // returns to the stored baseline, the cleared flag is persisted to
                        // "climate_defrost", and the view is refreshed.
                        if (climateProperty.isDefrost()) {
                            climateProperty.setIsDefrost(!climateProperty.isDefrost());
                            temperatureSpinner.setCurrentValue(AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set"));
                            climateProperty.setTemperature(temperatureSpinner.getCurrentValue());
                            AppData.getInstance().setBooleanPref(mainActivity(), "climate_defrost", climateProperty.isDefrost());
                            refreshOnUiThread();
                        }
                    }

                    @Override
                    public void onFailure() {
                        calculateAndSendROCompletionTimeStamp(operationType.toString(), false);
                        showFailurePopup(mainActivity(), buildOperationMessage(operationType, false), null);
                        engineProgress.setProgress(0.0F);
                        engineProgress.setEnabled(true);
                        startButton.setEnabled(true);
                        mBtnNavRight.setEnabled(true);
                        toggleView.setEnabled(true);

                        engineProgress.setLabelTextColor(Color.GRAY);
                    }

                    @Override
                    public void onNetworkError() {
                        showFailurePopup(mainActivity(), getString(R.string.TempoStartOperation_Failure), null);
                        engineProgress.setProgress(0.0F);
                        engineProgress.setEnabled(true);
                        startButton.setEnabled(true);
                        mBtnNavRight.setEnabled(true);
                        toggleView.setEnabled(true);
                        engineProgress.setLabelTextColor(Color.GRAY);
                    }
                }.handle();
            }
        });
    }

    /**
     * Label choice only happens when a vehicle is selected. Any command other than engine-off or
     * AC leaves the label empty.
     */
    private String buildOperationMessage(RemoteOperationConstants.OperationName command, boolean isSuccess) {
        String opName = "";
        if (AppData.getInstance().getSelectedVehicle() != null) {
            if (command == RemoteOperationConstants.OperationName.RemoteEngineOff) {
                opName = getString(R.string.RemoteCommands_StopEngine);
            } else if (command == RemoteOperationConstants.OperationName.RemoteAC) {
                opName = getString(R.string.RemoteCommands_AC);
            }
        }
        String model = AppData.getInstance().getSelectedVehicle().model();

        // The model string picks the template variant, and ${Operation_Name} is replaced with the
        // title-cased label. For example, an AC success on a model other than DG or UT uses
        // AsyncOperation_Success with the AC label inserted. The failure list also includes DGE.
        if (isSuccess) {
            if (model.equalsIgnoreCase("DG") || model.equalsIgnoreCase("UT")) {
                return getString(R.string.DGAsyncOperation_Success).replace("${Operation_Name}", Utility.toTitleCase(opName));
            }
            return getString(R.string.AsyncOperation_Success).replace("${Operation_Name}", Utility.toTitleCase(opName));
        } else {
            if (model.equalsIgnoreCase("DG") || model.equalsIgnoreCase("DGE") || model.equalsIgnoreCase("UT")) {
                return getString(R.string.DGAsyncOperation_Failure).replace("${Operation_Name}", Utility.toTitleCase(opName));
            }
            return getString(R.string.AsyncOperation_Failure).replace("${Operation_Name}", Utility.toTitleCase(opName));
        }
    }

    /**
     * Sets the toggle to its "auto off" text with the enabled icon, and turns spinner touch back
     * on. With defrost on, the spinner shows the range maximum (for example 32 in a 16 to 32
     * range); otherwise it shows the stored "last-climate-set" value.
     */
    private void refreshTemperatureView() {
        TextView toggleText = toggleView.findViewById(R.id.txt_auto_view);
        toggleText.setText(getString(R.string.AirConditioner_AutoOFF));
        toggleView.findViewById(R.id.ic_auto_disabled).setVisibility(View.GONE);
        toggleView.findViewById(R.id.ic_auto_enabled).setVisibility(View.VISIBLE);
        temperatureSpinner.setTouchEnable(true);
        float current_temp;
        if (climateProperty.isDefrost()) {
            current_temp = maxTemperature;
        } else {
            current_temp = AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set");
        }
        temperatureSpinner.setCurrentValue(current_temp);
    }

    /**
     * Response callbacks and layout callbacks call this, so the view update is posted to the UI
     * thread.
     */
    private void refreshOnUiThread() {
        mainActivity().runOnUiThread(() -> refreshTemperatureView());
    }

    /**
     * The spinner value is copied into climateProperty before the update is sent, so the sent
     * temperature is whatever the spinner shows at confirm time.
     */
    private void sendAcUpdate(final String message) {
        mainActivity().showProgress(getString(R.string.SettingAC));
        final String operationName = RemoteOperationConstants.OperationName.RemoteAC.toString();

        sendROAnalytics(operationName);
        climateProperty.setTemperature(temperatureSpinner.getCurrentValue());
        vehicle.updateProperty(VehiclePropertyType.Climate, climateProperty, message, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap properties) {
                // The result is handled on the UI thread. A response with neither the
                // "atsp_service_error" key nor status "completed" matches no branch below, and the
                // progress dialog and panel are left as they are.
                mainActivity().runOnUiThread(new Runnable() {

                    @SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
                    @Override
                    public void run() {

                        toggleView.setEnabled(true);
                        String aError = null;
                        String status = (String) properties.get("status");
                        String outcome = (String) properties.get("outcome");
                        // Service error: the spinner and property go back to the stored baseline,
                        // and defrost goes back to the persisted flag. The view is only rebuilt
                        // when the panel was opened through the toggle; otherwise the flag is just
                        // cleared.
                        if (properties.containsKey("atsp_service_error")) {
                            aError = "atsp_service_error";
                            mainActivity().dismissProgress();
                            calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteAC.toString(), false);
                            startButton.setEnabled(true);
                            engineProgress.setEnabled(true);
                            mBtnNavRight.setEnabled(true);
                            toggleView.setEnabled(true);
                            temperatureSpinner.setCurrentValue(AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set"));
                            climateProperty.setTemperature(temperatureSpinner.getCurrentValue());
                            boolean currentState = AppData.getInstance().getBooleanPref(mainActivity(), "climate_defrost");
                            climateProperty.setIsDefrost(currentState);
                            if (!changeRequested) {
                                refreshOnUiThread();
                            } else {
                                changeRequested = false;
                            }
                            hidePanel();
                            Error errorProperty = (Error) properties.get(aError);
                            if (errorProperty.getErrorMessage() == null || errorProperty.getErrorMessage().trim().length() == 0) {
                                errorProperty = new Error(errorProperty.getErrorCode(), buildOperationMessage(RemoteOperationConstants.OperationName.RemoteAC, false), errorProperty.getErrorDetail());
                            }
                            // Error detail "1008" gets a fixed help message with a call button,
                            // using a different text for model DG. Other errors go through the
                            // shared error reason check.
                            if ("1008".equals(errorProperty.getErrorDetail())) {
                                Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
                                String errorMessage = getString(R.string.General_TemporaryUnavail);
                                if (vehicle != null && vehicle.model().equalsIgnoreCase("DG")) {
                                    errorMessage = getString(R.string.DG_PlugInModelIncompatible);
                                }
                                showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(errorMessage), null);
                            } else {
                                checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteAC.toString(), errorProperty, true);
                            }
                            clearPinOnInvalidError(errorProperty);
                        } else if (status != null && status.equals("completed")) {
                            mainActivity().dismissProgress();
                            InAppReviewUtils.requestReview(mainActivity());
                            // Completed with outcome "success": record the message and success,
                            // close the panel, and act on stored values only after the user
                            // dismisses the popup.
                            if (outcome != null && outcome.equals("success")) {
                                calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteAC.toString(), true);
                                checkIsFirstROSuccessfully();
                                AppData.getInstance().setLastOperationMessage(message);

                                mainActivity().dismissProgress();
                                AppData.getInstance().setLastOperationSuccess(true);

                                //enabling toggle button
                                hidePanel();

                                showSuccessPopupWithBtnOk(mainActivity(), buildOperationMessage(RemoteOperationConstants.OperationName.RemoteAC, true), new IPopupCallback() {

                                    @Override
                                    public void onPopupDismissed() {
                                        // After a start-button change, the new value becomes the
                                        // stored current and climate temperature and defrost is
                                        // stored as off. After a toggle request, the defrost flag
                                        // is stored and the spinner returns to the baseline. Both
                                        // paths then move to the remote operation section.
                                        if (changeRequested) {
                                            AppData.getInstance().setFloatPref(mainActivity(), "current-climate-set", temperatureSpinner.getCurrentValue());
                                            AppData.getInstance().setFloatPref(mainActivity(), "climate_temperature", temperatureSpinner.getCurrentValue());
                                            AppData.getInstance().setBooleanPref(mainActivity(), "climate_defrost", false);
                                            climateProperty.setTemperature(temperatureSpinner.getCurrentValue());
                                        } else {
                                            AppData.getInstance().setBooleanPref(mainActivity(), "climate_defrost", climateProperty.isDefrost());
                                            float temperature = AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set");
                                            temperatureSpinner.setCurrentValue(temperature);
                                            climateProperty.setTemperature(temperature);
                                        }
                                        startButton.setEnabled(true);
                                        mBtnNavRight.setEnabled(true);
                                        engineProgress.setEnabled(true);
                                        toggleView.setEnabled(true);
                                        changeSection(new RemoteOperationSection(mainActivity(), true));
                                    }
                                });

                            } else {
                                // Completed with any other outcome: roll back to the stored
                                // baseline and defrost flag, the same as the service error path.
                                temperatureSpinner.setCurrentValue(AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set"));
                                climateProperty.setTemperature(temperatureSpinner.getCurrentValue());
                                boolean currentState = AppData.getInstance().getBooleanPref(mainActivity(), "climate_defrost");
                                climateProperty.setIsDefrost(currentState);
                                if (!changeRequested) {
                                    refreshOnUiThread();
                                } else {
                                    changeRequested = false;
                                }
                                // An absent "reasonCode" becomes an empty string, which leaves the
                                // default ignition message in place.
                                String reasonCode = properties.containsKey("reasonCode") ? (String) properties.get("reasonCode") : "";
                                Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
                                String errorMessage = getString(R.string.IgnitionOn_Condition_Remote_Failure);
                                boolean isPlugInModel = false;
                                if (vehicle != null && vehicle.model().equalsIgnoreCase("DG")) {
                                    isPlugInModel = true;
                                }

                                // Reason "1008" swaps in the temporary-unavailable text, or the
                                // plug-in text for model DG.
                                if (!properties.isEmpty() && reasonCode.equals("1008")) {
                                    errorMessage = getString(R.string.General_TemporaryUnavail);
                                    if (isPlugInModel) {
                                        errorMessage = getString(R.string.DG_PlugInModelIncompatible);
                                    }
                                }
                                showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(errorMessage), null);
                                AppData.getInstance().setLastOperationSuccess(false);
                                calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteAC.toString(), false);

                                //enabling toggle button
                                hidePanel();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The controls are disabled inside generate(), so they go off only when changeSection calls
     * the generator.
     */
    private void handleDownAction() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                mBtnNavRight.setEnabled(false);
                engineProgress.setEnabled(false);
                toggleView.setEnabled(false);
                startButton.setEnabled(false);
                return new RemoteOperationSection(mainActivity());
            }
        });
    }

    public void setupStartButton() {
        startButton = new MMCButton(mainActivity());
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(65));
        buttonLayout.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        startButton.setLayoutParams(buttonLayout);
        startButton.setBackground(getDrawable(R.drawable.generic_gray_button));
        startButton.setEnabled(true);
        startButton.setTypeface(null, Typeface.BOLD);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        startButton.setGravity(Gravity.CENTER);
        startButton.setTextColor(Color.WHITE);
        startButton.setText(getString(R.string.STARTBUTTON));
        contentView().addView(startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                engineProgress.setEnabled(false);
                toggleView.setEnabled(false);
                // The current spinner value is stored before the panel opens, and changeRequested
                // marks this as a temperature change rather than a defrost request.
                AppData.getInstance().setFloatPref(mainActivity(), "current-climate-set", temperatureSpinner.getCurrentValue());
                changeRequested = true;
                // Starting a set-point change turns defrost off in the shared property.
                if (climateProperty.isDefrost()) {
                    climateProperty.setIsDefrost(false);
                }
                setupOverlay();
                revealPanel();
            }
        });

        // Placed 80dp above the screen bottom. It starts at 0.2 scale and transparent, and
        // onAnimateAppear grows it to full size.
        startButton.setY(mSH - dpToPx(80));
        startButton.setScaleX(0.2F);
        startButton.setScaleY(0.2F);
        startButton.setAlpha(0.0F);
    }

    public void setupSpinner() {

        spinnerWidth = mSW - dpToPx(86);
        temperatureSpinner = new SpinnerWidget(mainActivity(), spinnerWidth);
        temperatureSpinner.setVisibility(View.VISIBLE);
        temperatureSpinner.setAlpha(0.0F);
        // The range must be set before the current value below, so the value is taken within the
        // unit's range.
        temperatureSpinner.setRange(minTemperature, maxTemperature, climateProperty.unit() == Units.TemperatureUnit.Celsius ? celsiusSymbol : fahrenheitSymbol);
        temperatureSpinner.setValueInterval(climateProperty.unit() == Units.TemperatureUnit.Celsius ? celsiusInterval : fahrenheitInterval);
        temperatureSpinner.setCurrentValue(climateProperty.temperature());
        contentView().addView(temperatureSpinner);

        onLayout(temperatureSpinner, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred horizontally and placed 32dp below the subtitle.
                temperatureSpinner.setX((mSW - spinnerWidth) / 2);
                int y = dpToPx(32);
                temperatureSpinner.setY(subtitleText.getY() + y);

            }
        });

    }

    @SuppressWarnings("deprecation")
    public void setupToggle() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params set next decide its size.
        toggleView = inflater.inflate(R.layout.ro_autplus_toggle, null);
        int circleSize = dpToPx(Constants.defaultLimit);
        RelativeLayout.LayoutParams toggleLayoutParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        toggleView.setLayoutParams(toggleLayoutParams);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View m) {
                //disabling toggle button
                toggleView.setEnabled(false);
                mBtnNavRight.setEnabled(false);
                engineProgress.setEnabled(false);
                startButton.setEnabled(false);
                // The toggle asks for defrost. Setting the flag and refreshing shows the maximum
                // temperature on the spinner before the panel opens.
                climateProperty.setIsDefrost(true);
                changeRequested = false;
                refreshOnUiThread();
                setupOverlay();
                revealPanel();
            }

        });

        toggleView.setAlpha(0.0F);
        contentView().addView(toggleView);
        onLayout(toggleView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The first layout pass also runs refreshTemperatureView, which replaces the
                // spinner value set in setupSpinner with the maximum or the stored baseline.
                refreshOnUiThread();
                toggleView.setX((mSW - toggleView.getWidth()) / 2);
                // Placed 64dp above the start button and centred horizontally.
                toggleView.setY(startButton.getY() - dpToPx(64));
                DLog.logDebug("Toggle Buton Height", toggleView.getHeight() + "      X : " + toggleView.getX() + "    Y : " + toggleView.getY());
            }
        });

        hintText = new MMCTextView(mainActivity());
        hintText.setTextColor(Color.GRAY);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintText.setTypeface(null, Typeface.NORMAL);
        hintText.setText(getString(R.string.AirConditioner_StopEngine_Hint));
        hintText.setAlpha(0.0F);
        contentView().addView(hintText);
        onLayout(hintText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                hintText.setX((mSW - hintText.getWidth()) / 2);
                int hintSpacing = dpToPx(48);
                int spinnerSpacing = dpToPx(32);
                // Placed below the spinner: subtitle Y plus 32dp, plus spinnerWidth, plus 48dp.
                // The 32dp matches the spinner's own offset from the subtitle.
                hintText.setY(subtitleText.getY() + spinnerSpacing + spinnerWidth + hintSpacing);
            }
        });


        MMCTextView textView = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams textStyle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textStyle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textStyle);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.AnalogHVACUnsynchronizedInformationHint);
        textView.setAlpha(0.0F);
        textView.setMaxLines(1);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentView().addView(textView);
        footerText = textView;

        onLayout(footerText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - footerText.getWidth()) / 2;
                footerText.setX(x);
                int heightOfEngineButton = dpToPx(142);
                // Placed 142dp above the start button, which puts it above the toggle's 64dp
                // offset.
                footerText.setY(startButton.getY() - heightOfEngineButton);
            }
        });
    }

    /**
     * A new overlay is inflated on every open, and the overlay, confirm button and panel fields
     * are replaced each time.
     */
    public void setupOverlay() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = inflater.inflate(R.layout.ro_autoplus_overlay, null);
        RelativeLayout.LayoutParams overlayLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(overlayLayout);

        // Smaller rows and text on short screens
        if (mSH / scale < 720) {
            int viewHeight = 0;
            int textSize = 0;
            if (mSH / scale < 640) {
                viewHeight = dpToPx(65);
                textSize = 13;
            } else {
                viewHeight = dpToPx(75);
                textSize = 14;
            }

            RelativeLayout overViewLayout = (RelativeLayout) overlayView;
            overViewLayout.findViewById(R.id.content_detail).getLayoutParams().height = viewHeight;
            overViewLayout.findViewById(R.id.content_icon).getLayoutParams().height = viewHeight;
            MMCTextView temperatureTitleText = (MMCTextView) overViewLayout.findViewById(R.id.title);
            temperatureTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            MMCTextView defrostText = (MMCTextView) overViewLayout.findViewById(R.id.txt_detail);
            defrostText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        defrostIcon = overlayView.findViewById(R.id.btn_defrost);
        defrostIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defrostIcon.setEnabled(false);
                // Reloads the persisted defrost flag into the property, undoing a flag set by the
                // toggle click unless the stored flag matches it.
                boolean currentState = AppData.getInstance().getBooleanPref(mainActivity(), "climate_defrost");
                climateProperty.setIsDefrost(currentState);
                if (!changeRequested) {
                    refreshOnUiThread();
                } else {
                    // After a start-button open, the spinner goes back to the baseline only when
                    // defrost is off.
                    if (!climateProperty.isDefrost()) {
                        float temperature = AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set");
                        temperatureSpinner.setCurrentValue(temperature);
                    }
                }
                hidePanel();
                //enabling toggle button
                startButton.setEnabled(true);
                toggleView.setEnabled(true);
            }
        });

        confirmButton = overlayView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmButton.setEnabled(false);
                // The empty message is what the success path saves as the last operation message.
                sendAcUpdate("");
            }
        });

        confirmButton.setScaleX(0.5F);
        confirmButton.setScaleY(0.5F);
        confirmButton.setAlpha(0.0F);

        // The save control in the shared overlay layout is hidden on this screen.
        overlayView.findViewById(R.id.cta_save_remote).setVisibility(View.GONE);
        slidingPanel = overlayView.findViewById(R.id.panel_additional);
        // The panel starts 50dp down and transparent, which is where revealPanel's upward slide
        // starts from.
        slidingPanel.setY(dpToPx(50));
        slidingPanel.setAlpha(0.0F);
        overlayView.setAlpha(0.0F);

        contentView().addView(overlayView);

    }

    public void disableIfNotEnabled() {

        // Runs only when this screen appears. If the vehicle's remote AC status is anything other
        // than Enabled, the controls are disabled on the UI thread and the start button gets the
        // disabled background.
        VehicleConfig vconf = VehicleConfig.forVehicle(vehicle);
        if (vconf.getRoConfig().getRemoteAC().getStatus() != ROStatusType.Enabled) {
            // If the capability is not enabled for this vehicle, disable the controls
            mainActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    disableView(engineProgress);
                    engineProgress.setEnabled(false);
                    toggleView.setEnabled(false);
                    startButton.setEnabled(false);
                    startButton.setBackground(getDrawable(R.drawable.generic_gray_disabled_button));
                }
            });
        }

    }

    @Override
    protected void createNavigationBarRight() {
        // The superclass creates mBtnNavRight, and this screen attaches its own click handler to
        // it.
        super.createNavigationBarRight();
        mBtnNavRight.setEnabled(true);

        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation button leaves this screen for the remote operation section.
                handleDownAction();
            }
        });
    }

    @Override
    public String getClassName() {
        // A fixed string, so renaming the class does not change this value.
        return "ClimateSettingSection";
    }

    @Override
    public void onAnimateAppear() {
        // The toggle and hint slide up with start delays of 50ms and 100ms. The other views fade
        // and scale in from the zero alpha and reduced scale they were created with.
        slide(toggleView, Section.SlideDir.U, 50, false, false, 500, 50);
        slide(hintText, Section.SlideDir.U, 50, false, false, 500, 100);

        mBtnNavRight.animate().setStartDelay(200).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        startButton.animate().setStartDelay(200).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        temperatureSpinner.animate().setStartDelay(0).setDuration(1000).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        titleText.animate().setStartDelay(0).setDuration(1000).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        subtitleText.animate().setStartDelay(0).setDuration(1000).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
        footerText.animate().setStartDelay(0).setDuration(1000).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer();
    }

    @Override
    public void onAnimateDisappear() {
        // Cancels any running appear slide on the toggle before the exit slide, so the two
        // animations don't fight over the view.
        toggleView.clearAnimation();
        toggleView.animate().cancel();
        slide(toggleView, Section.SlideDir.U, 50, true, true, 500, 50);
        slide(hintText, Section.SlideDir.U, 50, true, true, 500, 100);
        // Each view is removed from its parent at the end of its fade, except the overlay views
        // below.
        mBtnNavRight.animate().setStartDelay(0).setDuration(500).scaleX(0.0F).scaleY(0.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(mBtnNavRight);
            }
        });
        startButton.animate().setStartDelay(0).setDuration(500).scaleX(1.5F).scaleY(1.5F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(startButton);
            }
        });
        temperatureSpinner.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(temperatureSpinner);
            }
        });
        titleText.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(titleText);
            }
        });
        subtitleText.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(subtitleText);
            }
        });
        footerText.animate().setStartDelay(0).setDuration(500).scaleX(1.0F).scaleY(1.0F).alpha(0.0F).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(footerText);
            }
        });

        // The overlay views exist only after the panel has been opened once, so they are
        // null-checked. They are removed at once, without animation.
        if (overlayView != null) {
            removeViewFromParent(overlayView);
        }
        if (confirmButton != null) {
            removeViewFromParent(confirmButton);
        }
        if (slidingPanel != null) {
            removeViewFromParent(slidingPanel);
        }
    }

    @Override
    public void onDidAppear() {
        disableIfNotEnabled();
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
        // Resets the vehicle view, hides the activity's navigation buttons and system UI, and
        // enables the background touch view. onWillDisappear disables that touch view again.
        mainActivity().getVehicleView().reset();
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        enableBackgroundTouchView(false);
    }

    @Override
    public void setupButtonFaq() {
        // When help is off, the FAQ button is hidden and keeps its previous layout. Otherwise it
        // is sized 35dp, placed 10dp from the left at the navigation top margin, and given the
        // light gray icon.
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }
        int width = dpToPx(35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.leftMargin = dpToPx(10);
        params.topMargin = dpToPx(mNavMarginTop);
        mainActivity().getFaqButton().setLayoutParams(params);
        mainActivity().getFaqButton().setImageResource(R.drawable.ic_help_light_gray);
        mainActivity().showFaqButton();
    }
}
