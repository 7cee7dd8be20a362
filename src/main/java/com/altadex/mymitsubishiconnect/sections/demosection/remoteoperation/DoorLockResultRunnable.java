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
        // A response carrying atsp_service_error changes nothing here. The ring is left as it is.
        if (!responseMap.containsKey("atsp_service_error")) {
            String status1 = (String) responseMap.get("status");
            String member = (String) responseMap.get("outcome");
            // An "acknowledged" status with outcome "nonexecutable" ends with the "already"
            // message. Any other acknowledged outcome moves the ring to 0.66.
            if (status1.equals("acknowledged")) {
                if (member.equals("nonexecutable")) {
                    DoorLockResponseHandler doorLockResponseHandler = DoorLockResultRunnable.this.handler;
                    RODoorLockSectionDemoMode rODoorLockSectionDemoMode = doorLockResponseHandler.section;
                    rODoorLockSectionDemoMode.onOperationResult(doorLockResponseHandler.progress, rODoorLockSectionDemoMode.getString(R.string.already), true);
                } else {
                    handler.progress.setProgress(0.66F);
                }
            } else if (status1.equals("completed") && member.equals("success")) {
                DoorLockResponseHandler doorLockResponseHandler2 = DoorLockResultRunnable.this.handler;
                RODoorLockSectionDemoMode rODoorLockSectionDemoMode2 = doorLockResponseHandler2.section;
                rODoorLockSectionDemoMode2.animateSuccess(doorLockResponseHandler2.progress, rODoorLockSectionDemoMode2.getOperationMessage(doorLockResponseHandler2.lock, true));
            }
        }
    }
}
