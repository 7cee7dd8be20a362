/*
 * Applies a curfew update response on the UI thread. Without a service error, a "completed" status
 * re-enables the list, dismisses progress, records the completion timestamp and shows a success or
 * failure popup. Dismissing the success popup triggers a fetch. With a service error, it reverts
 * the status flip, refreshes the rows, and reports the error through the section.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.altadex.mymitsubishiconnect.extras.Constants;

import java.util.HashMap;

class UpdateResultRunnable implements Runnable {
    final CurfewToggleResponseHandler handler;

    final HashMap map;

    UpdateResultRunnable(final CurfewToggleResponseHandler handler, final HashMap map) {
        super();
        this.handler = handler;
        this.map = map;
    }

    public void run() {
        Error err = (Error) map.get("atsp_service_error");
        if (err == null) {
            String status = (String) map
                    .get(Constants.statusKey);
            String outcome = (String) map
                    .get(Constants.outcomeKey);
            // For any status other than "completed", progress stays shown and nothing else
            // changes.
            if (status.equals("completed")) {
                handler.section.recyclerView.setEnabled(true);
                handler.section.recyclerView.setClickable(true);
                handler.section.mainActivity().dismissProgress();

                if (outcome.equals("success")) {

                    handler.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), true);
                    handler.section.showSuccessPopup(
                            handler.section.mainActivity(),
                            handler.section.getStatusMessage(handler.property, true),
                            new PopupDismissCallback(this));
                } else {
                    handler.section.showFailurePopup(
                            handler.section.mainActivity(),
                            handler.section.getStatusMessage(handler.property, false),
                            null);
                    handler.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), true);
                }
            }
        } else {

            // Undoes the flip made in onItemToggled, so the row shows the stored state again once
            // the adapter redraws.
            handler.property.setStatus(handler.property.status() == CurfewAlertProperty.Status.Enabled
                    ? CurfewAlertProperty.Status.Disabled : CurfewAlertProperty.Status.Enabled);

            handler.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), true);

            handler.section.recyclerView.setEnabled(true);
            handler.section.recyclerView.setClickable(true);
            handler.section.adapter.notifyDataSetChanged();

            // A blank or whitespace-only message is replaced with the failure text for the
            // reverted status. The code and detail are kept.
            if (err.getErrorMessage() == null || err.getErrorMessage().trim().length() == 0) {
                err = new Error(err.getErrorCode(), handler.section.getStatusMessage(handler.property, false), err.getErrorDetail());
            }

            handler.section.mainActivity().dismissProgress();
            handler.section.checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), err, false);
        }
    }

}
