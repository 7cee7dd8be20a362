/*
 * Parses a vehicle-state reply into the vehicle's last known location. The request and a first
 * pass over the reply come from VehicleStateCall; processJson then requires "state" and "vin",
 * resolves the vehicle by that vin through the shared service's current user (or takes the demo
 * vehicle in demo mode), and reads the "extLocMap" object into a LocationProperty under
 * "locationproperty".
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.property.LocationProperty;

import java.util.HashMap;

import org.json.JSONObject;

public class GetLocationCall extends VehicleStateCall {

    public GetLocationCall(Vehicle vehicle) {
        super(vehicle);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {

            // The superclass result is discarded; only an exception thrown by it stops this parse.
            super.processJson(json);

            HashMap result = new HashMap();

            JSONObject objState = json.optJSONObject("state");
            if(objState == null){
                throw new CallErrorMissingPropertyException("state");
            }

            String vin = json.optString("vin", null);
            if(vin == null){
                throw new CallErrorMissingPropertyException("vin");
            }

            UserAccount user = AtspService2.sharedInstance().user();
            // With no signed-in user there is no vehicle list to resolve the vin against, so the
            // reply is rejected.
            if(user == null){
                throw new CallErrorInvalidFormatException();
            }

            Vehicle vehicle = user.getVehicleWithVin(vin);
            // In demo mode the vehicle found by vin is replaced by the demo provider's vehicle
            // before the null check.
            if(AtspService2.isDemoMode()){
                vehicle = demo.DemoVehicleProvider.getVehicle();
            }

            if(vehicle == null){
                throw new CallErrorInvalidFormatException();
            }

            // Errors while reading the location are printed and swallowed, so the caller then gets
            // an empty map instead of an exception; a missing "extLocMap" also gives an empty map.
            try{
                JSONObject objLoc = objState.optJSONObject("extLocMap");
                if(objLoc != null){
                    double lat = objLoc.optDouble("lat");
                    double lon = objLoc.optDouble("lon");
                    double hdg = objLoc.optDouble("hdg");

                    // A missing "ts" gives timestamp 0.
                    long ts = objLoc.has("ts") ? objLoc.optLong("ts") : 0;

                    LocationProperty location = new LocationProperty(vehicle);
                    location.setLatitude(lat);
                    location.setLongitude(lon);
                    location.setHeading(hdg);
                    location.setTimestamp(ts);

                    result.put("locationproperty", location);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
