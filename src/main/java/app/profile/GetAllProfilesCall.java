/*
 * Fetches all profiles of a vehicle with a GET keyed by VIN and the user's access token, then
 * parses the response into a list of profile objects. Each element is parsed by a ProfileParser
 * created with the same vehicle. The list is returned under "profiles".
 */
package app.profile;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllProfilesCall extends HttpCall
{
    private Vehicle vehicle;

    public GetAllProfilesCall(Vehicle vehicle)
    {
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName()
    {
        return "GetAllProfiles";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("${vin}", vehicle.vin());

        return createRequest(Method.Get, arguments, vehicle.user().accessToken(), null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json)
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        
        ArrayList<ProfileProperty> profiles = new ArrayList<ProfileProperty>();
        // A response without "profiles" yields an empty list rather than an exception.
        JSONArray array = json.has("profiles") ? json.getJSONArray("profiles") : new JSONArray();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped; for example, [{...}, 5, {...}]
            // produces two profiles.
            if (obj == null) continue;
            ProfileProperty profile = (ProfileProperty) new parser.ProfileParser(vehicle).parse(obj);
            profiles.add(profile);
        }
        properties.put("profiles",profiles);

        return properties;
    }
}
