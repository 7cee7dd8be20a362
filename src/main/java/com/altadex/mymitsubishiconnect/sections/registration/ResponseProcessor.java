/*
 * Runs on the UI thread to handle the VIN verification response map for the manual entry section.
 * A service error or an already associated user ends the flow with a popup. Otherwise the vehicle
 * attributes are saved as preferences and a Vehicle is built from the typed VIN and the response.
 * The section is then marked as having its details loaded and asked to request the terms URLs. All
 * state it touches is the section's package-visible fields, reached through the handler.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;

import java.util.HashMap;

import kotlin.Unit;

class ResponseProcessor implements Runnable {

    final HashMap map;
    final ServiceResponseHandler handler;

    ResponseProcessor(ServiceResponseHandler pHandler, HashMap pMap) {
        handler = pHandler;
        map = pMap;
    }

    /**
     * Serves as the language component's data source callback. It applies the language and country
     * to the activity, then saves the locale of the component's current language as the preferred
     * code. It returns Unit.INSTANCE as the lambda's result.
     */
    private Unit applyCountrySettings(LanguagesEnum lang, RegionAndCountry.CountryEnum country) {
        Utility.applyLocaleAndCountry(handler.section.mainActivity(),
                lang,
                country);

        Utility.setPreferredLanguageCode(
                handler.section.mainActivity(),
                handler.section.languageComponent.getLanguage().getLocale()
        );
        return Unit.INSTANCE;
    }


    @Override
    public void run() {

        synchronized(this) {
            handler.section.attemptCount++;
        }

        // A service error takes priority over every other key: progress is dismissed and
        // attemptCount is reset before either popup.
        if (map.containsKey("atsp_service_error")) {

            com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) map.get("atsp_service_error");

            handler.section.mainActivity().dismissProgress();
            handler.section.attemptCount = 0;

            // Only the trimmed error detail REG004 goes to the registration error popup, which
            // clears requestPending itself. Any other or null detail is shown as an invalid VIN.
            if(error != null && error.getErrorDetail() != null && error.getErrorDetail().trim().equals("REG004")){
                handler.section.showRegistrationError();
            }
            else {
                handler.section.showFailurePopup(handler.section.mainActivity(), handler.section.getString(R.string.invalid_vin), null);
                handler.section.requestPending = false;
            }
            return;
        }

        // From here on the map must hold a Boolean under userAssociated; unboxing a missing value
        // throws NullPointerException.
        boolean isUserAssociated = (Boolean) map.get("userAssociated");

        if (isUserAssociated) {
            handler.section.mainActivity().dismissProgress();
            // Falls back to an empty model name when the response has no model key.
            String userProfileName = "";

            if(map.containsKey("model")){
                userProfileName = (String) map.get("model");
            }

            String msg = handler.section.getString(R.string.vin_registration_other_user);

            handler.section.showUserAssociatedPopup(msg, userProfileName);
            handler.section.requestPending = false;
            return;
        }

        boolean isFleet = false;
        boolean isTrialOver90Days = false;
        boolean hasTrialPeriodExpired = false;

        // A value that is not a Boolean is ignored, and the flag stays false;
        // hasTrialPeriodExpired is handled the same way below.
        if (map.containsKey("isFleet") && map.get("isFleet") instanceof Boolean) {
            isFleet = (Boolean) map.get("isFleet");
        }

        if (map.containsKey("dateOfSale")) {

            if (map.get("dateOfSale") != null) {
                String dVal = (String) map.get("dateOfSale");
                AppData.getInstance().setStringPref(handler.section.mainActivity(), "dateOfSale", dVal);
                // isTrialOver90Days becomes true only for a non-null dateOfSale that Utility
                // judges older than 90 days. A missing or null date leaves it false.
                isTrialOver90Days = Utility.isDateStringOver90Days(dVal);
            }
        }

        if (map.containsKey("hasTrialPeriodExpired") && map.get("hasTrialPeriodExpired") instanceof Boolean) {
            hasTrialPeriodExpired = (Boolean) map.get("hasTrialPeriodExpired");
        }

        if (map.containsKey("region")) {
            AppData.getInstance().setStringPref(handler.section.mainActivity(), "region", (String) map.get("region"));
        }

        if (map.containsKey("year")) {
            AppData.getInstance().setStringPref(handler.section.mainActivity(), "year", (String) map.get("year"));
        }

        if (map.containsKey("model")) {
            AppData.getInstance().setStringPref(handler.section.mainActivity(), "model", (String) map.get("model"));
        }
        if (map.containsKey("make")) {
            AppData.getInstance().setStringPref(handler.section.mainActivity(), "make", (String) map.get("make"));
        }

        if (map.containsKey("country")) {
            AppData.getInstance().setStringPref(handler.section.mainActivity(), "destinationCountry", (String) map.get("country"));
            // The country code also sets the language tag, and the data source routes later
            // language changes through applyCountrySettings.
            handler.section.languageComponent.setLanguageTag(map.get("country").toString());
            handler.section.languageComponent.setDataSource((lang, countryEnum) -> applyCountrySettings((LanguagesEnum) lang,
                    (RegionAndCountry.CountryEnum) countryEnum));
        }

        // These three flags are written on every successful response, so values from an earlier
        // vehicle are overwritten even when their keys are absent.
        AppData.getInstance().setBooleanPref(handler.section.mainActivity(), "isFleet", isFleet);
        AppData.getInstance().setBooleanPref(handler.section.mainActivity(), "isTrialExpired", isTrialOver90Days);
        AppData.getInstance().setBooleanPref(handler.section.mainActivity(), "hasVehicleTrialPhaseExpired", hasTrialPeriodExpired);


        // The field text, trimmed, matching the value sent in VerifyVinCall.
        String vin = handler.section.vinInputLayout.getEditText().getText().toString().trim();
        // Missing keys give null fields on the Vehicle; nothing is defaulted.
        String year = (String) map.get("year");
        String model = (String) map.get("model");
        String make = (String) map.get("make");
        String region = (String) map.get("region");
        String exteriorColorCode = (String) map.get("exteriorColorCode");
        String country = null;
        String token = null;

        if(map.containsKey("country")) {
            country = (String) map.get("country");
        }

        if(map.containsKey("token")) {
            token = (String) map.get("token");
        }
        // token is stored even when null. tokenMap then holds the key with a null value, and
        // submitVerifyRequest, lacking an account token, sends null.
        handler.section.tokenMap.put("token", token);

        Vehicle vehicle = new Vehicle(vin, handler.section.userAccount);
        vehicle.setModelYear(year);
        vehicle.setVin(vin);
        vehicle.setModel(model);
        vehicle.setMake(make);
        vehicle.setRegion(region);
        vehicle.setExteriorColorCode(exteriorColorCode);
        vehicle.setDestinationCountryCode(country);

        handler.section.mainActivity().getVehicleView().setVehicle(vehicle, true);

        // detailsLoaded must be set before the terms request goes out, because onChanged opens the
        // terms screen only when the terms response finds it true.
        handler.section.detailsLoaded = true;
        handler.section.postVerifyRequest();
    }

}
