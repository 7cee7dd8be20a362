/*
 * Builds the ConnectVehicleSection shown after a pairing timeout, reusing the activity, params and
 * pairing session of the original pairing section, which it reaches through the callback chain.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;

class TimeoutConnectVehicleGenerator implements Section.IGenerator {
    final PopupDismissCallback popupDismissCallback;

    TimeoutConnectVehicleGenerator(PopupDismissCallback popupDismissCallback) {
        this.popupDismissCallback = popupDismissCallback;
    }

    @Override
    public Section generate() {
        return new ConnectVehicleSection(
                popupDismissCallback.waitTimeoutRunnable.section.mainActivity(),
                popupDismissCallback.waitTimeoutRunnable.section.params,
                popupDismissCallback.waitTimeoutRunnable.section.pairingSession);
    }
}
