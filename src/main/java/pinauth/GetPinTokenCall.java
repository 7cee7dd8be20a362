/*
 * HTTP call that POSTs the vehicle's VIN and a hash, authorized with the current user's access
 * token, and turns the JSON reply into a result map. processJson requires both "vin" and
 * "pinToken". If the returned VIN differs from the vehicle's VIN (compared ignoring case), the map
 * holds only a VIN_MISMATCH error under "atsp_service_error". Otherwise the map holds the returned
 * vin and pinToken. Checked exceptions leave through sneakyThrow, so the overridden methods need
 * no throws clause.
 */
package pinauth;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPinTokenCall extends HttpCall {

    public GetPinTokenCall(Vehicle vehicle, String hash) {
        this.vehicle = vehicle;
        this.hash = hash;
    }

    @Override
    public HashMap processJson(JSONObject jsonObject) {
        try {
            HashMap hashMap = new HashMap();
            // Keys are checked in order, so a reply missing both "vin" and "pinToken" reports
            // "vin".
            if (!jsonObject.has("vin")) {
                throw new CallErrorMissingPropertyException("vin");
            } else if (!jsonObject.has("pinToken")) {
                throw new CallErrorMissingPropertyException("pinToken");
            } else {
                String vin = jsonObject.getString("vin");
                // Example: vehicle VIN "abc123" and reply "ABC123" match, so the token is stored;
                // a reply "XYZ999" stores only the mismatch error and no token.
                if (!this.vehicle.vin().equalsIgnoreCase(vin)) {
                    hashMap.put("atsp_service_error",
                            new com.valrira.atsp.service.model.exception.Error("VIN_MISMATCH", "Vin Mismatch"));
                } else {
                    String pinToken = jsonObject.getString("pinToken");
                    hashMap.put("vin", vin);
                    hashMap.put("pinToken", pinToken);
                }
                return hashMap;
            }
        } catch (Throwable th) {
            // Every Throwable, including the missing-property exception thrown above, is rethrown
            // unchanged.
            throw sneakyThrow(th);
        }
    }

    /**
     * Produces a body such as {"vin": "<vehicle vin>", "hash": "<hash>"}; a put failure surfaces
     * as JSONException.
     */
    private JSONObject buildBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("vin", this.vehicle.vin());
        body.put("hash", this.hash);
        return body;
    }

    @Override
    public HttpBase getRequest() {
        try {
            // The access token is read from the shared service each time getRequest runs, not when
            // the call is constructed.
            return createRequest(Method.Post, null, AtspService2.sharedInstance().user().accessToken(), buildBody());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public String getCallName() {
        return "GetPinToken";
    }

    // Rethrows checked exceptions unchanged without declaring them on the overridden methods.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String hash;
    private Vehicle vehicle;
}
