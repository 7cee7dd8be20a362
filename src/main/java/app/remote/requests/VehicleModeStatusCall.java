/*
 * Reads a vehicle's mode flags from the server and applies them to the matching vehicle of the
 * shared AtspService2 user. getRequest uses the vehicle passed in only for its VIN and access
 * token. processJson instead looks the vehicle up by the VIN in the reply, or takes
 * DemoVehicleProvider's vehicle in demo mode. It then sets the svla and diagnostic mode states,
 * hands the cst value to processVehicleStatus and returns status true.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import demo.DemoVehicleProvider;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class VehicleModeStatusCall extends HttpCall {
    private Vehicle vehicle;

    public VehicleModeStatusCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetVehicleModeStatus";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${vin}", this.vehicle.vin());
        return createRequest(Method.Get, urlFields, this.vehicle.user().accessToken(), null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();
        JSONObject state = json.optJSONObject("state");
        if (state == null) {
            throw new CallErrorMissingPropertyException("state");
        }

        // A null default makes an absent vin detectable here, since plain optString would return
        // "".
        String vin = json.optString("vin", null);
        if (vin == null) {
            throw new CallErrorMissingPropertyException("vin");
        }

        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null) {
            throw new CallErrorInvalidFormatException();
        }

        // In demo mode the looked-up vehicle is replaced, so the demo vehicle is updated even when
        // the VIN is not on the account.
        Vehicle vehicle = user.getVehicleWithVin(vin);
        if (AtspService2.isDemoMode()) {
            vehicle = DemoVehicleProvider.getVehicle();
        }
        if (vehicle == null) {
            throw new CallErrorInvalidFormatException();
        }

        // A flag counts as off only when its value is exactly "0"; optString yields "" for a
        // missing key, which sets the state to true.
        String value = state.optString("svla");
        if (value != null) {
            vehicle.setVehicleModeState("svla", !(value.equals("0")));
        }

        value = state.optString("diagnostic");
        if (value != null) {
            vehicle.setVehicleModeState("diagnostic", !(value.equals("0")));
        }

        // cst is forwarded as a raw string, or "" when it is absent.
        String batteryValue = state.optString("cst");
        AtspService2.sharedInstance().processVehicleStatus(vin, batteryValue);
        response.put("status", true);

        return response;
    }
}
