/*
 * Handles dismissal of the wait-time-expired popup by switching, on the UI thread, from the
 * pairing section held by WaitTimeoutRunnable to a fresh ConnectVehicleSection built through
 * TimeoutConnectVehicleGenerator.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class PopupDismissCallback extends IPopupCallback {
    final WaitTimeoutRunnable waitTimeoutRunnable;

    PopupDismissCallback(WaitTimeoutRunnable waitTimeoutRunnable) {
        this.waitTimeoutRunnable = waitTimeoutRunnable;
    }

    private void showConnectVehicle() {
        waitTimeoutRunnable.section.changeSection(new TimeoutConnectVehicleGenerator(this));
    }

    @Override
    public void onPopupDismissed() {
        waitTimeoutRunnable.section.mainActivity().runOnUiThread(this::showConnectVehicle);
    }
}
