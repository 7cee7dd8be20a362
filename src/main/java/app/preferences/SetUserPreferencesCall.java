/*
 * Saves an account's preferred language and timezone with an authenticated POST. getRequest fills
 * the ${accountDN} placeholder and attaches a JSON body built by composeJsonPayload from the
 * preferences map given to the constructor. That map is read by the keys preferredLanguageCode and
 * preferredTimezone, the same names GetUserPreferencesCall produces. processJson throws when
 * status is missing, returns an atsp_service_error entry when status is not SUCCESS, and otherwise
 * echoes the status back.
 */
package app.preferences;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class SetUserPreferencesCall extends HttpCall{
    private UserAccount credentials;
    private HashMap preferences;
    public SetUserPreferencesCall(UserAccount credentials, HashMap<String, String> preferences) {
        this.credentials = credentials;
        this.preferences = preferences;
    }
    @Override
    public String getCallName() {
        return "SetUserPreferences";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> substitutionsTable = new HashMap<>();
        substitutionsTable.put("${accountDN}", credentials.accountDN());

        // The body is composed each time getRequest runs, so changes made to the shared
        // preferences map before that call are the ones sent.
        return createRequest(Method.Post,substitutionsTable,credentials.accessToken(),composeJsonPayload());
    }

    @SuppressWarnings("rawtypes")
    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
    HashMap hashMap = new HashMap();
        if (!json.has("status")) {
            throw new CallErrorMissingPropertyException("status");
        }

        // Status is compared ignoring case, so "success" counts the same as "SUCCESS".
        String status = json.optString("status");
        if (!status.equalsIgnoreCase("SUCCESS")) {
            String errorCode = json.optString("errorCode");
            String errorDescription = json.optString("errorDescription");
            hashMap.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("update_preferences_failed", errorDescription, errorCode));
            return hashMap;
        }

    hashMap.put("status",status);
    return hashMap;
}

    /**
     * The body sends the DN under accountDn next to the two preference values; a key absent from
     * the map gives null from get, and org.json's put with a null value removes that key, so the
     * field is left out.
     */
    private JSONObject composeJsonPayload(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountDn",credentials.accountDN());
            jsonObject.put("preferredLanguage",preferences.get("preferredLanguageCode"));
            jsonObject.put("preferredTimezone",preferences.get("preferredTimezone"));
        } catch (Exception w) {
            w.printStackTrace();
            Utility.logException(w);
        }
        return jsonObject;
    }
}
