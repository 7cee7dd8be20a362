/*
 * Receives the VIN verification response map from the ATSP service and hands it, wrapped in a
 * ResponseProcessor, to the section's activity to run on the UI thread.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.ResponseHandler2;

import java.util.HashMap;

class ServiceResponseHandler implements ResponseHandler2 {

    final VinManualEntrySection section;

    ServiceResponseHandler(VinManualEntrySection pSection) {
        section = pSection;
    }

    @Override
    public void handleResponse(HashMap pMap) {
        // Process the response on the UI thread.
        section.mainActivity().runOnUiThread(new ResponseProcessor(this, pMap));
    }


}
