/*
 * Registers a push token for one vehicle. getRequest posts the token, with the vehicle's VIN in
 * the URL fields and the owner's account details in the body. processJson only logs the reply and
 * returns an empty map.
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class SendDeviceTokenCall extends HttpCall {

    private String token;
    private Vehicle vehicle;

    public SendDeviceTokenCall(String token, Vehicle vehicle) {
        this.token = token;
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "SendDeviceToken";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap<>();
        // vehicle.vin() and vehicle.user() are read without checks, so the vehicle and its user
        // must be set before getRequest runs.
        urlFields.put("${vin}", vehicle.vin());

        JSONObject jsonBody = new JSONObject();
        // Primary ownership is sent as the string "Y" or "N", not as a JSON boolean.
        jsonBody.put("primary", vehicle.userIsPrimary() ? "Y" : "N");
        jsonBody.put("accountDN", vehicle.user().accountDN());
        jsonBody.put("channel", "GOOGLE");
        jsonBody.put("value", token);

        // The user's refresh token, not the access token, is passed as the request token here.
        return createRequest(Method.Post, urlFields, vehicle.user().refreshToken(), jsonBody);
    }

    @Override
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();

        // A null reply is tolerated; either way the caller gets an empty map.
        if (json != null) {
            Utility.log("send device token response = " + json.toString());
        }

        return response;
    }
}
