/*
 * Ends a preset update started by updatePreset. Every outcome clears the progress indicator and
 * sets the preset at the stored index in presets back to not activated, undoing the flag that
 * buildChangedProperty set before sending. Error, failure and network error each log a failed
 * completion, redraw the list and show a message. Success logs a successful completion, stores the
 * sent name as queued and shows a queued message.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;

import java.util.HashMap;

class PresetUpdateResponseHandler extends ResponseHandler {
    /**
     * The same map given to the base handler, kept so onSuccess can read reasonCode.
     */
    final HashMap responseMap;
    final PresetUpdateCallback callback;

    PresetUpdateResponseHandler(PresetUpdateCallback callback, Activity activity, HashMap hashMap, HashMap responseMap) {
        super(activity, hashMap);
        this.callback = callback;
        this.responseMap = responseMap;
    }

    @Override
    public void onError(Error error) {
        this.callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
        this.callback.section.mainActivity().dismissProgress();
        // Error passes the service error to checkForROErrorReason, while failure below passes null
        // with a different message.
        this.callback.section.checkForROErrorReason(this.callback.section.convertToMessageHelpByVehicleRegion(this.callback.section.getString(R.string.isu_update_failed)), error, true);
        ((ProfileProperty) this.callback.section.presets.get(this.callback.index)).setActivated(false);
        this.callback.section.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        this.callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
        this.callback.section.mainActivity().dismissProgress();
        ((ProfileProperty) this.callback.section.presets.get(this.callback.index)).setActivated(false);
        this.callback.section.adapter.notifyDataSetChanged();
        this.callback.section.checkForROErrorReason(this.callback.section.getString(R.string.preset_update_error), null, true);
    }

    @Override
    public void onSuccess() {
        this.callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), true);
        this.callback.section.mainActivity().dismissProgress();
        // Same key as queueKey in the section; the row whose name matches then shows the queued
        // spinner until that preset reads back as activated.
        AppData.getInstance().setStringPref(this.callback.section.mainActivity(), "queued_profile", this.callback.property.name());
        ((ProfileProperty) this.callback.section.presets.get(this.callback.index)).setActivated(false);
        // Unlike the other outcomes, this one does not call notifyDataSetChanged itself; any
        // refresh is left to onPresetUpdated.
        this.callback.section.onPresetUpdated(true);
        // A trimmed reasonCode of 2002 selects a different queued message; a missing or other code
        // keeps the generic one.
        String reasonCode = (String) this.responseMap.get("reasonCode");
        String message = this.callback.section.getString(R.string.queued_message);
        if (reasonCode != null && reasonCode.trim().equals("2002")) {
            message = this.callback.section.getString(R.string.ro_preset_queued_reasoncode_2002);
        }
        this.callback.section.showSuccessPopup(this.callback.section.mainActivity(), message, null);
    }

    @Override
    public void onNetworkError() {
        this.callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCustomize.toString(), false);
        this.callback.section.mainActivity().dismissProgress();
        ((ProfileProperty) this.callback.section.presets.get(this.callback.index)).setActivated(false);
        this.callback.section.adapter.notifyDataSetChanged();
        // A network error asks the user to retry instead of going through checkForROErrorReason.
        this.callback.section.showFailurePopup(this.callback.section.mainActivity(), this.callback.section.getString(R.string.retry_later), null);
    }
}
