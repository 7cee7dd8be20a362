package request;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Checks the pairing PIN a vehicle shows for its VIN; the reply's registration token comes back
 * under "token".
 */
public class PinPairingRequest extends HttpCall {
    private final String vin;
    private final String pin;

    public PinPairingRequest(String vin, String pin) {
        this.vin = vin;
        this.pin = pin;
    }

    @Override
    public String getCallName() {
        return "PinPairing";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        JSONObject body = new JSONObject();
        body.put("vin", vin);
        body.put("pin", pin);
        return createRequest(Method.Post, null, null, body);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        result.put("token", json.optString("token"));
        return result;
    }
}
