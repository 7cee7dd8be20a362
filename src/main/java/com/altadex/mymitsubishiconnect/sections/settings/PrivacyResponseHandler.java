/*
 * Reacts to the outcome of a privacy-mode update on the activity given to ResponseHandler, and run
 * dismisses progress before the base dispatch. Success records a completed remote-operation
 * timestamp and shows a success popup. Error, failure and timeout flip the property back, undoing
 * the change setPrivacyMode made before sending, then refresh the list and report the failure.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.PrivacyProperty;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;

import java.util.HashMap;

class PrivacyResponseHandler extends ResponseHandler {
    final PrivacyResponseCallback callback;

    PrivacyResponseHandler(PrivacyResponseCallback callback, Activity activity, HashMap params) {
        super(activity, params);
        this.callback = callback;
    }

    /** Runs first on every response, before the outcome's hook. */
    public void onComplete() {
        callback.section.mainActivity().dismissProgress();
    }

    @Override
    public void run() {
        onComplete();
        super.run();
    }

    @Override
    public void onError(Error error) {
        PrivacyProperty privacyProperty = callback.property;
        // The flip must come before buildPrivacyMessage, which chooses its string from the
        // restored flag. A switch turned on that then errors goes back to false and yields the
        // enable-error message.
        privacyProperty.setPrivacy(!privacyProperty.privacy());
        callback.section.adapter.notifyDataSetChanged();
        callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        callback.section.mainActivity().dismissProgress();
        // A missing or blank server message is replaced by the built privacy message, keeping the
        // original code and detail. That way checkForROErrorReason receives the privacy text
        // instead of an empty message.
        if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0)
            error = new Error(error.getErrorCode(), callback.section.buildPrivacyMessage(callback.property, false), error.getErrorDetail());

        callback.section.checkForROErrorReason(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), error, false);
    }

    @Override
    public void onFailure() {
        callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        PrivacyProperty privacyProperty = callback.property;
        privacyProperty.setPrivacy(!privacyProperty.privacy());
        callback.section.adapter.notifyDataSetChanged();
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.buildPrivacyMessage(callback.property, false), null);
    }

    @Override
    public void onSuccess() {
        // Success keeps the value setPrivacyMode stored, so the switch stays where the user put
        // it, and analytics get a true completion flag.
        callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), true);
        PrivacyProperty privacyProperty = callback.property;
        privacyProperty.setPrivacy(privacyProperty.privacy());
        callback.section.adapter.notifyDataSetChanged();
        callback.section.showSuccessPopup(callback.section.mainActivity(), callback.section.buildPrivacyMessage(callback.property, true), null);
    }

    /**
     * Undoes the change the same way as onFailure, but the completion timestamp is recorded after
     * the list refresh rather than before.
     */
    public void onTimeout() {
        PrivacyProperty privacyProperty = callback.property;
        privacyProperty.setPrivacy(!privacyProperty.privacy());
        callback.section.adapter.notifyDataSetChanged();
        callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), false);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.buildPrivacyMessage(callback.property, false), null);
    }
}
