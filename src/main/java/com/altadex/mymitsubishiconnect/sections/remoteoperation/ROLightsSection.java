/*
 * Runs the remote-lights command for the selected vehicle and turns each asynchronous response
 * into UI state changes inherited from ROLightsSectionGUI. performRemoteOperation records
 * analytics, marks the operation as in progress, switches to the in-progress look, issues the
 * request and sets the circle to one third. The response handler later moves to the UI thread and
 * either raises progress, shows success, or resets to ready with an error reason.
 * operationInProgress, written here and cleared by resetToReadyState, stops the base class's
 * right-button handler from leaving mid-operation.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import com.altadex.mymitsubishiconnect.R;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.HashMap;

public class ROLightsSection extends ROLightsSectionGUI
{
    /**
     * Passing false for demo mode makes getOfflineMessage use the vehicle selected in AppData
     * rather than the demo vehicle.
     */
    ROLightsSection(MainActivity2 context)
    {
        super(context, false);
    }


    protected void goToRemoteOperation() {
        changeSection(new IGenerator() {
            public Section generate() {
                // The right navigation button is disabled when the generator runs, just before the
                // remote operation section is built.
                mBtnNavRight.setEnabled(false);
                return new RemoteOperationSection(mainActivity());
            }
        });
    }

    protected void performRemoteOperation()
    {
        final RemoteOperationConstants.OperationName roName = RemoteOperationConstants.OperationName.RemoteLights;
        // Analytics are sent before the vehicle check, so they are recorded even when no vehicle
        // is selected and nothing is sent.
        sendROAnalytics(roName.toString());

        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        if (selectedVehicle == null)
        {
            // Returning here leaves all progress state untouched; the circle's click listener has
            // already disabled the circle before calling this method.
            return;
        }

        // Set before the request so handleDownAction ignores the right button until
        // resetToReadyState clears it.
        operationInProgress = true;
        showInProgressState();

        selectedVehicle.performOperation(roName.toString(), null,new ResponseHandler2() {

            public void handleResponse(final HashMap response) {
                // Every view change is posted through runOnUiThread, so the handler can be invoked
                // from any thread.
                mainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        String status;
                        String outcome;

                        // An error response carries an Error object under this key in place of
                        // status and outcome.
                        if (response.containsKey("atsp_service_error"))
                        {
                            com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) response.get("atsp_service_error");
                            resetToReadyState(true);
                            calculateAndSendROCompletionTimeStamp(roName.toString(),false);
                            // Any error other than the third invalid PIN clears pinBlocked and
                            // shows a reason; an empty or null message instead passes the offline
                            // text with no Error.
                            if (!VehicleOperation.Errors.INVALID_PIN_3TIMES.toString().equals(error.getErrorMessage()))
                            {
                                pinBlocked = false;
                                if(error.getErrorMessage()!=null && !error.getErrorMessage().isEmpty()) {
                                    checkForROErrorReason(roName.toString(), error,  true);
                                }else {
                                    checkForROErrorReason(getOfflineMessage(false), null, true);
                                }
                            }
                            else
                            {
                                // On the third invalid PIN no reason is shown here; pinBlocked is
                                // set and the activity's invalidPinRequested flag is raised.
                                pinBlocked = true;
                                mainActivity().invalidPinRequested = true;
                            }
                        }
                        else
                        {
                            pinBlocked = false;
                            // Non-error responses are read as status and outcome strings:
                            // "acknowledged" is an intermediate update, "completed" is final.
                            status = (String)response.get("status");
                            outcome = (String)response.get("outcome");
                            if (status.equals("acknowledged"))
                            {
                                // Unlike goToRemoteOperation, this path replaces the section
                                // directly and does not disable the right button.
                                if (outcome.equals("nonexecutable"))
                                {
                                    progressCircle.setProgress(0f);
                                    shortToast(getString(R.string.rolights_text));
                                    changeSection(new RemoteOperationSection(mainActivity()));
                                }
                                else
                                {
                                    // An executable acknowledgement moves progress from the 0.33
                                    // set after sending to 0.66.
                                    progressCircle.setProgress(0.66f);
                                }
                            }
                            else if (status.equals("completed"))
                            {
                                // A review is requested for every completed response, whether or
                                // not the outcome is success.
                                InAppReviewUtils.requestReview(mainActivity());
                                if (outcome.equals("success"))
                                {
                                    calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteLights.toString(),true);
                                    showSuccessState();
                                }
                                else
                                {
                                    // A completed but unsuccessful outcome is reset and reported
                                    // as an UNKNOWN error with an empty first argument.
                                    resetToReadyState(true);
                                    calculateAndSendROCompletionTimeStamp(roName.toString(),false);
                                    checkForROErrorReason(roName.toString(), new com.valrira.atsp.service.model.exception.Error("", VehicleOperation.Errors.UNKNOWN.toString()), true);
                                }
                            }
                        }
                    }
                });
            }
        });

        // Set once performOperation returns; the handler later raises it to 0.66 or 1, or resets
        // it to 0.
        progressCircle.setProgress(0.33f);
    }

    public String getClassName() {
        return "ROLightsSection";
    }

    /**
     * With help disabled the FAQ button is hidden; otherwise it is sized 35dp square, placed 10dp
     * from the left at mNavMarginTop, and given the lights icon.
     */
    public void setupButtonFaq() {
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }

        int size = dpToPx(35);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.leftMargin = dpToPx(10);
        lp.topMargin = dpToPx(mNavMarginTop);
        mainActivity().getFaqButton().setLayoutParams(lp);
        mainActivity().getFaqButton().setImageResource(R.drawable.ic_faq_lights);
        mainActivity().showFaqButton();
    }
}
