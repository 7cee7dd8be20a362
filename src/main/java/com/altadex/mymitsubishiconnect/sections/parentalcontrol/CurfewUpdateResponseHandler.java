/*
 * Handles the server's answer to a curfew update or delete, using the callback's section,
 * operation type and curfew. Every outcome except cancel reports the remote-operation completion
 * to analytics, true only on success, and dismisses the progress indicator. The three failure
 * paths re-enable both the save and delete buttons so the user can retry. Success shows the
 * operation's success message and moves to the curfew list.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.app.Activity;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;

import java.util.HashMap;

class CurfewUpdateResponseHandler extends ResponseHandler {

  final CurfewUpdateCallback callback;

  CurfewUpdateResponseHandler(CurfewUpdateCallback callback, Activity p_mainActivity, HashMap hashMap) {
    super(p_mainActivity, hashMap);
    this.callback = callback;
  }

  /**
   * Nothing is done on cancel; progress and buttons are left as they are.
   */
  public void onCancel() {
  }

  @Override
  public void onError(Error error) {
    callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), false);
    Error err = error;
    callback.section.mainActivity().dismissProgress();
    // An empty error message falls back to the operation's failure message
    if (error.getErrorMessage() == null || error.getErrorMessage().trim().length() == 0) {
      // Only the message is replaced; the error code and detail are kept.
      err = new Error(error.getErrorCode(), callback.section.buildFailureMessage(callback.operationType, callback.property), error.getErrorDetail());
    }

    callback.section.checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), err, false);

    // Both buttons are re-enabled whichever operation ran, since either one may have been
    // disabled.
    callback.section.saveButton.setEnabled(true);
    callback.section.saveButton.setClickable(true);

    callback.section.deleteButton.setEnabled(true);
    callback.section.deleteButton.setClickable(true);

    callback.section.mainActivity().dismissProgress();
  }

  @Override
  public void onUnexpectedResponse() {
    callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), false);
    // With no server error available, the built failure message is passed as the first argument.
    callback.section.checkForROErrorReason(callback.section.buildFailureMessage(callback.operationType, callback.property), null, false);
    callback.section.mainActivity().dismissProgress();

    callback.section.saveButton.setEnabled(true);
    callback.section.saveButton.setClickable(true);

    callback.section.deleteButton.setEnabled(true);
    callback.section.deleteButton.setClickable(true);
  }

  @Override
  public void onSuccess() {
    callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), true);
    callback.section.mainActivity().dismissProgress();

    callback.section.showSuccessPopup(callback.section.mainActivity(), callback.section.buildSuccessMessage(callback.operationType, callback.property), null);
    // Moves to the curfew list for the same vehicle, so this screen is not shown again.
    callback.section.changeSection(new CurfewListSection(callback.section.mainActivity(), callback.section.propertyService));
  }

  @Override
  public void onFailure() {
    callback.section.calculateAndSendROCompletionTimeStamp(RemoteOperationConstants.OperationName.RemoteCurfew.toString(), false);
    callback.section.mainActivity().dismissProgress();
    callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(R.string.General_Error), null);

    callback.section.saveButton.setEnabled(true);
    callback.section.saveButton.setClickable(true);

    callback.section.deleteButton.setEnabled(true);
    callback.section.deleteButton.setClickable(true);
  }
}
