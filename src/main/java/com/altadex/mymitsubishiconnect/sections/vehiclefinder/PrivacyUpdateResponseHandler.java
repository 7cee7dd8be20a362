/*
 * Settles a privacy mode update for VehicleFinderSection. The section sets the property to the
 * requested value before sending. Each failing outcome (failure, timeout, remote error) flips that
 * value back, reports a failed completion timestamp, shows a failure message built from the
 * reverted value and passes FALSE to the callback. Success reports TRUE and shows a success popup.
 * A no-change outcome only dismisses the progress dialog and never calls the callback.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.HashMap;

class PrivacyUpdateResponseHandler extends ResponseHandler {
    final PrivacyUpdateCallback outer;

    PrivacyUpdateResponseHandler(PrivacyUpdateCallback privacyUpdateCallback, Activity activity,
                                 HashMap hashMap) {
        super(activity, hashMap);
        outer = privacyUpdateCallback;
    }

    @Override
    public void onFailure() {
        outer.owner.mainActivity().dismissProgress();
        outer.owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        // The flip runs before the message is built, so the text describes the state after the
        // revert: a failed request to turn privacy on lands in the off branch and shows
        // curfew_text_1.
        outer.property.setPrivacy(!outer.property.privacy());
        outer.owner.showFailurePopup(outer.owner.mainActivity(), outer.owner.buildPrivacyMessage(outer.property, false), null);
        outer.callback.accept(Boolean.FALSE);
    }

    public void onTimeout() {
        outer.owner.mainActivity().dismissProgress();
        outer.property.setPrivacy(!outer.property.privacy());
        outer.owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        outer.owner.showFailurePopup(outer.owner.mainActivity(), outer.owner.buildPrivacyMessage(outer.property, false), null);
        outer.callback.accept(Boolean.FALSE);
    }

    @Override
    public void onNoChange() {
        outer.owner.mainActivity().dismissProgress();
    }

    @Override
    public void onRemoteError(Error error) {
        outer.owner.mainActivity().dismissProgress();
        outer.property.setPrivacy(!outer.property.privacy());
        outer.owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        outer.owner.mainActivity().dismissProgress();
        // A blank message falls back to the privacy failure text for the reverted state, keeping
        // the original code and detail.
        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
            error = new Error(error.getErrorCode(), outer.owner.buildPrivacyMessage(outer.property, false), error.getErrorDetail());
        }
        outer.owner.checkForROErrorReason(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), error, false);
        outer.callback.accept(Boolean.FALSE);
    }

    @Override
    public void onSuccess() {
        outer.owner.mainActivity().dismissProgress();
        outer.owner.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), true);
        outer.property.setPrivacy(outer.property.privacy());
        Section section = outer.owner;
        MainActivity2 activity = section.mainActivity();
        section.showSuccessPopup(activity, outer.owner.buildPrivacyMessage(outer.property, true), null);
        // The section's consumer uses this result to decide whether the privacy dialog's switch is
        // reverted.
        outer.callback.accept(Boolean.TRUE);
    }
}
