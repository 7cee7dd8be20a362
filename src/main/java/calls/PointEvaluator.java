package calls;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Fetches the terms and conditions document at the given URL; the document comes back as a
 * JSONObject under "data".
 */
public class PointEvaluator extends HttpCall {
    private final String url;

    public PointEvaluator(String url) {
        this.url = url;
    }

    @Override
    public String getCallName() {
        return "GetTermsAndConditions";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("${url}", url);
        return createRequest(Method.Get, fields, null, null);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        result.put("data", json);
        return result;
    }
}
