/*
 * Builds an authenticated GET request for the language catalogue and turns the JSON reply into a
 * map. getRequest fills the ${region} and ${country} placeholders from the setters, so setRegion
 * and setCountry must be called before getRequest for their values to be used. processJson checks
 * status first: a non-SUCCESS reply yields a map holding only an atsp_service_error entry, while
 * SUCCESS yields a records entry mapping each language name to its code.
 */
package app.preferences;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllLanguagesCall extends HttpCall {
    private String region;
    private String country;
    private UserAccount credentials;

    public GetAllLanguagesCall(UserAccount credentials) {
        this.credentials = credentials;
    }

    @Override
    public String getCallName() {
        return "GetAllLanguages";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> substitutionsTable = new HashMap<>();
        // An unset region or country becomes an empty string, so the substitution table never
        // holds a null value.
        substitutionsTable.put("${region}",region==null?"" : region);
        substitutionsTable.put("${country}",country==null?"" : country);

        // The access token comes from the account given to the constructor; no JSON payload is
        // passed for this GET.
        return createRequest(Method.Get,substitutionsTable,credentials.accessToken(),null);
    }

    @SuppressWarnings("rawtypes")
    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap hashMap = new HashMap();
        HashMap languageMap = new HashMap();
        // A missing status key is thrown as a malformed reply, whereas a present but failing
        // status is returned as data under atsp_service_error.
        if (!json.has("status")) {
            throw new CallErrorMissingPropertyException("status");
        } else {
            String status = json.optString("status");
            if (!status.equalsIgnoreCase("SUCCESS")) {
                String errorCode = json.optString("errorCode");
                String errorDescription = json.optString("errorDescription");
                hashMap.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("get_all_language_failed", errorDescription, errorCode));
                return hashMap;
            }
        }
        if (!json.has("languages")) {
            throw new CallErrorMissingPropertyException("languages");
        }
        JSONArray languageResonseArray = json.getJSONArray("languages");
        // The map is keyed by name, so if two entries share a languageName the later code
        // overwrites the earlier; a missing field becomes an empty string through optString.
        for(int i = 0;i<languageResonseArray.length();i++) {
            JSONObject languageJsonResonse = languageResonseArray.getJSONObject(i);
            String languageCode = languageJsonResonse.optString("languageCode");
            String languageName = languageJsonResonse.optString("languageName");
            languageMap.put(languageName, languageCode);
        }

        // The name-to-code map is nested under records, so callers read it as
        // hashMap.get("records") rather than from the top level.
        hashMap.put("records", languageMap);
        return hashMap;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
