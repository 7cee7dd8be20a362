/*
 * Forwards VIN lookup results to the UI thread, wrapped in a VinLookupResultRunnable together with
 * this handler's VIN and task.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.ResponseHandler2;

import java.util.HashMap;

class VinLookupResponseHandler implements ResponseHandler2 {
    final String vin;
    final VinLookupTask task;

    VinLookupResponseHandler(VinLookupTask vinLookupTask, String vin) {
        task = vinLookupTask;
        this.vin = vin;
    }

    @Override
    public void handleResponse(HashMap results) {
        task.section.mainActivity().runOnUiThread(new VinLookupResultRunnable(this, results));
    }
}
