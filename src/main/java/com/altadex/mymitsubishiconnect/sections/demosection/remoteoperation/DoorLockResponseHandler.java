/*
 * Bridges the simulated door lock or unlock reply back to the screen. It keeps the section, the
 * progress circle for the pressed button and the lock flag, then hands each reply to a
 * DoorLockResultRunnable on the UI thread.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.valrira.atsp.service.ResponseHandler2;
import com.altadex.mymitsubishiconnect.views.CircleProgress;

import java.util.HashMap;

class DoorLockResponseHandler implements ResponseHandler2 {

    final RODoorLockSectionDemoMode section;
    final CircleProgress progress;
    final boolean lock;

    DoorLockResponseHandler(RODoorLockSectionDemoMode section, CircleProgress progress, boolean lock) {
        this.section = section;
        this.progress = progress;
        this.lock = lock;
    }

    @Override
    public void handleResponse(HashMap response) {
        // Replies may arrive off the UI thread, so the progress changes made by the runnable are
        // posted through the activity.
        section.mainActivity().runOnUiThread(new DoorLockResultRunnable(this, response));
    }
}
