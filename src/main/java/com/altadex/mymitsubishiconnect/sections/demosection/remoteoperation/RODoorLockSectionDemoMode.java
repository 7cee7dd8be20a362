/*
 * Runs door lock and unlock in demo mode. The PIN entry closes, the chosen progress circle starts,
 * and a simulated operation is fired whose replies go to a DoorLockResponseHandler. Reset makes
 * both buttons active again.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RODoorLockSectionGUI;
import com.altadex.mymitsubishiconnect.views.CircleProgress;

public class RODoorLockSectionDemoMode extends RODoorLockSectionGUI {

    public RODoorLockSectionDemoMode(MainActivity2 activity) {
        super(activity, true);
    }

    @Override
    protected void executeOperation(final String response, final boolean operation) {
        // operation true means lock, so the lock circle and the RemoteDoorLock name are used, and
        // false picks the unlock pair.
        final CircleProgress progress = operation ? lockProgress : unlockProgress;
        final String key = operation ? RemoteOperationConstants.OperationName.RemoteDoorLock.toString() : RemoteOperationConstants.OperationName.RemoteDoorUnlock.toString();

        hidePinEntry();
        final ResponseHandler2 responseHandler = new DoorLockResponseHandler(this, progress, operation);
        final CircleProgress circleProgress = progress;
        final Runnable endAction = new Runnable() {

            @Override
            public void run() {
                // The in-progress flag is set before the simulation starts, then beginRequest runs
                // on the same circle.
                RODoorLockSectionDemoMode.this.inProgress = true;
                DemoHelper.simulateOperation(key, response, null, responseHandler);
                RODoorLockSectionDemoMode.this.beginRequest(circleProgress);
            }
        };
        // The zero-length animation moves the circle to where it already is, so nothing visible
        // changes. Its only job is to run endAction once the animator starts, after startProgress
        // below.
        progress.animate()
                .setDuration(0)
                .x(progress.getX())
                .y(progress.getY())
                .withEndAction(endAction);
        progress.startProgress();
    }

    @Override
    protected void resetState() {
        setProgressActive(lockProgress, true);
        setProgressActive(unlockProgress, true);
    }

    @Override
    public String getClassName() {
        return "RODoorLockSectionDemoMode";
    }
}
