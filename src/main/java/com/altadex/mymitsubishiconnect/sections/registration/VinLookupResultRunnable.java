/*
 * Applies a VIN lookup response to the scanning section that sent it, on the UI thread. It counts
 * the response toward the section's two pendingResponses and then takes one of three paths. It
 * either handles an error, or reports a VIN already tied to a user, or takes the success path. The
 * success path saves the vehicle details to preferences and records the VIN, region, country and
 * token on the section. It also adds a Vehicle to the activity's vehicle view and opens the terms
 * step if the terms URLs have arrived as well.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;

import java.util.HashMap;

class VinLookupResultRunnable implements Runnable {
    final HashMap results;
    final VinLookupResponseHandler handler;

    VinLookupResultRunnable(VinLookupResponseHandler handler, HashMap results) {
        this.handler = handler;
        this.results = results;
    }

    @Override
    public void run() {
        synchronized (this) {
            // Counts this as one of the two answers; the terms URL request is the other.
            handler.task.section.pendingResponses++;
        }

        String waitMessage;
        Vehicle newVehicle;
        String popupMessage;
        if (results.containsKey("atsp_service_error")) {
            Error error = (Error) results.get("atsp_service_error");
            // The vehicle-details progress string is reused as the failure message.
            waitMessage = handler.task.section.getString(R.string.vehicledetails_progress);
            // An error whose trimmed detail equals "REG004" shows the customer-care message
            // straight away, without waiting for the terms answer, and resets the counter.
            if (error != null && error.getErrorDetail() != null
                    && error.getErrorDetail().trim().equals("REG004")) {
                handler.task.section.pendingResponses = 0;
                handler.task.section.mainActivity().dismissProgress();
                handler.task.section.showCustomerCareError();
                handler.task.section.changeSection(new VinBarcodeScanSection(handler.task.section.mainActivity(),
                        handler.task.section.vehicle, handler.task.section.wayType));
            } else if (handler.task.section.pendingResponses == 2) {
                handler.task.section.pendingResponses = 0;
                handler.task.section.mainActivity().dismissProgress();
                handler.task.section.showFailurePopup(handler.task.section.mainActivity(), waitMessage, null);
                handler.task.section.changeSection(new VinBarcodeScanSection(handler.task.section.mainActivity(),
                        handler.task.section.vehicle, handler.task.section.wayType));
            }
        } else {
            boolean isUserAssociated = (Boolean) results.get("userAssociated");
            // A VIN already associated with a user stops here. Dismissing the popup rebuilds the
            // scanning screen, and none of the response fields are stored.
            if (isUserAssociated) {
                handler.task.section.mainActivity().dismissProgress();
                String model = results.containsKey("model") ? (String) results.get("model") : "";
                popupMessage = handler.task.section.getString(R.string.vinregistration_error);
                ((VinBarcodeScanSection)handler.task.section).showPopupMessage(popupMessage);
            } else {
                // isFleet falls back to false when the key is missing or its value is not a
                // Boolean.
                boolean isFleet = results.containsKey("isFleet") && results.get("isFleet") instanceof Boolean ? (Boolean) results.get("isFleet") : false;
                boolean isTrialExpired = false;
                if (results.containsKey("dateOfSale")) {
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "dateOfSale", (String) results.get("dateOfSale"));
                    // isTrialExpired stays false when the response has no dateOfSale.
                    isTrialExpired = Utility.isDateStringOver90Days((String) results.get("dateOfSale"));
                }

                boolean hasVehicleTrialPhaseExpired = false;
                if (results.containsKey("hasTrialPeriodExpired")
                        && results.get("hasTrialPeriodExpired") instanceof Boolean) {
                    hasVehicleTrialPhaseExpired = (Boolean) results.get("hasTrialPeriodExpired");
                }

                String region;
                if (results.containsKey("region")) {
                    region = (String) results.get("region");
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "region", region);
                }

                if (results.containsKey("year")) {
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "year", (String) results.get("year"));
                }

                if (results.containsKey("model")) {
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "model", (String) results.get("model"));
                }

                if (results.containsKey("make")) {
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "make", (String) results.get("make"));
                }

                if (results.containsKey("country")) {
                    AppData.getInstance().setStringPref(handler.task.section.mainActivity(),
                            "destinationCountry", (String) results.get("country"));
                }

                String token = null;
                if (results.containsKey("token")) {
                    token = (String) results.get("token");
                }

                // The "token" key is always put into params, with a null value when the response
                // has none, so a later containsKey("token") returns true even then.
                handler.task.section.params.put("token", token);
                AppData.getInstance().setBooleanPref(handler.task.section.mainActivity(),
                        "isFleet", isFleet);
                AppData.getInstance().setBooleanPref(handler.task.section.mainActivity(),
                        "isTrialExpired", isTrialExpired);
                AppData.getInstance().setBooleanPref(handler.task.section.mainActivity(),
                        "hasVehicleTrialPhaseExpired", hasVehicleTrialPhaseExpired);
                String modelYear = (String) results.get("year");
                String model = (String) results.get("model");
                String make = (String) results.get("make");
                // Read again unconditionally, so region is null when the response has no "region"
                // key.
                region = (String) results.get("region");
                String exteriorColorCode = (String) results.get("exteriorColorCode");
                String country = null;
                if (results.containsKey("country")) {
                    country = (String) results.get("country");
                }

                handler.task.section.vin = handler.vin;
                handler.task.section.region = region;
                handler.task.section.country = country;
                // The new Vehicle starts from the scanned VIN and the section's account; the
                // response fields are then copied onto it.
                newVehicle = new Vehicle(handler.vin, handler.task.section.vehicle);
                newVehicle.setModelYear(modelYear);
                newVehicle.setModel(model);
                newVehicle.setMake(make);
                newVehicle.setRegion(region);
                newVehicle.setDestinationCountryCode(country);
                newVehicle.setExteriorColorCode(exteriorColorCode);
                newVehicle.setVin(handler.vin);
                handler.task.section.mainActivity().getVehicleView().addVehicle(newVehicle, true);
                // ADD locks section changes once the vehicle has been added.
                if (handler.task.section.wayType == VinInstructionsSection.VinWayType.ADD) {
                    handler.task.section.mainActivity().setSectionChangeLocked(true);
                }

                // If the terms answer was counted first, the count is now 2 and terms open here.
                // If this answer came first, the count is 1, and onChanged opens terms when the
                // terms event arrives.
                handler.task.section.detailsLoaded = true;
                if (handler.task.section.pendingResponses == 2 && handler.task.section.detailsLoaded
                        && handler.task.section.termsLoaded) {
                    handler.task.section.openTermsPolicy();
                }
            }
        }

    }
}
