/*
 * Popup callback that returns the vehicle finder's horn button to its idle, enabled state once the
 * horn success popup is dismissed.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class PopupDismissHandler extends IPopupCallback {
    final VehicleFinderSection owner;

    PopupDismissHandler(VehicleFinderSection vehicleFinderSection) {
        super();
        owner = vehicleFinderSection;
    }

    @Override
    public void onPopupDismissed() {
        owner.onHornStateReset();
    }
}
