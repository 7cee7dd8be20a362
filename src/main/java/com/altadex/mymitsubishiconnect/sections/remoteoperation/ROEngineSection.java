/*
 * A screen section that sends two remote operations for the selected vehicle and shows their
 * progress: a climate update, sent as the RemoteAC property update with a PIN and shown on
 * doorProgress, and RemoteEngineOff, shown on engineProgress. It shares the inherited fields
 * vehicle, climate, animOffsetX and animOffsetY. initSubclassViews must set climate before
 * onViewsReady reads its unit. onViewsReady loads the temperature bounds that sendOperation uses
 * when defrost is on. Both sends report through ResponseHandler2 callbacks, which finish progress,
 * record completion timestamps and show popups.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.widget.RelativeLayout;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.HashMap;

public class ROEngineSection extends ROEngineSectionGUI {

    //-----------------------------------------------------------------------------------------------------------------
    public ROEngineSection(MainActivity2 activity) {
        // The false flag is passed unchanged to ROEngineSectionGUI, whose code decides its effect.
        super(activity, false);
    }

    //-----------------------------------------------------------------------------------------------------------------
    private void refreshStatus() {
        // Refresh selected vehicle
        vehicle = AppData.getInstance().getSelectedVehicle();
        // Without a selected vehicle nothing is posted to the UI thread, so
        // VehicleConfig.forVehicle is never called with null.
        if (vehicle == null) return;

        // Refresh view
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VehicleConfig vehicleConfig = VehicleConfig.forVehicle(vehicle);
                // doorLockStatus comes from the RemoteAC config and startEngineStatus from the
                // EngineOff config. Each drives the progress view of the operation this section
                // sends for that config.
                ROStatusType doorLockStatus = vehicleConfig.getRoConfig().getRemoteAC().getStatus();
                ROStatusType startEngineStatus = vehicleConfig.getRoConfig().getEngineOff().getStatus();
                // setProgressState receives true only for Enabled; any other status, NotAvailable
                // included, passes false.
                setProgressState(doorProgress, doorLockStatus == ROStatusType.Enabled);
                setProgressState(engineProgress, startEngineStatus == ROStatusType.Enabled);

                // Only when both operations are NotAvailable is the right nav button disabled and
                // the popup shown; if either one is available the section stays usable.
                if (doorLockStatus == ROStatusType.NotAvailable &&
                        startEngineStatus == ROStatusType.NotAvailable) {
                    mBtnNavRight.setEnabled(false);
                    showFailurePopup(mainActivity(),
                            getString(R.string.remote_operations_service_unavailable),
                            new IPopupCallback() {
                                @Override
                                public void onPopupDismissed() {
                                    // Dismissing the popup replaces this section with a new
                                    // RemoteOperationSection.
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

        });
    }

    //-----------------------------------------------------------------------------------------------------------------
    private void resetDefrostSetting() {
        boolean defrostSetting = AppData.getInstance().getBooleanPref(mainActivity(), "climate_defrost");

        // Save "climate_defrost" pref
        AppData.getInstance().setBooleanPref(mainActivity(), "climate_defrost", climate.isDefrost());

        // Restore temperature
        if (defrostSetting) {
            float lastClimateSet = AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set");

            // Save "last-climate-set" pref
            AppData.getInstance().setFloatPref(mainActivity(), "last-climate-set", lastClimateSet);

            // Save "climate_temperature" pref
            AppData.getInstance().setFloatPref(mainActivity(), "climate_temperature", lastClimateSet);

            // Save "climate_defrost" pref, set to "false"
            AppData.getInstance().setBooleanPref(mainActivity(), "climate_defrost", false);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onEngineStart() {

        // Show progress
        startOperation(engineProgress);

        // Perform operation
        String operation = OperationName.RemoteEngineOff.toString();
        // Analytics are sent before the request, with the name RemoteEngineOff, which is also the
        // operation passed to performOperation.
        sendROAnalytics(operation);
        // The raw response map is wrapped in a ResponseHandler, and handle() dispatches it to one
        // of the hooks overridden below.
        vehicle.performOperation(operation, null, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap parameterMap) {
                new ResponseHandler(mainActivity(), parameterMap) {
                    //-----------------------------------------------------------------------------------------------------------------
                    @Override
                    public void onInProgress() {
                        // An in-progress reply moves the bar to two thirds without finishing it.
                        engineProgress.setProgress(0.66f);
                    }

                    //-----------------------------------------------------------------------------------------------------------------
                    @Override
                    public void onSuccess() {
                        // On success the steps run in this order: review request, success
                        // timestamp, delayed popup, then the defrost and temperature prefs reset.
                        InAppReviewUtils.requestReview(mainActivity());
                        calculateAndSendROCompletionTimeStamp(OperationName.RemoteEngineOff.toString(), true);
                        finishWithDelayedPopup(engineProgress, getOperationMessage(false, true), false);
                        // The climate prefs change only after a successful engine-off reply, never
                        // on failure, error or call-required.
                        resetDefrostSetting();
                    }

                    //-----------------------------------------------------------------------------------------------------------------
                    @Override
                    public void onFailure() {
                        // This path ends progress and shows the stop-failure popup but sends no
                        // completion timestamp.
                        finishProgress(engineProgress, true);
                        showFailurePopup(mainActivity(), getString(R.string.operation_status_failed_to_stop), null);
                    }

                    //-----------------------------------------------------------------------------------------------------------------
                    @Override
                    public void onError(Error error) {
                        calculateAndSendROCompletionTimeStamp(OperationName.RemoteEngineOff.toString(), false);
                        String operation = OperationName.RemoteEngineOff.toString();
                        // A null or whitespace-only server message is replaced with the generic
                        // getOperationMessage(false, false) text, keeping the original code and
                        // detail.
                        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0)
                            error = new Error(error.getErrorCode(), getOperationMessage(false, false), error.getErrorDetail());
                        checkForROErrorReason(operation, error);
                        finishProgress(engineProgress, true);
                    }

                    //-----------------------------------------------------------------------------------------------------------------
                    public void onCallRequired() {
                        // The call-required path is recorded as a failed completion before the
                        // message is chosen.
                        calculateAndSendROCompletionTimeStamp(OperationName.RemoteEngineOff.toString(), false);
                        String vehicleModel = AppData.getInstance().getSelectedVehicle().model();
                        String messageToDisplay = getString(R.string.roengine_message_to_display);
                        messageToDisplay = convertToMessageHelpByVehicleRegion(messageToDisplay);
                        // For model "DG" the region-adjusted default is discarded and replaced by
                        // the call-required template, with ${Operation_Name} set to the
                        // title-cased engine-stop name.
                        if (vehicleModel.equalsIgnoreCase("DG"))
                            messageToDisplay = getString(R.string.remote_operations_call_required_action_msg).replace("${Operation_Name}", Utility.toTitleCase(getString(R.string.firea_operation_engine_stop)));
                        // The message passes through convertToMessageHelpByVehicleRegion here as
                        // well, so the default text is converted twice and the DG text once.
                        showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(messageToDisplay), null);
                        finishProgress(engineProgress, true);
                    }
                }.handle();
            }
        }); //vehicle.performOperation()
    }
/// onEngineStart()

    @Override
    protected void initSubclassViews() {
        // onViewsReady and sendOperation dereference climate, so this assignment has to come
        // before them.
        climate = mainActivity().getClimateProperty();
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onViewsReady() {
        vehicle = AppData.getInstance().getSelectedVehicle();
        if (vehicle == null) return;
        // The RemoteAC config supplies the unit's minimum as animOffsetX and its maximum as
        // animOffsetY. If the operation is absent, both fields keep their earlier values.
        VehicleOperation operation = vehicle.getOperation(OperationName.RemoteAC.toString());
        if (operation != null) {
            // A unit other than Celsius or Fahrenheit leaves both fields unchanged.
            switch (climate.unit()) {
                case Celsius:
                    animOffsetX = (Float) operation.getConfig().get("climate_min_cel");
                    animOffsetY = (Float) operation.getConfig().get("climate_max_cel");
                    break;

                case Fahrenheit:
                    animOffsetX = (Float) operation.getConfig().get("climate_min_fah");
                    animOffsetY = (Float) operation.getConfig().get("climate_max_fah");
                    break;
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void sendOperation(final String pin, boolean uploadCameraImage) {
        // Show progress
        startOperation(doorProgress);

        // Update climate property
        String operationName = OperationName.RemoteAC.toString();
        sendROAnalytics(operationName);
        float temperature;
        // The temperature is chosen in three ways. If the defrost pref is on, it is animOffsetY,
        // the unit's maximum from onViewsReady. Otherwise, in legacy mode, it is
        // climate_default_temperature from the RemoteAC config. In all other cases it is the
        // stored last-climate-set value.
        boolean defrostV =  AppData.getInstance().getBooleanPref(mainActivity(), "climate_defrost");
        if(defrostV) {
             temperature = animOffsetY;
        }else{
            //Last Set Temperature
            if(AppData.getInstance().isLegacyMode()) {
                VehicleOperation vOperation;
                vOperation = vehicle.getOperation(operationName);
                Float defaultTemperature = ((Float)vOperation.getConfig().get("climate_default_temperature"));
                temperature = defaultTemperature;
            } else {
                float lastClimateSet = AppData.getInstance().getFloatPref(mainActivity(), "last-climate-set");
                temperature = lastClimateSet;
            }
        }
        // The chosen temperature is written into climate before the property update sends it.
        climate.setTemperature(temperature);
        // The PIN is sent with the update, but it is stored in AppData only after a completed
        // success reply.
        vehicle.updateProperty(VehiclePropertyType.Climate, climate, pin, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap hashMap) {
                // The whole reply is handled on the UI thread, because every branch touches views
                // or popups.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An atsp_service_error entry takes priority: when it is present, status
                        // and outcome are never read.
                        if (hashMap.containsKey("atsp_service_error")) {
                            calculateAndSendROCompletionTimeStamp(OperationName.RemoteAC.toString(), false);
                            finishProgress(doorProgress, true);
                            Error error = (Error) hashMap.get("atsp_service_error");
                            // A blank error message gets the climate-specific text
                            // getOperationMessage(true, false) instead.
                            if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0)
                                error = new Error(error.getErrorCode(), getOperationMessage(true, false), error.getErrorDetail());

                            // Detail "1008" gets its own dialog, with a separate text for model
                            // "DG". Every other error goes to checkForROErrorReason with the label
                            // "Engine On".
                            if ("1008".equals(error.getErrorDetail())) {
                                Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
                                String messageDialog = getString(R.string.climate_off_commend_execution_failed);
                                if ((vehicle != null) && vehicle.model().equalsIgnoreCase("DG")) {
                                    messageDialog = getString(R.string.remote_operation_dg_invalid_pin);
                                }
                                showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(messageDialog), null);
                            } else {
                                checkForROErrorReason("Engine On", error, true);
                            }
                            // This runs after the message is shown, whichever error branch was
                            // taken.
                            clearPinOnInvalidError(error);
                        } else {
                            // A status other than null, acknowledged or completed matches no
                            // branch, so the progress stays as it is.
                            String status = (String) hashMap.get("status");
                            String outcome = (String) hashMap.get("outcome");
                            // A missing status is treated like a non-executable acknowledgement
                            if (status == null || status.equals("acknowledged")) {
                                // An acknowledged reply with outcome nonexecutable, or a null
                                // status, ends progress with the turn-off popup. Any other
                                // acknowledged outcome only advances the bar to 0.66.
                                if (status == null || "nonexecutable".equals(outcome)) {
                                    showFailurePopup(mainActivity(), getString(R.string.remote_start_ignition_acknowledge_turn_off), null);
                                    finishProgress(doorProgress, true);
                                } else
                                    doorProgress.setProgress(0.66f);

                            } else if (status.equals("completed")) {
                                // The review request fires for every completed status, whether or
                                // not the outcome is success.
                                InAppReviewUtils.requestReview(mainActivity());
                                if (outcome != null && outcome.equals("success")) {
                                    calculateAndSendROCompletionTimeStamp(OperationName.RemoteAC.toString(), true);
                                    checkIsFirstROSuccessfully();
                                    // Saving the PIN and marking a refresh as pending happen only
                                    // on a completed success. The failure branch below sets
                                    // pending back to false.
                                    AppData.getInstance().setPin(pin);
                                    AppData.getInstance().setRefreshPending(true);
                                    finishWithDelayedPopup(doorProgress, getOperationMessage(true, true), true);
                                } else {
                                    String vehicleModel = AppData.getInstance().getSelectedVehicle().model();
                                    // errorMsg starts empty, so the comparisons below still work
                                    // when reasonCode is absent.
                                    String errorMsg = "";
                                    if (hashMap.containsKey("reasonCode")) {
                                        errorMsg = (String) hashMap.get("reasonCode");
                                    }
                                    // For model "DG" the section_engine_on message is shown
                                    // whatever the reasonCode is.
                                    if (vehicleModel.equalsIgnoreCase("DG")) {
                                        String messageToDisplay = getString(R.string.section_engine_on);
                                        showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(messageToDisplay), null);
                                    } else {
                                        // Reason code "1008" gets the command-failed dialog; any
                                        // other code gets the region-adjusted invalid-PIN text.
                                        if (!errorMsg.isEmpty() && errorMsg.equals("1008")) {
                                            Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
                                            String messageDialog = getString(R.string.climate_off_commend_execution_failed);
                                            if ((vehicle != null) && vehicle.model().equalsIgnoreCase("DG")) {
                                                messageDialog = getString(R.string.remote_operation_dg_invalid_pin);
                                            }
                                            showMessageWithCallButton(mainActivity(), "", messageDialog, null);

                                        } else {
                                            String defaultMsg = getString(R.string.remote_operation_invalid_pin);
                                            defaultMsg = convertToMessageHelpByVehicleRegion(defaultMsg);
                                            if (vehicleModel.equalsIgnoreCase("DG")) {
                                                defaultMsg = getString(R.string.section_engine_on);
                                            }
                                            showMessageWithCallButton(mainActivity(), "", defaultMsg, null);
                                        }
                                    }
                                    // Each non-success completion ends progress, clears the
                                    // refresh flag and records a failed completion timestamp.
                                    finishProgress(doorProgress, true);
                                    AppData.getInstance().setRefreshPending(false);
                                    calculateAndSendROCompletionTimeStamp(OperationName.RemoteAC.toString(), false);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onOperationCancelled() {
        // A cancel re-reads the selected vehicle and resets both progress views from its config.
        refreshStatus();
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public String getClassName() {
        return "ROEngineSection";
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void onDidAppear() {
        // The superclass appearance logic runs first, then the status is refreshed, which may show
        // the unavailable popup.
        super.onDidAppear();
        refreshStatus();
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void setupButtonFaq() {
        // With help disabled the FAQ button is hidden and the layout below is skipped.
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }

        // The FAQ button is a 35dp square with a 10dp left margin and a top margin of
        // mNavMarginTop dp, all converted to pixels with dpToPx.
        int buttonSize = dpToPx(35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.leftMargin = dpToPx(10);
        params.topMargin = dpToPx(mNavMarginTop);
        mainActivity().getFaqButton().setLayoutParams(params);
        mainActivity().getFaqButton().setImageResource(R.drawable.ic_baseline_help_24px);
        mainActivity().showFaqButton();

    }

/// Class
}
