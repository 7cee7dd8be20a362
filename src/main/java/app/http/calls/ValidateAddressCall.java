/*
 * Sends an address to the service for validation with a POST request. It returns the reply's error
 * details and its validAddress object, each only when present. The locale goes in as a
 * ${locale}-keyed parameter, while the remaining address fields form the JSON body.
 */
package app.http.calls;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateAddressCall extends HttpCall {
    private String addressLine;
    private String city;
    private String country;
    private String locale;
    private String path;
    private String state;
    private String zip;

    public ValidateAddressCall(String path, String addressLine, String state, String city, String zip, String country, String locale) {
        this.path = path;
        this.addressLine = addressLine;
        this.state = state;
        this.city = city;
        this.zip = zip;
        this.country = country;
        this.locale = locale;
    }

    private JSONObject buildBody() {
        JSONObject json = new JSONObject();
        try {
            // Fields are put without null checks; in org.json a null value leaves the key out.
            json.put("addressLine", this.addressLine);
            json.put("state", this.state);
            json.put("city", this.city);
            json.put("zip", this.zip);
            json.put("country", this.country);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return json;
    }

    public String getCallName() {
        return "ValidateAddress";
    }

    public HttpBase getRequest() {
        try {
            Map params = new HashMap();
            params.put("${locale}", this.locale);
            return createRequest(Method.Post, params, this.path, buildBody());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * No key is required here: a reply without result reads as 0 through optInt and counts as no
     * error, and no missing-property exception is raised.
     */
    public HashMap processJson(JSONObject json) {
        HashMap result = new HashMap();
        if (json.optInt("result") != 0) {
            // The error carries the reply's description and statusCode text, which are empty
            // strings when absent.
            result.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("validate_address_failed", json.optString("description"), json.optString("statusCode")));
        }
        // The address is added even when an error was recorded, so both keys can appear together.
        // An explicit JSON null is skipped.
        if (json.has("validAddress") && !json.isNull("validAddress")) {
            result.put("validAddress", json.optJSONObject("validAddress"));
        }
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the throwable unchanged, without a checked-exception
        // declaration.
        throw (T) thrown;
    }
}
