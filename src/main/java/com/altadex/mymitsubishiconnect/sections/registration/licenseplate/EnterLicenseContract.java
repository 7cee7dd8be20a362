/*
 * Pairs a presenter that supplies the user and parameters and submits a plate with a view that
 * receives the error or success result.
 */
package com.altadex.mymitsubishiconnect.sections.registration.licenseplate;

import com.valrira.atsp.service.model.UserAccount;

import java.util.HashMap;

public interface EnterLicenseContract {
    interface Presenter {
        UserAccount getUser();
        HashMap getParams();
        void submitLicense(String licensePlatenumber, String vin);
    }

    interface View {
        void showError(Throwable t);
        void onSuccess();
    }

}
