/*
 * Handles the outcome of a geofence status update sent by GeofenceListSection.updateGeofence. The
 * section changed the status before sending, so the failure and remote-error paths flip it back
 * and redraw the list. Success shows a popup whose dismissal fetches the list again. Every path
 * except onNoChange dismisses the progress indicator.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;

import java.util.HashMap;

class PropertyUpdateResponseHandler extends ResponseHandler {
    final PropertyUpdateCallback callback;

    PropertyUpdateResponseHandler(PropertyUpdateCallback callback, Activity activity, HashMap arg) {
        super(activity, arg);

        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.section.mainActivity().dismissProgress();

        //Revert value
        callback.property.setStatus(callback.property.status() == VehicleProperty.Status.Enabled ? VehicleProperty.Status.Disabled : VehicleProperty.Status.Enabled);
        // The flip assumes the status is Enabled or Disabled; any other value becomes Enabled.
        // notifyDataSetChanged rebinds the row's switch to the restored state.
        callback.section.adapter.notifyDataSetChanged();

        callback.section.showFailurePopup(callback.section.mainActivity(),
                callback.section.getString(R.string.failed_update_geofence), null);
    }

    @Override
    public void onRemoteError(Error errorObject) {
        callback.section.mainActivity().dismissProgress();

        Error error = errorObject;

        // A null or blank message is replaced with getStatusText's failure text, keeping the error
        // code and detail. That text still sees the requested status because the revert comes
        // after this step.
        if(errorObject.getErrorMessage() == null || errorObject.getErrorMessage().trim().length() == 0) {
            //Correct the error object to show proper error message
            error = new Error(errorObject.getErrorCode(), callback.section.getStatusText(callback.property, false), errorObject.getErrorDetail());
        }

        // Reported as the remote geofence operation through the section's shared remote-error
        // handling.
        callback.section.checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteGeofence.toString(), error, false);

        //Revert value
        callback.property.setStatus(callback.property.status() == VehicleProperty.Status.Enabled ? VehicleProperty.Status.Disabled : VehicleProperty.Status.Enabled);
        callback.section.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoChange() {
    }

    @Override
    public void onNetworkError() {
        callback.section.mainActivity().dismissProgress();

        callback.section.showFailurePopup(callback.section.mainActivity(),
                callback.section.getString(R.string.error_message_offline), null);
    }

    @Override
    public void onSuccess() {
        callback.section.mainActivity().dismissProgress();

        // The success text reads the status already applied in place. RefreshOnDismissCallback
        // fetches the list again once the popup closes.
        callback.section.showSuccessPopup(callback.section.mainActivity(),
                callback.section.getStatusText(callback.property, true),
                new RefreshOnDismissCallback(this)
        );
    }
}
