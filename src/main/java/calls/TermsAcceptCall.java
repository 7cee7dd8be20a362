package calls;

import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Records that the account accepted the garage door service's terms for one door; the reply names
 * the accepted terms ("terms").
 */
public class TermsAcceptCall extends HttpCall {
    private final String accountId;
    private final String doorName;
    private final String token;

    public TermsAcceptCall(String accountId, String doorName, String token) {
        this.accountId = accountId;
        this.doorName = doorName;
        this.token = token;
    }

    @Override
    public String getCallName() {
        return "AcceptTermsAndConditions";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("${accountDN}", accountId == null ? "" : accountId);
        JSONObject body = new JSONObject();
        body.put("doorName", doorName == null ? "" : doorName);
        body.put("accepted", true);
        return createRequest(Method.Post, fields, token, body);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        result.put("terms", json.optString("terms"));
        return result;
    }
}
