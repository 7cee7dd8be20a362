/*
 * Moves from the SOS terms section to a new VinInstructionsSection when the failure popup is
 * dismissed, reusing that section's activity, service info and VIN way type.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;

class PopupDismissCallback extends IPopupCallback {
    final RegistrationSOSTermSection section;

    PopupDismissCallback(RegistrationSOSTermSection section) {
        this.section = section;
    }

    @Override
    public void onPopupDismissed() {
        section.changeSection(new VinInstructionsSection(section.mainActivity(), section.serviceInfo, section.vinWayType));
    }
}
