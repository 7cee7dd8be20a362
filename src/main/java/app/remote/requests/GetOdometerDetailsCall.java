/*
 * Requests one vehicle's odometer and usage history for a timezone, and condenses the reply's
 * "state" object into a result map. The "odo" array is reduced to a key-to-value map, the optional
 * history arrays are passed on as JSON text, and the "ods" code becomes a speed-unit label. After
 * the map is built, the reply's vin and "cst" timestamp are handed to the shared service, so a
 * successful parse also updates that service's vehicle status.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOdometerDetailsCall extends HttpCall {

    private Vehicle vehicle;
    public String timezone;

    public GetOdometerDetailsCall(Vehicle vehicle, String timezone) {
        this.vehicle = vehicle;
        this.timezone = timezone;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            // timezone must be non-null; an empty string is sent as "UTC".
            if(timezone.isEmpty())
                params.put("${timezone}", "UTC");
            else
                params.put("${timezone}", timezone);
            return this.createRequest(HttpCall.Method.Get, params, vehicle.user().accessToken(), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallName() {
        return "GetOdometerDetails";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();

            JSONObject stateJson = json.optJSONObject("state");
            if (stateJson == null) {
                throw new CallErrorMissingPropertyException("state");
            }

            JSONArray odoJson = stateJson.optJSONArray("odo");
            if (odoJson == null) {
                throw new CallErrorMissingPropertyException("odo");

            }
            String unit = stateJson.optString("ods");

            result.put("status", true);
            Map<String,String> OdometerMap = new HashMap<>();
            // diff holds the largest value accepted so far, starting at 0, so negative readings
            // are never kept.
            int diff = 0;
            for (int index = 0; index < odoJson.length(); ++index) {
                JSONObject list = odoJson.optJSONObject(index);
                if (list != null) {
                    Iterator it = list.keys();
                    while (it.hasNext()) {
                        String odoKey = (String) it.next();
                        String odoValue = list.optString(odoKey);
                        int odoValueInt = Integer.parseInt(odoValue);
                        // An entry is kept only if its value is at least every earlier accepted
                        // one, in the order arrays and keys are visited; e.g.
                        // [{"a":"5"},{"b":"3"},{"c":"7"}] keeps a=5 and c=7 but drops b. Values
                        // that are not integers make parseInt throw, which aborts the call.
                        if (odoValueInt >= diff) {
                            OdometerMap.put(odoKey, odoValue);
                            diff = odoValueInt;
                        }
                    }
                }
            }

            // The four optional history arrays are passed on as JSON text, not parsed; absent ones
            // add no key.
            JSONArray monthInfoJson = stateJson.optJSONArray("monthInfo");
            if (monthInfoJson != null) {
                result.put("monthInfo", monthInfoJson.toString());
            }

            JSONArray dayInfoJson = stateJson.optJSONArray("dayInfo");
            if (dayInfoJson != null) {
                result.put("dayInfo", dayInfoJson.toString());
            }

            JSONArray chargingHistoryJson = stateJson.optJSONArray("chargingHistory");
            if (chargingHistoryJson != null) {
                result.put("chargingHistory", chargingHistoryJson.toString());
            }

            JSONArray consumptionJson = stateJson.optJSONArray("consumption");
            if (consumptionJson != null) {
                result.put("consumption", consumptionJson.toString());
            }

            result.put("odometer", OdometerMap);

            // "0" maps to MPH and any other non-empty value to KMPH; a missing "ods" adds no
            // "unit" key.
            if((unit != null) && (!unit.equals(""))) {
                if (unit.equals("0"))
                    result.put("unit", "MPH");
                else
                    result.put("unit", "KMPH");
            }

            String vin = json.optString("vin");

            String timestamp = stateJson.optString("cst");
            // This call runs only when everything above succeeded, since an earlier exception
            // leaves the method first.
            AtspService2.sharedInstance().processVehicleStatus(vin,timestamp);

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
