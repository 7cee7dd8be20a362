/*
 * Builds a POST request that asks the service to create a pairing code for a vehicle, then turns
 * the JSON reply into a result map. getRequest passes the VIN and the language as parameters with
 * ${...}-style keys, together with the caller-supplied path. processJson reads only the numeric
 * result field: zero yields a success flag, and any other value yields an error entry.
 */
package app.http.calls;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatePairingCodeCall extends HttpCall {
    private String lang;
    private String path;
    private String vin;

    public CreatePairingCodeCall(String vin, String lang, String path) {
        this.vin = vin;
        this.lang = lang;
        this.path = path;
    }

    public String getCallName() {
        return "CreatePairingCode";
    }

    public HttpBase getRequest() {
        try {
            Map params = new HashMap();
            params.put("${vin}", this.vin);
            params.put("${lang}", this.lang);
            // The body argument is null, so this class adds no JSON body; the VIN and the language
            // travel only through the parameter map.
            return createRequest(Method.Post, params, this.path, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();
            // A reply without a result key throws instead of returning, so a caller gets one of
            // three outcomes: an exception, a map with only the error entry, or a map with
            // success=true.
            if (!json.has("result")) {
                throw new CallErrorMissingPropertyException("result");
            } else if (json.optInt("result") != 0) {
                result.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("create_pairing_code_failed", "Create pairing code failed"));
                return result;
            } else {
                result.put("success", Boolean.valueOf(true));
                return result;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }
}
