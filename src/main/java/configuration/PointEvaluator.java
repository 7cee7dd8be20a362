package configuration;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * The app's configuration for a region and country (registration, help, login, languages, forced
 * update and general settings), as a JSONObject under "config".
 */
public class PointEvaluator extends HttpCall {
    private final String region;
    private final String country;

    public PointEvaluator(String region, String country) {
        this.region = region;
        this.country = country;
    }

    @Override
    public String getCallName() {
        return "GetAppConfigurations";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> fields = new HashMap<>();
        fields.put("${region}", region);
        fields.put("${country}", country);
        return createRequest(Method.Get, fields, null, null);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        result.put("config", json.optJSONObject("config"));
        return result;
    }
}
