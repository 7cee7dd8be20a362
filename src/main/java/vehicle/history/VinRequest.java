package vehicle.history;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.property.manager.VehicleHealthPropertyManager;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the last vehicle health report the backend holds for a VIN ({"vhr":[report]}) and stores
 * it on the vehicle as its VHR properties, as a report pushed by the vehicle would be.
 */
public class VinRequest extends HttpCall {
    private final String vin;

    public VinRequest(String vin) {
        this.vin = vin;
    }

    @Override
    public String getCallName() {
        return "GetVHR";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> fields = new HashMap<>();
            fields.put("${vin}", vin);
            return createRequest(Method.Get, fields, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        new VehicleHealthPropertyManager().handleMessage(json);
        HashMap result = new HashMap();
        result.put("vin", vin);
        return result;
    }
}
