package requests;

import com.google.gson.Gson;
import com.valrira.atsp.service.model.wakeupsms.WakeUpSMSPayload;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

import network.ResponseDictionary;

import org.json.JSONObject;

/**
 * Asks the backend to wake a sleeping vehicle by SMS. The reply's fields (responseStatus,
 * responseCode, responseMessage) come back as a ResponseDictionary under "data".
 */
public class WakeUpSmsCall extends HttpCall {
    private final String token;
    private final String vin;
    private String timestamp = String.valueOf(System.currentTimeMillis());

    public WakeUpSmsCall(String token, String vin) {
        this.token = token;
        this.vin = vin;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getCallName() {
        return "WakeUpSms";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        WakeUpSMSPayload payload = new WakeUpSMSPayload("WakeUpSMS", 1, vin, timestamp, new HashMap<String, Object>());
        return createRequest(Method.Post, null, token, new JSONObject(new Gson().toJson(payload)));
    }

    @Override
    public HashMap processJson(JSONObject json) {
        ResponseDictionary dictionary = new ResponseDictionary();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            dictionary.put(key, value == null ? null : String.valueOf(value));
        }
        HashMap result = new HashMap();
        result.put("data", dictionary);
        return result;
    }
}
