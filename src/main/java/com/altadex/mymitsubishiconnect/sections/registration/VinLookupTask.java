/*
 * Validates a scanned VIN against the stored country and region. If it is valid, the task starts
 * the two parallel requests whose answers the scanning section waits for; if not, it rebuilds the
 * scanning screen.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.VinValidator;

import app.remote.requests.VerifyVinCall;

class VinLookupTask implements Runnable {
    final String vin;
    final VinBarcodeScanSection section;

    VinLookupTask(VinBarcodeScanSection section, String vin) {
        this.section = section;
        this.vin = vin;
    }

    @Override
    public void run() {
        String epagoVin = vin;

        // Drop the leading "I" some barcodes carry in front of the VIN
        if (epagoVin.length() > 17
                && ("" + epagoVin.charAt(0)).toUpperCase().equals("I"))
            epagoVin = epagoVin.substring(1);

        String country = AppData.getInstance().getStringPref(section.mainActivity(), "country");
        String region = AppData.getInstance().getStringPref(section.mainActivity(), "region");

        // Set before validation, so the section holds the trimmed value even when validation
        // fails.
        section.vin = epagoVin;
        VinValidator validator = new VinValidator();
        VinValidator.ValidType validResult = validator.validate(country, epagoVin, region);
        // An invalid VIN shows the validator's message and rebuilds the scanning screen; no
        // request is sent.
        if (validResult != VinValidator.ValidType.VALID) {
            section.showFailurePopup(section.mainActivity(),
                    section.getString(validResult.getMessageResId()), null);
            section.changeSection(new VinBarcodeScanSection(section.mainActivity(),
                    section.vehicle, section.wayType));
        } else {
            // The flags and the counter are cleared before either request goes out, so answers
            // from an earlier attempt do not count toward this one.
            section.detailsLoaded = false;
            section.termsLoaded = false;
            synchronized (this) {
                section.pendingResponses = 0;
            }

            VerifyVinCall call = new VerifyVinCall(epagoVin);
            String waitMessage = section.getString(R.string.verifyvin_progress);
            section.mainActivity().showProgress(waitMessage);
            // The terms URL request is sent before the VIN check. Either answer can arrive first,
            // and each one adds one to pendingResponses.
            section.requestTermsPolicyUrls();
            AtspService2.sharedInstance().send(call,
                    new VinLookupResponseHandler(this, epagoVin));
        }

    }
}
