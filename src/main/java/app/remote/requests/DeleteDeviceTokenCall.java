/*
 * Builds an authenticated DELETE request that removes one device token from a vehicle, and turns
 * the server's reply into a result map. getRequest fills the "${vin}" placeholder from the
 * vehicle, takes the access token from the vehicle's user and attaches the body from buildBody,
 * while processJson reads only "status".
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteDeviceTokenCall extends HttpCall {

    private Vehicle vehicle;
    private String deviceToken;

    public DeleteDeviceTokenCall(Vehicle vehicle, String deviceToken) {
        this.vehicle = vehicle;
        this.deviceToken = deviceToken;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            return this.createRequest(HttpCall.Method.Delete, params, vehicle.user().accessToken(), buildBody());
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the "throw" keyword here only tells the compiler this
            // path needs no return value, and the original exception reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces {"targets":[deviceToken]}, the token wrapped in a one-element array; if a put
     * fails, the exception is logged and the object is returned as far as it was filled.
     */
    private JSONObject buildBody(){
        JSONObject json = new JSONObject();
        try {
            JSONArray targets = new JSONArray();
            targets.put(deviceToken);
            json.put("targets",targets);


        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return json;
    }

    @Override
    public String getCallName() {
        return "DeleteDeviceToken";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();

            // A reply without "status" is thrown as malformed rather than returned as an error
            // entry.
            if(!json.has("status")){
                throw new CallErrorMissingPropertyException("status");
            }

            int status = json.optInt("status");

            // Any non-zero status, e.g. 1 or -1, yields only an "atsp_service_error" entry; only 0
            // yields a map with "status" set to 0.
            if(status != 0){
                result.put("atsp_service_error", new Error("delete_devicetoken_failed", "Delete devicetoken failed"));
                return result;

            }

            result.put("status", status);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
