/*
 * Fetches one vehicle's curfew alerts with a GET request and turns the reply into an array of
 * CurfewAlertProperty objects. getRequest fills the "${vin}" and "${operation}" placeholders and
 * uses the access token of the shared service's current user. processJson first checks that the
 * reply's "operation" names the curfew operation, then converts each object in "dt" into one
 * curfew, keeping their order, and returns them under "curfews". Missing required fields are
 * thrown as CallErrorMissingPropertyException, while an operation mismatch is returned as an error
 * entry instead.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCurfewsCall extends HttpCall {

    private Vehicle vehicle;

    public GetCurfewsCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("${vin}", vehicle.vin());
            params.put("${operation}", RemoteOperationConstants.OperationName.RemoteCurfew.toString());
            return this.createRequest(HttpCall.Method.Get, params, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the "throw" keyword only satisfies the compiler, and the
            // caught exception propagates as it was.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallName() {
        return "GetCurfews";
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap result = new HashMap();


            if(!json.has("operation")){
                throw new CallErrorMissingPropertyException("operation");
            }

            // A reply for another operation is not thrown; the caller gets a map whose only entry
            // is "atsp_service_error".
            if(!json.optString("operation").equals(RemoteOperationConstants.OperationName.RemoteCurfew.toString())){
                Error error = new Error("invalid_response_for_request", "Response does not match request.");
                result.put("atsp_service_error", error);
                return result;
            }

            List<CurfewAlertProperty> curfews = new ArrayList<CurfewAlertProperty>();

            JSONArray array = json.optJSONArray("dt");
            if(array == null){
                throw new CallErrorMissingPropertyException("dt");
            }

            // An empty "dt" array gives an empty curfews array rather than an error.
            for(int i = 0; i < array.length(); i++){
                JSONObject obj = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped silently, but an object missing
                // any of the six keys checked below aborts the whole parse.
                if(obj == null){
                    continue;
                }

                if(!obj.has("ss")){
                    throw new CallErrorMissingPropertyException("ss");
                }

                if (!obj.has("curid")){
                    throw new CallErrorMissingPropertyException("curid");
                }

                if (!obj.has("cnm")){
                    throw new CallErrorMissingPropertyException("cnm");
                }

                if (!obj.has("st")){
                    throw new CallErrorMissingPropertyException("st");
                }

                if (!obj.has("dur")){
                    throw new CallErrorMissingPropertyException("dur");
                }

                if (!obj.has("days")){
                    throw new CallErrorMissingPropertyException("days");
                }

                int ss = obj.optInt("ss");
                // The id is hexadecimal text, e.g. "1a" gives 26; non-hex text throws
                // NumberFormatException, which is rethrown to the caller.
                Long id = Long.parseLong(obj.optString("curid"), 16);
                String name = obj.optString("cnm");
                Date startTime = Utility.dateTimeWithNanoFromUnixTimestampString(obj.getString("st"));
                double duration = obj.optDouble("dur");
                JSONArray daysArray = obj.optJSONArray("days");
                List<CurfewAlertProperty.Day> daysList = new ArrayList<CurfewAlertProperty.Day>();
                // Each entry of "days" is converted by Day.parse in order; if "days" is present
                // but not an array, the curfew gets an empty day list.
                if (daysArray != null) {
                    for (int j = 0; j < daysArray.length(); j++) {
                        daysList.add(CurfewAlertProperty.Day.parse(daysArray.getString(j)));
                    }
                }

                // The array is sized to the list so toArray fills it in place instead of
                // allocating another.
                CurfewAlertProperty.Day[] daysArr = new CurfewAlertProperty.Day[daysList.size()];
                daysList.toArray(daysArr);

                CurfewAlertProperty curfew = new CurfewAlertProperty(vehicle, id, name, startTime, duration, daysArr);
                // The status is applied after construction, taken from the integer "ss".
                curfew.setStatus(CurfewAlertProperty.Status.fromInt(ss));

                curfews.add(curfew);
            }

            CurfewAlertProperty[] curfewAlerts = new CurfewAlertProperty[curfews.size()];
            curfews.toArray(curfewAlerts);
            result.put("curfews", curfewAlerts);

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
