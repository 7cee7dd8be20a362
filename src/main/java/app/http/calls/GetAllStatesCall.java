/*
 * Fetches the states of a country for a locale with a GET request and returns the reply's states
 * array as is. Both inputs go in as ${...}-keyed parameters alongside the given path.
 */
package app.http.calls;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllStatesCall extends HttpCall {
    private String country;
    private String locale;
    private String path;

    public GetAllStatesCall(String country, String locale, String path) {
        this.country = country;
        this.locale = locale;
        this.path = path;
    }

    public String getCallName() {
        return "GetAllStates";
    }

    public HttpBase getRequest() {
        try {
            Map params = new HashMap();
            params.put("${country}", this.country);
            params.put("${locale}", this.locale);
            return createRequest(Method.Get, params, this.path, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();
            if (!json.has("states")) {
                throw new CallErrorMissingPropertyException("states");
            }
            // The value is stored as the raw JSONArray, not converted. If states is present but is
            // not an array, optJSONArray yields null, and null is what gets stored.
            result.put("states", json.optJSONArray("states"));
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable without wrapping it.
        throw (T) thrown;
    }
}
