package servicemode;

import com.valrira.atsp.service.model.Vehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one service mode of a vehicle's configuration, {"mode": 0|1, "services": [names]}, into
 * the names of the operations the mode blocks while it is on: the listed services for mode 0, the
 * vehicle's other operations for mode 1 (the list then names what stays allowed).
 */
public class ServiceModeParser {
    private final Vehicle vehicle;

    public ServiceModeParser(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String[] parse(JSONObject mode) {
        List<String> listed = new ArrayList<>();
        if (mode == null) {
            return new String[0];
        }
        JSONArray services = mode.optJSONArray("services");
        if (services != null) {
            for (int i = 0; i < services.length(); i++) {
                String name = services.optString(i, "").trim();
                if (!name.isEmpty()) {
                    listed.add(name);
                }
            }
        }
        if (mode.optInt("mode", 0) != 1) {
            return listed.toArray(new String[0]);
        }
        List<String> allowed = new ArrayList<>();
        for (String name : listed) {
            allowed.add(name.toLowerCase(Locale.ROOT));
        }
        List<String> blocked = new ArrayList<>();
        for (String operation : vehicle.getOperationNames()) {
            if (!allowed.contains(operation.toLowerCase(Locale.ROOT))) {
                blocked.add(operation);
            }
        }
        return blocked.toArray(new String[0]);
    }

    /**
     * Same as parse.
     */
    public String[] parseStates(JSONObject mode) {
        return parse(mode);
    }
}
