/*
 * Callbacks through which LocateROManager delivers asynchronous results, each with the arguments
 * of the originating request echoed back.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public interface LocateROManagerDelegate {
    void didCheckPrivacyModeSettings(HashMap map,boolean showError);

    void didGeneratePin(String pinToken, com.valrira.atsp.service.model.exception.Error error,String privacyPinToken,boolean silentOperation);

    void didGetChargingStations(HashMap map, LatLng location, boolean forLocation, boolean hideLoader);

    /**
     * atemptNumber is 1 when the result comes from fetchVehicleLocation and 2 when it comes from
     * fetchVehicleLocationSecondTime.
     */
    void didGetLocationByVS(HashMap map,boolean forLocate, boolean needHideLoader,int atemptNumber);

    void didPerformCarFinderRO(HashMap map, String pinToken,boolean hideLoader);
}
