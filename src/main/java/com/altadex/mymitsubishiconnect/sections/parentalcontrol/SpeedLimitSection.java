/*
 * Builds and runs a screen for viewing and changing a vehicle's speed alert limit and switching
 * that alert on or off. The constructor builds the navigation, a large numeric editor with a unit
 * label, an on/off status row and a save tick. If the vehicle config's speed alert operation is
 * not enabled, it also disables those controls. Once the screen has appeared it fetches the speed
 * properties, loads the first one into alertProperty (or creates a disabled default), and fills
 * the editor and switch from it. Saving or toggling writes the limit and status into
 * alertProperty, checks the range (a toggle with the switch off skips the check), and sends it
 * with updateProperty. Success returns to ParentalControlSection; other outcomes re-enable save
 * and reset the switch. The fields alertProperty, isSwitchOff and currentSpeedLimit are shared by
 * the input filter, the save-button logic and the result handlers.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.SpeedAlertProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.extras.extensions.ViewExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedLimitSection extends Section {
    private MMCTextView unitLabel;
    private EditText speedInput;
    /**
     * Display unit taken from the vehicle's country; speed limits are read from and written to
     * alertProperty in this unit, while the bounds are stored in km/h.
     */
    private Units.SpeedUnit speedUnit;
    private Button saveButton;
    private SpeedAlertProperty alertProperty;
    /**
     * Updated on every toggle and reset in updateUI; the send handlers pass it to applySwitchState
     * when a request does not succeed.
     */
    private boolean isSwitchOff = false;
    /**
     * Bounds in km/h: 0 and 240 unless loadOperationSettings finds minSpd and maxSpd in the speed
     * alert operation config. They are pushed into alertProperty whenever it is loaded or created.
     */
    private int minSpeed = 0;
    private int maxSpeed = 240;
    /**
     * Limit last read from the vehicle, in speedUnit. It stays 0 when the vehicle reports no speed
     * property, so any entry of at least minSpeed other than 0 enables save.
     */
    private int currentSpeedLimit = 0;
    private String unitName = "";
    private View backgroundView;
    private View statusRow;
    private CustomSwitch enableSwitch;
    private MMCTextView statusLabel;
    private Vehicle vehicleManager;

    /**
     * Order matters: initUnit must set unitName before createContentViews builds the unit label.
     * createNavigation must create saveButton before the content listeners and
     * loadOperationSettings refer to it.
     */
    public SpeedLimitSection(MainActivity2 mainActivity, @NonNull Vehicle vehicleManager) {
        super(mainActivity);
        this.vehicleManager = vehicleManager;
        initUnit();
        createNavigation();
        createContentViews();
        setupButtonFaq();
        loadOperationSettings();
    }

    private void createState() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row's layout params are set explicitly below. It
        // starts transparent until onAnimateAppear fades it in.
        statusRow = inflater.inflate(R.layout.speed_limit_status_item, null);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        statusRow.setLayoutParams(rowParams);

        statusLabel = statusRow.findViewById(R.id.statusLabel);
        statusLabel.setTypeface(null, Typeface.BOLD);
        statusRow.setAlpha(0);

        enableSwitch = statusRow.findViewById(R.id.enableSwitch);
        enableSwitch.setCheckedSilent(false);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener reads the switch's new checked state, repaints the label and editor
                // for it, and records the opposite in isSwitchOff before deciding whether to ask
                // for confirmation.
                applySwitchState(enableSwitch.isChecked());
                isSwitchOff = !enableSwitch.isChecked();
                // Toggling with an unchanged limit is sent directly; otherwise the user confirms first
                if (alertProperty != null && speedInput.getText().toString().equals(String.valueOf(alertProperty.speedLimit(speedUnit)))) {
                    submitSpeedLimit(true);
                } else {
                    // In the dialog, onConfirm puts the switch back to the opposite of its new
                    // state and refills the editor with the stored limit without sending anything.
                    // onCancel keeps the new state and sends a toggle with the edited text.
                    showMessageWithProceedOrCancel(mainActivity(), "", getString(R.string.speed_limit_mode_toggle_warning), Color.BLACK, getString(R.string.speed_btn_modify_alert), getString(R.string.speed_limit_status_toggle_cancel), null, new IAlertCallback() {
                        @Override
                        public void onConfirm() {
                            applySwitchState(!enableSwitch.isChecked());
                            restoreSpeedInput();
                        }

                        @Override
                        public void onCancel() {
                            applySwitchState(enableSwitch.isChecked());
                            submitSpeedLimit(true);
                        }

                    }, false);
                }
            }
        });

        contentView().addView(statusRow);
        onLayout(statusRow, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed once the row has been measured: centred across mSW and 110 dp from the
                // top.
                statusRow.setX((mSW - statusRow.getWidth()) / 2);
                statusRow.setY(dpToPx(110));
            }
        });
    }

    /**
     * Keeps the switch, the status label and the editor's text colour in step. On shows a red "on"
     * label and black digits; off shows a black "off" label and grey digits. isSwitchOff is not
     * touched here; each caller sets it itself.
     */
    private void applySwitchState(boolean isChecked) {
        enableSwitch.setCheckedSilent(isChecked);
        if (isChecked) {
            statusLabel.setText(getString(R.string.speed_limit_status_on));
            statusLabel.setTextColor(Color.RED);
            speedInput.setTextColor(Color.BLACK);
        } else {
            statusLabel.setText(getString(R.string.speed_limit_status_off));
            statusLabel.setTextColor(Color.BLACK);
            speedInput.setTextColor(Color.GRAY);
        }
    }

    private void createNavigation() {
        createNavigationBack();
        createNavigationTitle(50);
        createSaveButton();
    }

    private void createSaveButton() {
        saveButton = new MMCButton(mainActivity());
        Drawable icon = getDrawable(R.drawable.remote_operation_tick);
        // Tinted red for the active state; loadOperationSettings swaps in a grey copy when the
        // operation is not enabled.
        icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        saveButton.setBackground(icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(25), dpToPx(25)
        );
        saveButton.setLayoutParams(params);
        // Starts disabled and transparent. onDidAppear enables it, onAnimateAppear fades it in,
        // and from then on updateSaveButtonState drives its enabled flag as the text changes.
        saveButton.setEnabled(false);
        saveButton.setClickable(false);
        contentView().addView(saveButton, params);
        saveButton.setAlpha(0);
        onLayout(saveButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                saveButton.setX(mSW - saveButton.getWidth() - dpToPx(10));
                // Right-aligned 10 dp in from mSW and vertically centred in the 35 dp band that
                // starts at mNavMarginTop. A 25 dp button therefore sits 5 dp below the band's
                // top.
                saveButton.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - saveButton.getHeight()) / 2);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send another request. It is re-enabled
                // by the empty-text popup, by a range failure in submitSpeedLimit, or by any
                // non-success result in sendSpeedUpdate.
                saveButton.setEnabled(false);
                saveButton.setClickable(false);
                String selectedSpeed = speedInput.getText().toString();
                if (selectedSpeed == null || selectedSpeed.length() < 1) {
                    showFailurePopup(mainActivity(), getString(R.string.speed_limit_put_operation_no_alert_name), null);
                    saveButton.setEnabled(true);
                    saveButton.setClickable(true);
                    return;
                }
                submitSpeedLimit(false);
            }
        });
    }

    private void createContentViews() {
        backgroundView = new View(mainActivity());
        // White panel, mSW wide and mSH minus 100 dp and the navigation margin tall, pushed down
        // by mMainItemMarginTop.
        ViewGroup.MarginLayoutParams backgroundParams = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(100) - dpToPx(mNavMarginTop));
        backgroundParams.setMargins(0, dpToPx(mMainItemMarginTop), 0, 0);
        backgroundView.setLayoutParams(backgroundParams);
        backgroundView.setAlpha(0);
        backgroundView.setBackgroundColor(Color.WHITE);
        contentView().addView(backgroundView);

        // The switch listener created here uses speedInput, which is assigned just below. This
        // works because the listener only runs on a later toggle by the user.
        createState();

        speedInput = new MMCEditText(mainActivity());
        speedInput.setHint("00");
        speedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String newSpeedLimit = s.toString();
                // Runs after every edit, including the programmatic ones from restoreSpeedInput
                // and from the clamp in the filter, so the save button always matches the current
                // text.
                updateSaveButtonState(newSpeedLimit);
            }
        });
        // The length filter caps the text at three digits. The second filter then checks each
        // typed digit against alertProperty's bounds in speedUnit.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(3), new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String newVal = source.subSequence(start, end).toString();
                // Only a single inserted digit goes through the checks below. Deletions (empty
                // source) and multi-character replacements such as setText fall through to return
                // null and are kept unchanged.
                if (!newVal.matches("[0-9]")) {
                    return null;
                }
                // Rebuilds the text as it would read after the edit. For example, dest "24" with
                // the cursor at the end and digit "5" gives "245".
                newVal = dest.subSequence(0, dstart).toString() + newVal + dest.subSequence(dend, dest.length()).toString();
                if (newVal.length() > 0) {
                    if (alertProperty == null) {
                        // Until updateUI has loaded alertProperty, typed digits are dropped.
                        return "";
                    } else {
                        int limit = Integer.parseInt(newVal);
                        final int minLimit = alertProperty.minSpeed(speedUnit);
                        final int maxLimit = alertProperty.maxSpeed(speedUnit);
                        // Values above the maximum are replaced by the maximum and the allowed range is shown
                        if (limit > maxLimit) {
                            // With a maximum of 240, typing "5" after "24" empties the field,
                            // appends "240", shows the range popup, and returns an empty string
                            // for the typed digit.
                            speedInput.setText("");
                            speedInput.append(maxLimit + "");
                            mainActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showFailurePopup(mainActivity(), String.format(getString(R.string.speed_limit_put_operation_value_range)
                                            .replace("${minSpeed}", String.valueOf(minLimit))
                                            .replace("${maxSpeed}", String.valueOf(maxLimit))
                                            .replace("${unit}", unitName)), null);
                                }
                            });
                            return "";
                        } else if (limit < minLimit && newVal.length() >= String.valueOf(maxLimit).length()) {
                            return "";
                        }
                    }
                }
                return null;
            }
        }};
        speedInput.setFilters(filters);
        speedInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
        speedInput.setTextColor(mainActivity().getResources().getColor(android.R.color.black));
        speedInput.setTypeface(null, Typeface.BOLD);
        speedInput.setAlpha(0);
        // Numeric keyboard. Focus is requested here and showKeyboard is called at the end of
        // construction, so the editor is ready for typing.
        speedInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        speedInput.setGravity(Gravity.CENTER);
        speedInput.setSingleLine(true);
        speedInput.setBackgroundColor(Color.TRANSPARENT);
        speedInput.requestFocus();
        onLayout(speedInput, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                speedInput.setWidth(mSW);
                speedInput.setHeight(dpToPx(200));
                // The editor spans the full width at 210 dp from the top and is 200 dp tall; the
                // unit label is centred below it at 430 dp.
                speedInput.setY(dpToPx(210));
            }
        });
        contentView().addView(speedInput);

        unitLabel = new MMCTextView(mainActivity());
        unitLabel.setAlpha(0);
        unitLabel.setText(unitName.toUpperCase());
        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        unitLabel.setTextColor(mainActivity().getResources().getColor(android.R.color.black));
        unitLabel.setTypeface(null, Typeface.BOLD);
        contentView().addView(unitLabel);
        onLayout(unitLabel, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                unitLabel.setX((mSW - unitLabel.getWidth()) / 2);
                unitLabel.setY(dpToPx(430));
            }
        });
        speedInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down follows the same path as the save button. The key is consumed
                // only when a submit actually happens.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String selectedSpeed = speedInput.getText().toString();
                    if (selectedSpeed == null || selectedSpeed.length() < 1) {
                        showFailurePopup(mainActivity(), getString(R.string.speed_limit_put_operation_no_alert_name), null);
                        saveButton.setEnabled(true);
                        saveButton.setClickable(true);
                        return false;
                    }
                    submitSpeedLimit(false);
                    return true;
                }
                return false;
            }
        });
        showKeyboard();
    }

    private void loadAlertProperty() {
        // Only the first speed property is used, and it is cast to SpeedAlertProperty. Its bounds
        // are then overwritten with the configured km/h values.
        List<VehicleProperty> properties = vehicleManager.getProperties(VehiclePropertyType.Speed);
        if (properties != null && properties.size() > 0) {
            alertProperty = (SpeedAlertProperty) properties.get(0);
            alertProperty.setMinSpeed(minSpeed, Units.SpeedUnit.KMPH);
            alertProperty.setMaxSpeed(maxSpeed, Units.SpeedUnit.KMPH);
            // Remembered so that updateSaveButtonState keeps save disabled while the text still
            // equals the stored limit.
            currentSpeedLimit = alertProperty.speedLimit(speedUnit);
        } else {
            // Without a reported property, a disabled property with limit 0 is created so that the
            // filter and submitSpeedLimit have bounds to check against.
            alertProperty = new SpeedAlertProperty(vehicleManager, 0, VehicleProperty.Status.Disabled, Units.SpeedUnit.KMPH);
            alertProperty.setMinSpeed(minSpeed, Units.SpeedUnit.KMPH);
            alertProperty.setMaxSpeed(maxSpeed, Units.SpeedUnit.KMPH);
        }
    }

    /**
     * Picks the enable or disable wording from the status already written by submitSpeedLimit, so
     * the text describes the requested state. The ${Operation_Name} placeholder gets the
     * title-cased operation name. Any other status returns the bare operation name.
     */
    private String buildStatusMessage(SpeedAlertProperty alertProperty, boolean success) {
        String operationName = getString(R.string.speed_limit_operation_name);
        String message = operationName;
        if (alertProperty.status() == VehicleProperty.Status.Enabled) {
            message = success ? getString(R.string.speed_limit_put_operation_enable_success_message) : getString(R.string.speed_limit_put_operation_enable_failure_message);
            message = message.replace("${Operation_Name}", Utility.toTitleCase(operationName));
        } else if (alertProperty.status() == VehicleProperty.Status.Disabled) {
            message = success ? getString(R.string.speed_limit_put_operation_disable_success_message) : getString(R.string.speed_limit_put_operation_disable_failure_message);
            message = message.replace("${Operation_Name}", Utility.toTitleCase(operationName));
        }
        return message;
    }

    private void fetchSpeedProperties() {
        mainActivity().showProgress(getString(R.string.alerts_getting_values));
        vehicleManager.fetchProperties(VehiclePropertyType.Speed, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                mainActivity().dismissProgress();
                // Any service error arrives under the "atsp_service_error" key. Its absence is
                // treated as success and leads to updateUI; otherwise the loading-error reason is
                // shown.
                Error error = (Error) response.get("atsp_service_error");
                if (error == null) {
                    updateUI();
                } else {
                    checkForSimpleErrorReason(getString(R.string.loading_error), error);
                }
            }
        });
    }

    /**
     * Records the start of the remote operation for analytics and shows progress. Each outcome
     * below records completion with its own success flag and dismisses the progress indicator.
     */
    private void sendSpeedUpdate() {
        sendROAnalytics(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString());
        mainActivity().showProgress(getString(R.string.alerts_getting_values));
        vehicleManager.updateProperty(VehiclePropertyType.Speed, alertProperty, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap response) {
                // ResponseHandler sorts the raw map into one of the callbacks. onInProgress does
                // nothing, so the progress indicator stays up until a final outcome arrives.
                new ResponseHandler(mainActivity(), response) {
                    @Override
                    public void onInProgress() {

                    }

                    @Override
                    public void onError(Error error) {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(), false);
                        mainActivity().dismissProgress();
                        saveButton.setEnabled(true);
                        saveButton.setClickable(true);
                        // Puts the switch back to the state held in isSwitchOff and re-enables
                        // save so the user can retry.
                        applySwitchState(isSwitchOff);
                        // A blank server message is replaced with the local failure text for the
                        // requested state, keeping the original code and detail.
                        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
                            error = new Error(error.getErrorCode(), buildStatusMessage(alertProperty, false), error.getErrorDetail());
                        }
                        checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(),  error);
                    }

                    @Override
                    public void onFailure() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(), false);
                        showFailurePopup(mainActivity(), buildStatusMessage(alertProperty, false), null);
                        saveButton.setEnabled(true);
                        saveButton.setClickable(true);
                        applySwitchState(isSwitchOff);
                        mainActivity().dismissProgress();
                    }

                    @Override
                    public void onSuccess() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(), true);
                        showSuccessPopup(mainActivity(), buildStatusMessage(alertProperty, true), null);
                        // On success the screen is left for ParentalControlSection, so no local
                        // state needs resetting.
                        changeSection(new ParentalControlSection(mainActivity(), null, vehicleManager));
                        mainActivity().dismissProgress();
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(), false);
                        showFailurePopup(mainActivity(), getString(R.string.remote_operation_generic_error), null);
                        saveButton.setEnabled(true);
                        saveButton.setClickable(true);
                        applySwitchState(isSwitchOff);
                        mainActivity().dismissProgress();
                    }
                }.handle();
            }
        });
    }

    private void initUnit() {
        // Resolved from the vehicle's country. unitName is the localized label used on the unit
        // label and in the range popups.
        speedUnit = VehicleExt.getCountryEnum(vehicleManager).getUnits().getSpeedUnit();
        unitName = getString(Utility.getSpeedUnitStringRes(speedUnit));
    }

    /**
     * Enables save only for non-empty text whose value differs from currentSpeedLimit and is at
     * least minSpeed. With a stored limit of 80, "80" disables save and "90" enables it. Empty
     * text disables it. The work is posted to the UI thread because callers include the fetch
     * response path.
     */
    private void updateSaveButtonState(final String newSpeedLimit) {
        mainActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (newSpeedLimit != null && newSpeedLimit.length() > 0) {
                    int speed = Integer.parseInt(newSpeedLimit);
                    if (speed != currentSpeedLimit && speed >= minSpeed) {
                        if (saveButton != null) {
                            saveButton.setEnabled(true);
                        }
                        return;
                    }
                }
                if (saveButton != null) {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    private void submitSpeedLimit(boolean toggleStatus) {
        // Normally set by updateUI. If it is missing, a new enabled property is built from the
        // typed speed and given the configured km/h bounds.
        if (alertProperty == null) {
            int speed = 0;
            try {
                speed = Integer.parseInt(speedInput.getText().toString());
            } catch (NumberFormatException e) {

            }
            alertProperty = new SpeedAlertProperty(vehicleManager, speed, VehicleProperty.Status.Enabled, Units.SpeedUnit.KMPH);
            alertProperty.setMaxSpeed(maxSpeed, Units.SpeedUnit.KMPH);
            alertProperty.setMinSpeed(minSpeed, Units.SpeedUnit.KMPH);
        }
        // Re-parsed because the branch above is skipped whenever alertProperty already exists.
        int speed = 0;
        try {
            speed = Integer.parseInt(speedInput.getText().toString());
        } catch (NumberFormatException e) {

        }
        int minLimit = alertProperty.minSpeed(speedUnit);
        int maxLimit = alertProperty.maxSpeed(speedUnit);
        // A toggle with the switch off sends any speed, in or out of range; a save always checks
        // the range. Empty or unparseable text is sent as 0.
        if ((speed >= minLimit && speed <= maxLimit) || (toggleStatus && isSwitchOff)) {
            alertProperty.setSpeedLimit(speed, speedUnit);
            // A toggle flips the current status, so an Enabled property with switch-off input is
            // sent as Disabled. A plain save always sends Enabled.
            if (toggleStatus) {
                alertProperty.setStatus(alertProperty.status() == VehicleProperty.Status.Enabled ?
                        VehicleProperty.Status.Disabled : VehicleProperty.Status.Enabled);
            } else {
                alertProperty.setStatus(VehicleProperty.Status.Enabled);
            }
            sendSpeedUpdate();
        } else {
            saveButton.setEnabled(true);
            saveButton.setClickable(true);
            showFailurePopup(mainActivity(), String.format(getString(R.string.speed_limit_put_operation_value_range)
                    .replace("${minSpeed}", String.valueOf(minLimit))
                    .replace("${maxSpeed}", String.valueOf(maxLimit))
                    .replace("${unit}", unitName)), null);
        }
    }

    /**
     * setText also fires the TextWatcher, so save is re-evaluated against the restored value.
     */
    private void restoreSpeedInput() {
        if (alertProperty != null) {
            speedInput.setText(alertProperty.speedLimit(speedUnit) + "");
        }
    }

    /**
     * loadAlertProperty runs on the calling thread; only the view updates are posted to the UI
     * thread.
     */
    private void updateUI() {
        loadAlertProperty();
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity().dismissProgress();
                // A stored limit of 0 is treated as "no alert": the editor is left as it is and
                // the switch is shown off.
                if (alertProperty != null && alertProperty.speedLimit(speedUnit) > 0) {
                    restoreSpeedInput();
                    speedInput.setSelection(speedInput.length());
                    applySwitchState(alertProperty.status() == VehicleProperty.Status.Enabled);
                    // isSwitchOff is assigned the switch's checked state here, right after it was
                    // set from the property status.
                    isSwitchOff = enableSwitch.isChecked();
                } else {
                    applySwitchState(false);
                    isSwitchOff = false;
                }
                updateSaveButtonState(speedInput.getText().toString());
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear so that the back button cannot run during the appear
        // animation. Each click disables it again to block repeated navigation.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                changeSection(new IGenerator() {
                    public Section generate() {
                        return new ParentalControlSection(mainActivity(), null, vehicleManager);
                    }
                });
            }
        });
    }

    @Override
    protected void createNavigationTitle(int margin) {
        super.createNavigationTitle(margin);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        mNavTitle.setAllCaps(true);
        mNavTitle.setText(getString(R.string.nav_bar_heading_speed_limit));
        mNavTitle.setMaxLines(navTitleMaxLines());
    }

    public String getClassName() {
        return "SpeedLimitSection";
    }

    public void hideKeyboard() {
        ((InputMethodManager) mainActivity().getSystemService(mainActivity().INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(contentView().getWindowToken(), 0);
    }

    public Boolean isSetupButtonFaq() {
        return Boolean.valueOf(false);
    }

    protected Integer navTitleMaxLines() {
        // Allows three title lines when the heading text contains a space, otherwise one.
        // createNavigationTitle calls this after setting the text.
        if (ViewExtensionsKt.containsSpace(mNavTitle)) {
            return 3;
        } else {
            return 1;
        }
    }

    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        // The FAQ button is moved and slid only when it is visible and not already in the ALMOST
        // position.
        if (mainActivity().isFaqButtonVisible()
                && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.ALMOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.L, 35, false, false, 500, 0);
        }
        // Fades in the controls that were created transparent. The background, editor and unit
        // label slide up with last arguments of 0, 50 and 100.
        animate(saveButton, 0, 500, 1.0f, 1.0f, 1, false);
        animate(statusRow, 0, 500, 1.0f, 1.0f, 1, false);
        slide(backgroundView, SlideDir.U, 50, false, false, 500, 0);
        slide(speedInput, SlideDir.U, 50, false, false, 500, 50);
        slide(unitLabel, SlideDir.U, 50, false, false, 500, 100);
    }

    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true);
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        animate(saveButton, 50, 500, 0.5f, 0.5f, 0, true);
        animate(statusRow, 50, 500, 0.5f, 0.5f, 0, true);
        slide(backgroundView, SlideDir.U, 50, true, true, 500, 50);
        slide(speedInput, SlideDir.U, 50, true, true, 500, 50);
        slide(unitLabel, SlideDir.U, 50, true, true, 500, 50);
    }

    public void onWillAppear() {

    }

    public void onDidAppear() {
        // Controls become usable only now. Fetching the speed properties here means the filter
        // refuses digits until the response reaches updateUI.
        mBtnNavBack.setEnabled(true);
        mBtnNavBack.setClickable(true);
        saveButton.setEnabled(true);
        saveButton.setClickable(true);
        fetchSpeedProperties();
    }

    public void onWillDisappear() {
        // Hides the keyboard opened by showKeyboard before the screen leaves.
        hideKeyboard();
    }

    public void onDidDisappear() {

    }

    public void setupButtonFaq() {
        // When help is enabled, the activity's FAQ button becomes a 35 dp square at the top end,
        // 10 dp from the right and aligned with the navigation band.
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
        } else {
            int buttonWidth = dpToPx(35);
            RelativeLayout.LayoutParams lpApply = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
            lpApply.rightMargin = dpToPx(10);
            lpApply.topMargin = dpToPx(mNavMarginTop);
            lpApply.addRule(RelativeLayout.ALIGN_PARENT_END);
            mainActivity().getFaqButton().setLayoutParams(lpApply);
            mainActivity().getFaqButton().setImageResource(R.drawable.remote_operation_faq_circle_icon);
            mainActivity().showFaqButton();
        }
    }

    public void showKeyboard() {
        ((InputMethodManager) mainActivity().getSystemService(mainActivity().INPUT_METHOD_SERVICE))
                .showSoftInput(speedInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void loadOperationSettings() {
        // Runs last in the constructor because the disabling step touches views built earlier. The
        // config values replace the default bounds before any property is loaded.
        VehicleOperation vehicleOperation = vehicleManager.getOperation(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString());
        if (vehicleOperation != null) {
            Map operationConfig = vehicleOperation.getConfig();
            if (operationConfig != null) {
                minSpeed = (Integer) operationConfig.get("minSpd");
                maxSpeed = (Integer) operationConfig.get("maxSpd");
            }
        }
        // Without a selected vehicle the editor is left enabled and the vehicle config is not
        // read.
        if (AppData.getInstance().getSelectedVehicle() == null) {
            return;
        }
        // Greys out and disables the editor when the speed alert operation is not enabled
        if (AppData.getInstance().getVehicleConfig().getRoConfig().getSpeedAlert().getStatus() != ROStatusType.Enabled) {
            // Disables editing and saving, recolours the tick, status label and unit label grey,
            // and hides the cursor. disableView is applied to the editor, the save button and the
            // status row.
            mainActivity().runOnUiThread(new Runnable() {
                public void run() {
                    saveButton.setEnabled(false);
                    speedInput.setEnabled(false);
                    statusLabel.setEnabled(false);
                    speedInput.setCursorVisible(false);
                    Drawable icon = getDrawable(R.drawable.remote_operation_tick);
                    icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    saveButton.setBackground(icon);
                    statusLabel.setTextColor(Color.GRAY);
                    unitLabel.setTextColor(Color.GRAY);
                    disableView(speedInput);
                    disableView(saveButton);
                    disableView(statusRow);
                }
            });
        }
    }
}
