/*
 * Handles the response to the terms, privacy and consent URL lookup that the section sends once
 * vehicle details are loaded. It counts the attempt on the section. It then passes either the
 * service error to AppActions.serviceCallError or a map of the five returned URLs to
 * AppActions.getTermPolicyMarketingUrlResponse. It runs on whichever thread delivers the response;
 * no UI-thread hop is made here.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.util.ArrayMap;

import com.valrira.atsp.service.ResponseHandler2;
import com.altadex.mymitsubishiconnect.tools.AppActions;

import java.util.HashMap;
import java.util.Map;

class TermsUrlHandler implements ResponseHandler2 {

    final VinManualEntrySection section;

    TermsUrlHandler(VinManualEntrySection pSection) {
        section = pSection;
    }

    @Override
    public void handleResponse(HashMap pMap) {

        synchronized(this) {
            section.attemptCount++;
        }

        if (pMap.containsKey("atsp_service_error")) {
            com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) pMap.get("atsp_service_error");
            AppActions.serviceCallError(error);
        }
        else {
            String terms_register_url = (String) pMap.get("terms");
            String policy_register_url = (String) pMap.get("privacy");
            String marketing_consent_register_url = (String) pMap.get("marketingdata");
            String sos_register_url = (String) pMap.get("sos");
            String data_sharing_consent_url = (String) pMap.get("datasharingconsent");
            // Absent response keys are stored as null values. The data sharing URL uses its own
            // key name, which readers of this map must match.
            Map<String, Object> popupMessageArray = new ArrayMap<>();
            popupMessageArray.put("terms_register_url", terms_register_url);
            popupMessageArray.put("policy_register_url", policy_register_url);
            popupMessageArray.put("marketing_consent_register_url", marketing_consent_register_url);
            popupMessageArray.put("sos_register_url", sos_register_url);
            popupMessageArray.put("KEY_DATA_SHARING_CONSENT_URL", data_sharing_consent_url);

            AppActions.getTermPolicyMarketingUrlResponse(popupMessageArray);
        }

    }

}
