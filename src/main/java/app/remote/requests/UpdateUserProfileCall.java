package app.remote.requests;

import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Saves changed profile fields (keys of ProfileFieldKeys) for the signed-in account. On success the
 * result holds "status" = true; a reply whose status is not SUCCESS becomes an Error.
 */
public class UpdateUserProfileCall extends HttpCall {
    private final UserAccount user;
    private final Map<String, ?> fields;

    public UpdateUserProfileCall(UserAccount user, Map<String, ?> fields) {
        this.user = user;
        this.fields = fields == null ? new HashMap<String, Object>() : fields;
    }

    @Override
    public String getCallName() {
        return "UpdateUserProfile";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        urlFields.put("${accountDN}", user.accountDN());
        return createRequest(Method.Put, urlFields, user.accessToken(), new JSONObject(fields));
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> result = new HashMap<>();
        String status = json == null ? "" : json.optString("status");
        if (!"SUCCESS".equalsIgnoreCase(status)) {
            result.put("atsp_service_error", new Error("update_profile_failed",
                    json == null ? "" : json.optString("errorDescription"), json == null ? "" : json.optString("errorCode")));
            return result;
        }
        result.put("status", true);
        return result;
    }
}
