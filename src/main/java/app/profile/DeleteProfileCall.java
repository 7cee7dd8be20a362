/*
 * Builds an HTTP DELETE for one named profile of a vehicle, with no body. It uses the VIN and
 * profile name as placeholder arguments and the vehicle user's access token. processJson turns the
 * response into a map holding either the status or a fixed "delete_profile_failed" error under
 * "atsp_service_error".
 */
package app.profile;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class DeleteProfileCall extends HttpCall
{
    private Vehicle vehicle;
    private ProfileProperty profile;

    public DeleteProfileCall(Vehicle vehicle, ProfileProperty profile)
    {
        this.vehicle = vehicle;
        this.profile = profile;
    }

    @Override
    public String getCallName()
    {
        return "DeleteProfile";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("${vin}", vehicle.vin());
        arguments.put("${profile_name}", profile.name());

        return createRequest(Method.Delete, arguments, vehicle.user().accessToken(), null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json)
    {
        HashMap<String, Object> properties = new HashMap<>();
        JSONObject profile = json.optJSONObject("ROProfileResponse");
        // A missing response object is reported as a format error rather than as a missing
        // property.
        if (profile == null) throw new CallErrorInvalidFormatException();
        
        // Without a default, optString gives an empty string when "status" is absent, so a missing
        // status falls into the error branch below.
        String status = profile.optString("status");
     
        if ( (status == null) || !status.toLowerCase().equals("success")) {
            properties.put("atsp_service_error", new com.valrira.atsp.service.model.exception.Error("delete_profile_failed","delete_profile_failed"));
            return properties;
        }

        properties.put("status",status);
        return properties;
    }
}
