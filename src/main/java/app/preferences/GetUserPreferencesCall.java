/*
 * Fetches one account's saved preferences with an authenticated GET and flattens the reply into a
 * map of strings. The request path is filled from the account's DN and authorised with its access
 * token. processJson throws when status or records is missing, returns an atsp_service_error map
 * when status is not SUCCESS, and otherwise copies out the preferred language code, language name
 * and timezone together with a status marker.
 */
package app.preferences;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetUserPreferencesCall extends HttpCall {
    private UserAccount credentials;

    public GetUserPreferencesCall(UserAccount credentials) {
        this.credentials = credentials;
    }

    @Override
    public String getCallName() {
        return "GetUserPreferences";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> substitutionsTable = new HashMap<>();
        substitutionsTable.put("${accountDN}", credentials.accountDN());

        return createRequest(Method.Get,substitutionsTable,credentials.accessToken(),null);
    }

    @SuppressWarnings("rawtypes")
    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap hashMap = new HashMap();
        new ArrayList<>();
        // Only an absent status is thrown; a failing status is reported back as data so the caller
        // can read its code and description.
        if (!json.has("status")) {
            throw new CallErrorMissingPropertyException("status");
        } else {
            String status = json.optString("status");
            if (!status.equalsIgnoreCase("SUCCESS")) {
                String errorCode = json.optString("errorCode");
                String errorDescription = json.optString("errorDescription");
                hashMap.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("get_user_preferences_failed", errorDescription, errorCode));
                return hashMap;
            }
        }
        if (!json.has("records")) {
            throw new CallErrorMissingPropertyException("records");
        }

        // The records value must be a JSON object; getJSONObject throws if it is an array or any
        // other type.
        JSONObject languageObject = json.getJSONObject("records");
        // The status key is set only on this success path, so a map with status differs from the
        // error map returned above.
        hashMap.put("status","SUCCESS");
        // Both an absent key and an explicit JSON null satisfy isNull, so {"preferredLanguage":
        // null} and a reply without that key both give "".
        hashMap.put("preferredLanguageCode",languageObject.isNull("preferredLanguage") ?"": languageObject.optString("preferredLanguage"));
        hashMap.put("preferredLanguageName",languageObject.isNull("preferredLanguageName") ?"": languageObject.optString("preferredLanguageName"));
        hashMap.put("preferredTimezone",languageObject.isNull("preferredTimezone") ?"": languageObject.optString("preferredTimezone"));

        return hashMap;
    }
}
