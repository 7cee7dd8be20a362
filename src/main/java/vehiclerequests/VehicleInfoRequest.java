package vehiclerequests;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Reads a vehicle's details as the backend holds them ({"vin", "model", "year", "nickName", ...})
 * and applies them to the account's vehicle, so the settings list shows the current ones.
 */
public class VehicleInfoRequest extends HttpCall {
    private final Vehicle vehicle;
    private final UserAccount user;

    public VehicleInfoRequest(Vehicle vehicle, UserAccount user) {
        this.vehicle = vehicle;
        this.user = user;
    }

    @Override
    public String getCallName() {
        return "GetVehicleInfo";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${vin}", vehicle.vin());
        return createRequest(Method.Get, urlFields, user.accessToken(), null);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        if (json.has("nickName")) {
            vehicle.setNickName(json.isNull("nickName") ? "" : json.optString("nickName"));
        }
        if (json.has("model")) {
            vehicle.setModel(json.optString("model"));
        }
        if (json.has("year")) {
            vehicle.setModelYear(json.optString("year"));
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("vin", vehicle.vin());
        return result;
    }
}
