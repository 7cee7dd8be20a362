/*
 * Receives the curfew update response for one toggled alert, and passes it to UpdateResultRunnable
 * on the UI thread together with the section and the alert it keeps.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;

import java.util.HashMap;

class CurfewToggleResponseHandler implements ResponseHandler2 {

    final CurfewListSection section;

    final CurfewAlertProperty property;

    CurfewToggleResponseHandler(final CurfewListSection section, final CurfewAlertProperty property) {
        super();
        this.section = section;
        this.property = property;
    }

    /**
     * The runnable reads this handler's section and property.
     */
    public void handleResponse(final HashMap map) {

        // Handle the result on the UI thread.
        this.section.mainActivity().runOnUiThread(new UpdateResultRunnable(this, map));
    }

}
