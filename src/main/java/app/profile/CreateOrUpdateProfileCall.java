/*
 * Builds and interprets one HTTP call that creates or updates a named profile for a vehicle. The
 * constructor stores the vehicle and profile. getRequest later reads the vehicle's VIN and user
 * access token and the profile's name, action and feature categories, and chooses POST for Create
 * or PUT for Update, with a body from buildOptions. processJson then reduces the response to a map
 * holding either the status or an error entry under "atsp_service_error".
 */
package app.profile;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOrUpdateProfileCall extends HttpCall
{
    private Vehicle vehicle;
    private ProfileProperty profile;

    public CreateOrUpdateProfileCall(Vehicle vehicle, ProfileProperty profile)
    {
        this.vehicle = vehicle;
        this.profile = profile;
    }

    /**
     * Flattens every feature across all categories into one "options" array of objects, with the
     * key as a string under "cn" and the selected value under "cv". For example, a feature with
     * key 7 yields {"cn":"7","cv":...}. The grouping by category is not kept in the output.
     */
    private JSONObject buildOptions()
    {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (ArrayList<ProfileProperty.Feature> items : profile.categories().values())
            {
                for (ProfileProperty.Feature feature : items)
                {
                    JSONObject obj = new JSONObject();
                    obj.put("cn",Integer.toString(feature.key()));
                    obj.put("cv",feature.selected());
                    array.put(obj);
                }
            }
            json.put("options",array);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logException(ex);
        }

        return json;
    }

    @Override
    public String getCallName()
    {
        return "CreateOrUpdateProfile";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        // Placeholder keys handed to createRequest together with the HTTP method and the access
        // token.
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("${vin}", vehicle.vin());
        arguments.put("${profile_name}", profile.name());
 
        if (profile.getAction() == VehicleProperty.Action.Create)
        {
            return createRequest(Method.Post, arguments, vehicle.user().accessToken(), buildOptions());
        }
        else if (profile.getAction() == VehicleProperty.Action.Update) {
             return createRequest(Method.Put, arguments, vehicle.user().accessToken(), buildOptions());
        }

        // Actions other than Create and Update produce no request.
        return null;
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json)
    {
        HashMap<String, Object> properties = new HashMap<>();
        // This local holds the response object and hides the profile field of the same name.
        JSONObject profile = json.optJSONObject("ROProfileResponse");
        if (profile == null) throw new CallErrorMissingPropertyException("ROProfileResponse");
        
        String status = profile.optString("status", null);
        if (status == null) throw new CallErrorMissingPropertyException("status");

        // The comparison ignores case, so "SUCCESS" and "Success" both count as success; any other
        // value produces the error entry.
        if (!status.toLowerCase().equals("success"))
        {
            properties.put("atsp_service_error",new com.valrira.atsp.service.model.exception.Error("create_profile_failed",profile.optString("errorDescription"),profile.optString("errorCode")));
            return properties;
        }

        properties.put("status",status);
        return properties;
    }
}
