/*
 * Fetches the country list for a region with a GET request and reshapes the reply into a map from
 * country name to country value. The region goes in as a ${region}-keyed parameter alongside the
 * given path. processJson requires a countries key in the reply and rethrows any failure unchecked
 * through sneakyThrow.
 */
package app.http.calls;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllCountriesCall extends HttpCall {
    private String path;
    private String region;

    public GetAllCountriesCall(String region, String path) {
        this.region = region;
        this.path = path;
    }

    public String getCallName() {
        return "GetAllCountries";
    }

    public HttpBase getRequest() {
        try {
            Map params = new HashMap();
            params.put("${region}", this.region);
            return createRequest(Method.Get, params, this.path, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();
            if (!json.has("countries")) {
                throw new CallErrorMissingPropertyException("countries");
            }
            JSONArray countries = json.optJSONArray("countries");
            HashMap countriesByName = new HashMap();
            // Each entry adds a mapping from countryName to country. A repeated name keeps the
            // last entry's value, and optString turns a missing field into an empty string.
            for (int i = 0; i < countries.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // conversion and rethrows the exception.
                JSONObject country = countries.getJSONObject(i);
                countriesByName.put(country.optString("countryName"), country.optString("country"));
            }
            result.put("countries", countriesByName);
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets checked exceptions such as JSONException leave processJson
        // undeclared.
        throw (T) thrown;
    }
}
