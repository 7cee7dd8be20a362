package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Reads the last state the backend holds for a vehicle ({"vin", "state": {...}}). The vehicle's
 * connection state ("cst") is applied to it; subclasses read the rest.
 */
public class VehicleStateCall extends HttpCall {
    protected final Vehicle vehicle;

    public VehicleStateCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetVehicleState";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${vin}", vehicle.vin());
        return createRequest(Method.Get, urlFields, vehicle.user().accessToken(), null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        JSONObject state = json.optJSONObject("state");
        if (state == null) {
            throw new CallErrorMissingPropertyException("state");
        }
        String vin = json.optString("vin");
        if (state.has("cst")) {
            AtspService2.sharedInstance().processVehicleStatus(vin, state.optString("cst"));
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("vin", vin);
        result.put("state", state);
        return result;
    }
}
