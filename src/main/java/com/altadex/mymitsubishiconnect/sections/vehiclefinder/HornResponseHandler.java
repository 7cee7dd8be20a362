/*
 * Handles the outcome of a remote horn request from VehicleFinderSection, driving the horn
 * button's progress ring and the popups through the section that owns it. Each final path
 * dismisses the progress dialog and reports a completion timestamp flagged true or false. Failure
 * paths re-enable the button straight away. On success the button is re-enabled only when the
 * success popup is dismissed.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;

import java.util.HashMap;

class HornResponseHandler extends ResponseHandler {
    final VehicleFinderSection owner;

    HornResponseHandler(VehicleFinderSection handler, Activity activity, HashMap hashMap) {
        super(activity, hashMap);
        owner = handler;
    }

    @Override
    public void onInProgress() {
        // Second of three progress steps: the send sets 0.33 and success sets 1.
        owner.hornButton.setProgress(0.66f);
    }

    @Override
    public void onFailure() {
        owner.mainActivity().dismissProgress();
        owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteHorn.toString(), false);
        owner.showFailurePopup(owner.mainActivity(), owner.buildLocateMessage(false), null);
        owner.onHornStateReset();
    }

    public void onTimeout() {
    }

    @Override
    public void onSuccess() {
        owner.mainActivity().dismissProgress();
        owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteHorn.toString(), true);
        owner.onHornSuccess();
    }

    @Override
    public void onRemoteError(Error error) {
        owner.mainActivity().dismissProgress();
        owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteHorn.toString(), false);
        // A blank or whitespace-only message is replaced by the generic locate failure text,
        // keeping the original error code and detail.
        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
            error = new Error(error.getErrorCode(), owner.buildLocateMessage(false), error.getErrorDetail());
        }
        owner.checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteHorn.toString(), error, true);
        owner.onHornStateReset();
    }
}
