/*
 * Issues a GET for a vehicle's curfew settings. It puts the VIN of the vehicle given at
 * construction into the ${vin} placeholder and sends the signed-in user's access token with no
 * body.
 */
package curfew;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import app.remote.requests.GetCurfewsCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class GetCurfewSettingRequest extends GetCurfewsCall {

    /**
     * Holds the constructor's vehicle; getRequest reads it for the VIN.
     */
    Vehicle _vehicle2;

    public GetCurfewSettingRequest(final Vehicle vehicle) {
        super(vehicle);
        _vehicle2 = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetCurfewSetting";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        final Map<String, String> replaceVars = new HashMap<String, String>();
        replaceVars.put("${vin}", _vehicle2.vin());

        // An empty token is sent when no user or access token is available.
        String appToken = (AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().accessToken() == null) ? "" : AtspService2.sharedInstance().user().accessToken();
        return createRequest(HttpCall.Method.Get, replaceVars, appToken, null);
    }

}
