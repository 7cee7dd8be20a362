/*
 * Holds the context of one lock or unlock request: the section, operation name, lock flag,
 * progress icon and PIN. It hands each response map to the UI thread as a new ResponseRunnable.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import com.valrira.atsp.service.ResponseHandler2;
import com.altadex.mymitsubishiconnect.views.CircleProgress;

import java.util.HashMap;

class ResponseDelegate implements ResponseHandler2 {
    final String operationName;
    final boolean lock;
    final CircleProgress progressIcon;
    final String pin;
    final RODoorLockSection vc;

    ResponseDelegate(RODoorLockSection vc, String operationName, boolean lock, CircleProgress progressIcon, String pin) {
        this.vc = vc;
        this.operationName = operationName;
        this.lock = lock;
        this.progressIcon = progressIcon;
        this.pin = pin;
    }

    @Override
    public void handleResponse(HashMap response) {
        // Every response gets its own runnable, so an "acknowledged" map followed by a "completed"
        // map is handled in the order they are posted.
        vc.mainActivity().runOnUiThread(new ResponseRunnable(this, response));
    }
}
