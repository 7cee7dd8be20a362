/*
 * Reads one vehicle's privacy mode with a GET request authorised by the given user's token, and
 * wraps the reply in a PrivacyProperty under "privacy". The user passed to the constructor
 * supplies the token, instead of the shared service's current user. processJson does not check the
 * reply's "operation" field; it needs only the "dt" object.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.property.PrivacyProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPrivacyModeCall extends HttpCall {

    private Vehicle vehicle;

    private UserAccount user;

    public GetPrivacyModeCall(UserAccount user, Vehicle vehicle) {
        this.user = user;
        this.vehicle = vehicle;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            params.put("${operation}", RemoteOperationConstants.OperationName.RemotePrivacyMode.toString());
            // sneakyThrow never returns; the "throw" keyword only satisfies the compiler, and the
            // caught exception reaches the caller unchanged.
            return this.createRequest(HttpCall.Method.Get, params, user.accessToken(), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallName() {
        return "GetPrivacyMode";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();

            JSONObject dt = json.optJSONObject("dt");
            if(dt == null){
                throw new CallErrorMissingPropertyException("dt");
            }

            // The flag is true only when "privacy" is the text "0"; a missing value reads as ""
            // and so gives false, as does "1".
            boolean privacy = dt.optString("privacy").equals("0");
            result.put("privacy", new PrivacyProperty(vehicle, privacy));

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
