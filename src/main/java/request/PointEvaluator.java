package request;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Removes a vehicle from the user's account; with wipe, the vehicle's data is erased too (factory
 * reset). The account keeps its other vehicles.
 */
public class PointEvaluator extends HttpCall {
    private final UserAccount user;
    private final Vehicle vehicle;
    private final boolean wipe;

    public PointEvaluator(UserAccount user, Vehicle vehicle, boolean wipe) {
        this.user = user;
        this.vehicle = vehicle;
        this.wipe = wipe;
    }

    @Override
    public String getCallName() {
        return "RemoveVehicle";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> fields = new HashMap<>();
        fields.put("${vin}", vehicle.vin());
        fields.put("${accountDN}", user.accountDN());
        JSONObject body = new JSONObject();
        body.put("wipeData", wipe);
        return createRequest(Method.Delete, fields, user.accessToken(), body);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        user.removeVehicle(vehicle.vin());
        HashMap result = new HashMap();
        result.put("vin", vehicle.vin());
        return result;
    }
}
