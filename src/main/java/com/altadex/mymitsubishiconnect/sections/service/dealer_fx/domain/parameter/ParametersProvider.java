/*
 * Supplies the session and vehicle values, such as the token, customer id, vin, country and
 * language, that the data-source calls take as arguments.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter;

import com.valrira.atsp.service.model.Vehicle;

public interface ParametersProvider {
    Vehicle getAccountInfo();

    String getCustomerId();

    boolean isLoggedIn();

    String getToken();

    String getVehicleCountry();

    String getVehicleId();

    String getVin();

    String getLanguage();
}
