/*
 * Turns one simulated door reply into a UI change, reading only the "status" and "outcome"
 * strings. Replies that carry an "atsp_service_error" key change nothing. An acknowledged reply
 * either ends the operation as already done or moves the circle to two thirds. A completed success
 * plays the success animation. Any other status and outcome pair leaves the screen as it is.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.altadex.mymitsubishiconnect.R;

import java.util.HashMap;

class DoorLockResultRunnable implements Runnable {

    final DoorLockResponseHandler handler;
    final HashMap responseMap;

    DoorLockResultRunnable(DoorLockResponseHandler handler, HashMap responseMap) {
        this.handler = handler;
        this.responseMap = responseMap;
    }

    @Override
    public void run() {
        if (!responseMap.containsKey("atsp_service_error")) {
            String status = (String) responseMap.get("status");
            String outcome = (String) responseMap.get("outcome");
            if (status.equals("acknowledged")) {
                // Acknowledged but "nonexecutable" is reported with the R.string.already text, and
                // the operation is closed through onOperationResult with true.
                if (outcome.equals("nonexecutable")) {
                    DoorLockResponseHandler doorLockHandler = DoorLockResultRunnable.this.handler;
                    RODoorLockSectionDemoMode section = doorLockHandler.section;
                    section.onOperationResult(doorLockHandler.progress, section.getString(R.string.already), true);
                } else {
                    handler.progress.setProgress(0.66F);
                }
            } else if (status.equals("completed") && outcome.equals("success")) {
                DoorLockResponseHandler doorLockHandler = DoorLockResultRunnable.this.handler;
                RODoorLockSectionDemoMode section = doorLockHandler.section;
                // The lock flag picks the message, so true gives the lock success text and false
                // gives the unlock one.
                section.animateSuccess(doorLockHandler.progress, section.getOperationMessage(doorLockHandler.lock, true));
            }
        }
    }
}
