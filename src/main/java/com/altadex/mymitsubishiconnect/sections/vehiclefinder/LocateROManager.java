/*
 * Runs the vehicle-locate flow against the remote service through one shared instance: a
 * privacy-mode check, PIN token generation, the remote locate operation, two vehicle location
 * fetches and a charging-station lookup. Each public method starts an asynchronous call, and its
 * private callback hands the result to the delegate that is current when the call completes.
 * Results are dropped if no delegate is set by then. Two static flags track a running location
 * fetch and a running locate operation, and callers read them through the static getters. While a
 * locate operation is running, checkPrivacyMode does nothing.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import android.util.Log;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.call.ev.charge.GetChargingStation;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;

import java.util.HashMap;

public class LocateROManager {
    /**
     * Set by fetchVehicleLocation and cleared in its callback before the delegate check, so it is
     * cleared even when the result is dropped. fetchVehicleLocationSecondTime never touches it.
     */
    private static boolean locationInProgress = false;
    /**
     * Static, so reset() does not clear it. It is set when performCarFinder starts. It is cleared
     * when the operation reports an error, when no delegate is left to receive the result, or when
     * the second location fetch completes.
     */
    private static boolean roInProgress = false;
    private static LocateROManager instance;
    private LocateROManagerDelegate delegate;
    private Vehicle vehicle;

    private LocateROManager(Vehicle vehicle, LocateROManagerDelegate delegate) {
        this.vehicle = vehicle;
        this.delegate = delegate;
    }

    /**
     * Only the instance is dropped; both flags keep their values. Callbacks still in flight belong
     * to the old instance and report to that instance's delegate.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Every call overwrites vehicle and delegate, not just the first call. A request already in
     * flight therefore reports to the most recent caller's delegate.
     */
    public static synchronized LocateROManager getInstance(Vehicle vehicle, LocateROManagerDelegate delegate) {
        if (instance == null) instance = new LocateROManager(vehicle, delegate);
        instance.setVehicle(vehicle);
        instance.setDelegate(delegate);
        return instance;
    }

    public static boolean isLocationInProgress() {
        return locationInProgress;
    }

    public static boolean isRoInProgress() {
        return roInProgress;
    }

    public void setDelegate(LocateROManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * The argument is not used here. It is carried through to the delegate, which receives it in
     * the parameter named showError.
     */
    public void checkPrivacyMode(boolean locationAvailable) {
        Log.d("FinderROManager", "checkPrivacyModeSettings start");
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        if (delegate == null) return;
        Log.d("FinderROManager", "roInProgress ".concat(roInProgress + ""));
        if (roInProgress) return;
        vehicle.fetchProperties(VehiclePropertyType.Privacy, map -> onPrivacyModeSettingsChecked(locationAvailable, map));
    }

    /**
     * The delegate is checked again because it may have been replaced or set to null while the
     * fetch was running.
     */
    private void onPrivacyModeSettingsChecked(boolean locationAvailable, HashMap map) {
        Log.d("FinderROManager", "checkPrivacyModeSettings done");
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        if (delegate == null) return;
        Log.d("FinderROManager", "didCheckPrivacyModeSettings()");
        delegate.didCheckPrivacyModeSettings(map,locationAvailable);
    }

    /**
     * Uses the vehicle argument rather than the stored field, and sends the request even when no
     * delegate is set. privacyToken and silent are returned unchanged alongside the new pin token.
     */
    public void generatePin(Vehicle vehicle, String privacyToken, boolean silent) {
        Log.d("FinderROManager", "generatePinToke start");
        AtspService2.sharedInstance().generatePinToken(vehicle,
                privacyToken, (pinToken, error) ->
                        onPinGenerated(privacyToken,silent, pinToken, error));
    }

    private void onPinGenerated(String privacyToken, boolean silentOperation, String pinToken, com.valrira.atsp.service.model.exception.Error error) {
        Log.d("FinderROManager", "generatePinToke done");
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        // pinToken and error are both passed on as received. The delegate has to work out which of
        // them holds the outcome.
        if (delegate == null) return;
        Log.d("FinderROManager", "didGeneratePin()");
        delegate.didGeneratePin(pinToken, error,privacyToken,silentOperation);
    }

    public void findChargingStations(LatLng locationPositionFORCharging,boolean forLocation, boolean hideLoader) {
        // Returns silently when remote-operation status is disabled, so the delegate gets no
        // callback at all in that case.
        if (!VehicleExt.isRoStatusEnabled(vehicle)) return;

        // If no user is signed in, the request still goes out with an empty access token.
        String accessToken = AtspService2.sharedInstance().user() != null ? AtspService2.sharedInstance().user().accessToken() : "";
        GetChargingStation getChargingStation = new GetChargingStation(locationPositionFORCharging.latitude,
                locationPositionFORCharging.longitude, vehicle.getDestinationCountryCode(), accessToken);

        // The position and both flags are captured so the delegate gets back exactly what this
        // request was made with.
        AtspService2.sharedInstance().send(getChargingStation, map -> onChargingStationsReceived(locationPositionFORCharging, forLocation, hideLoader, map));
    }

    private void onChargingStationsReceived(LatLng locationPositionFORCharging, boolean forLocation, boolean hideLoader, HashMap map) {
        if (delegate != null) {
            delegate.didGetChargingStations(map, locationPositionFORCharging, forLocation, hideLoader);
        }
    }

    public void fetchVehicleLocation(boolean forLocate, boolean needHideLoader) {
        locationInProgress = true;
        Log.d("FinderROManager", "set locationInProgress = true");
        Log.d("FinderROManager", "getVehicleLocationByVS start");

        vehicle.fetchProperties(VehiclePropertyType.Location, map -> onVehicleLocationByVs(forLocate, needHideLoader, map));
    }

    private void onVehicleLocationByVs(boolean forLocate, boolean needHideLoader, HashMap map) {
        locationInProgress = false;
        Log.d("FinderROManager", "set locationInProgress = false");
        Log.d("FinderROManager", "getVehicleLocationByVS done");
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        if (delegate == null) return;
        Log.d("FinderROManager", "didGetLocationByVS()");
        // The last argument marks this as attempt 1; the second-time fetch reports 2.
        delegate.didGetLocationByVS(map, forLocate, needHideLoader, 1);
    }

    public void fetchVehicleLocationSecondTime(boolean forLocate, boolean needHideLoader) {
        Log.d("FinderROManager", "getVehicleLocationByVSSecondTimes start");
        vehicle.fetchProperties(VehiclePropertyType.Location, map -> onVehicleLocationBySecondTry(forLocate, needHideLoader, map));
    }

    private void onVehicleLocationBySecondTry(boolean forLocate, boolean needHideLoader, HashMap map) {
        Log.d("FinderROManager", "getVehicleLocationByVSSecondTimes done");
        // Reaching this callback ends the locate operation, whether or not a delegate is set.
        roInProgress = false;
        Log.d("FinderROManager", "set roInProgress = " + roInProgress);
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        if (delegate == null) return;
        Log.d("FinderROManager", "didGetVehicleLocationByVSSecondTimes()");
        delegate.didGetLocationByVS(map, forLocate, needHideLoader, 2);
    }

    // roInProgress stays set until the second location fetch completes or the operation fails
    public void performCarFinder(String pinToken, boolean hideLoader) {
        Log.d("FinderROManager", "performCarFinderRO start");
        // The flag is set before the request is sent, so a checkPrivacyMode call made while the
        // request is pending already returns early.
        roInProgress = true;
        Log.d("FinderROManager", "set roInProgress = " + roInProgress);
        vehicle.performOperation(RemoteOperationConstants.OperationName.RemoteLocate.toString(),
                pinToken, null, map -> onCarFinderPerformed(pinToken, hideLoader, map));
    }

    private void onCarFinderPerformed(String pinToken, boolean hideLoader, HashMap map) {
        Log.d("FinderROManager", "performCarFinderRO done");
        // An error is recognised only by this key. On success the flag stays set, and the delegate
        // still receives the map in both cases.
        if (map.containsKey("atsp_service_error")) {
            Log.d("FinderROManager", "performCarFinderRO error");
            roInProgress = false;
            Log.d("FinderROManager", "set roInProgress = " + roInProgress);
        }
        Log.d("FinderROManager", "delegate existing: " + (delegate != null));
        // With no delegate the result is dropped, so the flag is cleared here as well. Otherwise
        // checkPrivacyMode would stay blocked until a second location fetch completed.
        if (delegate == null) {
            roInProgress = false;
            Log.d("FinderROManager", "set roInProgress = " + roInProgress);
            return;
        }
        Log.d("FinderROManager", "didPerformCarFinderRO()");
        delegate.didPerformCarFinderRO(map, pinToken, hideLoader);
    }
}
