package parser;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one preset profile of the backend's list: {"id", "name", "isActivated", "isDefault",
 * "options": [{"category", "cn", "label", "cv", "options": [{"cv", "label"}]}]} - the same options
 * ("cn" key, "cv" selected) a profile is saved with, each with the values it can take. The one named "snapshot" holds the vehicle's current settings.
 */
public class ProfileParser {
    private final Vehicle vehicle;

    public ProfileParser(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public VehicleProperty parse(JSONObject json) {
        ProfileProperty profile = new ProfileProperty(vehicle, json.optLong("id"), json.optString("name"),
                json.optBoolean("isActivated"), json.optBoolean("isDefault"), "snapshot".equalsIgnoreCase(json.optString("name")));
        JSONArray options = json.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (option == null) {
                    continue;
                }
                ProfileProperty.Feature feature = new ProfileProperty.Feature(option.optString("label"), option.optInt("cn"));
                feature.setSelected(option.optInt("cv"));
                JSONArray values = option.optJSONArray("options");
                for (int j = 0; values != null && j < values.length(); j++) {
                    feature.addOption(values.optJSONObject(j).optInt("cv"), values.optJSONObject(j).optString("label"));
                }
                profile.addFeature(option.optString("category", "general"), feature);
            }
        }
        return profile;
    }
}
