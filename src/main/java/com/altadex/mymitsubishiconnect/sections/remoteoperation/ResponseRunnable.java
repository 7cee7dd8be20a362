/*
 * Handles one response map for a door operation on the UI thread. A map with an
 * "atsp_service_error" entry follows the error path. A third invalid PIN ends the operation and
 * flags a logout; any other error shows a reason and ends the operation a second later through
 * RetryRunnable. Other maps are read by "status" and "outcome": "acknowledged" either ends a
 * non-executable request or moves the ring to two-thirds, and "completed" handles success or
 * failure. Any other status is only logged.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.os.Handler;

import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.HashMap;

class ResponseRunnable implements Runnable {
    final HashMap response;
    final ResponseDelegate delegate;

    ResponseRunnable(ResponseDelegate delegate, HashMap response) {
        this.delegate = delegate;
        this.response = response;
    }

    @Override
    public void run() {
        DLog.logDebug("IResponseDelegate", response.toString());
        // The error entry is checked first, so a map holding it is never read for status.
        if (response.containsKey("atsp_service_error")) {
            // Error occurred
            Error error = (Error) response.get("atsp_service_error");
            delegate.vc.calculateAndSendROCompletionTimeStamp(delegate.operationName, false);
            delegate.vc.clearPinOnInvalidError(error);
            if (!VehicleOperation.Errors.INVALID_PIN_3TIMES.toString().equals(error.getErrorMessage())) {
                // With an empty or null error message, the generic failure text for the operation
                // is passed as the reason and no Error object is given.
                if (error.getErrorMessage() == null || error.getErrorMessage().equals(""))
                    delegate.vc.checkForROErrorReason(delegate.vc.getOperationMessage(delegate.lock, false), null, true);
                else
                    delegate.vc.checkForROErrorReason(delegate.operationName, error, true);
                // Handler() binds to the current thread's looper, which is the UI thread here.
                // After 1000 ms, RetryRunnable ends the operation.
                new Handler().postDelayed(new RetryRunnable(ResponseRunnable.this), 1000);
            } else {
                // Sets the logout flags before ending the operation with no message.
                delegate.vc.changeSectionDueToLogout = true;
                delegate.vc.mainActivity().invalidPinRequested = true;
                delegate.vc.onOperationResult(delegate.progressIcon, null, true);
            }
        } else {
            // Check response status
            String status = (String) response.get("status");
            String outcome = (String) response.get("outcome");
            if (status.equals("acknowledged")) {
                if (outcome.equals("nonexecutable")) {
                    // Non-executable request
                    delegate.vc.onOperationResult(delegate.progressIcon, delegate.vc.getString(R.string.nonExecutableRequest), true);
                } else {
                    // Waiting for completion
                    delegate.progressIcon.setProgress(0.66f);
                }
            } else if (status.equals("completed")) {
                // Asked for on every completed outcome, whether the operation succeeded or failed.
                InAppReviewUtils.requestReview(delegate.vc.mainActivity());
                if (outcome.equals("success")) {
                    delegate.vc.calculateAndSendROCompletionTimeStamp(delegate.operationName, true);
                    delegate.vc.animateSuccess(delegate.progressIcon, delegate.vc.getOperationMessage(delegate.lock, true));
                    delegate.vc.checkIsFirstROSuccessfully();
                    // The PIN is saved only after a successful result, then the expected lock
                    // state is written to the status card.
                    delegate.vc.appData.setPin(delegate.pin);
                    delegate.vc.recordLockStatus(delegate.operationName);
                } else {
                    delegate.vc.calculateAndSendROCompletionTimeStamp(delegate.operationName, false);
                    delegate.vc.onOperationResult(delegate.progressIcon, null, true);
                    String title = "";
                    String message = "";
                    String modelName = delegate.vc.vehicle.model();
                    // For models DG and DGE the message is status_alert_6 with the operation name
                    // in title case. The exception is an unlock on a DGE in Japan, which uses
                    // ds_services_estmesse. Other models get the generic lock or unlock failure
                    // text. The title stays empty.
                    if (modelName.equalsIgnoreCase("DG") || modelName.equalsIgnoreCase("DGE")) {
                        message = delegate.lock ? delegate.vc.getString(R.string.status_alert_6).replace("${Operation_Name}", Utility.toTitleCase(delegate.vc.getString(R.string.vehicle_locked))) : (modelName.equalsIgnoreCase("DGE") && AppData.getInstance().isJapanCountry(delegate.vc.mainActivity())) ? delegate.vc.getString(R.string.ds_services_estmesse) : delegate.vc.getString(R.string.status_alert_6).replace("${Operation_Name}", Utility.toTitleCase(delegate.vc.getString(R.string.vehicle_unlocked)));
                    } else {
                        message = delegate.lock ? delegate.vc.getString(R.string.generic_lock_operation_failed) : delegate.vc.getString(R.string.generic_unlock_operation_failed);
                    }
                    delegate.vc.showMessageWithCallButton(delegate.vc.mainActivity(), title, delegate.vc.convertToMessageHelpByVehicleRegion(message), null);
                }
            } else {
                // Unknown statuses leave the progress icon unchanged.
                DLog.logDebug("remoteop", "status = " + status);
            }
        }
    }
}
