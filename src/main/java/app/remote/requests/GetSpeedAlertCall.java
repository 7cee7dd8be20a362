/*
 * Fetches one vehicle's speed-alert setting with a GET request and returns it as a
 * SpeedAlertProperty under "speed_alert". getRequest fills "${vin}" and "${operation}" and
 * authorises with the shared service user's token. processJson checks that the reply's operation
 * matches, then reads speed, setting code and unit from "dt"."spa", falling back to defaults when
 * either object is absent.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.property.SpeedAlertProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSpeedAlertCall extends HttpCall {

    private Vehicle vehicle;

    public GetSpeedAlertCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            params.put("${operation}", RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString());
            return this.createRequest(HttpCall.Method.Get, params, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallName() {
        return "GetSpeedAlert";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {

            HashMap result = new HashMap();

            if(!json.has("operation")){
                throw new CallErrorMissingPropertyException("operation");
            }

            // A reply for another operation is returned as an "atsp_service_error" entry instead
            // of being thrown.
            if(!json.optString("operation").equals(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString())){
                com.valrira.atsp.service.model.exception.Error error = new com.valrira.atsp.service.model.exception.Error("invalid_response_for_request", "Response does not match request.");
                result.put("atsp_service_error", error);
                return result;
            }

            JSONObject dt = json.optJSONObject("dt");
            // These defaults stand when "dt" or "dt"."spa" is absent: speed 0, setting code 1 and
            // an empty unit, which end up below as status 0 and KMPH.
            int speed = 0;
            int status = 1;
            String unit ="";
            if (dt != null) {

                JSONObject remoteSpeedObject = dt.optJSONObject("spa");

                if (remoteSpeedObject != null) {
                    speed = remoteSpeedObject.optInt("spd");
                    // A missing "stg" also counts as 1.
                    status = remoteSpeedObject.optInt("stg", 1);
                    unit = remoteSpeedObject.optString("ods");
                }
            }

            // The server code is inverted: stg 1 becomes status 0, and any other value, e.g. 0 or
            // 2, becomes status 1.
            VehicleProperty.Status statusVal = VehicleProperty.Status.fromInt(status != 1? 1: 0);
            // Only the unit text "0" selects MPH; any other value, including the empty default,
            // selects KMPH.
            result.put("speed_alert", new SpeedAlertProperty(vehicle, speed, statusVal,(unit.equals("0")?Units.SpeedUnit.MPH: Units.SpeedUnit.KMPH)));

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
