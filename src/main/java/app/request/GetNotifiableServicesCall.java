/*
 * Fetches the services that a vehicle's notifications can be tied to and returns them as
 * NotifiableServices objects under the key notifiableservices. getRequest sends a GET with the
 * ${vin} placeholder and the shared service user's access token. processJson first requires a
 * numeric status of 0, then builds one service per array entry. Any missing required key throws
 * CallErrorMissingPropertyException through sneakyThrow, so the caller gets either the full list
 * or an exception.
 */
package app.request;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This {@code HttpCall} implementation defines the parameters used when retrieving
 * the list of services that can be associated with a notification and parses
 * the server's response into a List of {@code NotifiableServices} objects.
 *
 */
public class GetNotifiableServicesCall extends HttpCall {

    private Vehicle vehicle = null;
    
    public GetNotifiableServicesCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetNotifiableServices";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> vars = new HashMap();
            // The ${vin} token is paired with this vehicle's VIN for createRequest.
            vars.put("${vin}", vehicle.vin());
            return createRequest(Method.Get, vars, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap response = new HashMap();

            // Needed because optInt would report a missing status as 0, which is the success code.
            if (!json.has("status")) {
                throw new CallErrorMissingPropertyException("status");
            }

            int status = json.optInt("status");
            // A nonzero status gives a map holding only an atsp_service_error entry.
            if (status != 0) {
                response.put("atsp_service_error", new Error("get_notifiable_services_failed", "Get notifiable services failed"));
            } else {
                ArrayList<NotificationProperty.NotifiableServices> notifiableServices = new ArrayList<NotificationProperty.NotifiableServices>();
                // getJSONArray throws JSONException when services is missing or is not an array,
                // and that exception leaves through sneakyThrow unchanged.
                JSONArray services = json.getJSONArray("services");
                if(services != null) {
                    for (int i = 0; i < services.length(); i++) {
                        JSONObject obj = services.getJSONObject(i);
                        // id and name are required in every entry; one missing key fails the whole
                        // call.
                        if (!obj.has("id")) {
                            throw new CallErrorMissingPropertyException("id");
                        }
                        if (!obj.has("name")) {
                            throw new CallErrorMissingPropertyException("name");
                        }
                        // Unlike channel IDs, the service id is kept as a string, so {"id": 7}
                        // gives "7" via optString.
                        String id = obj.optString("id");
                        String name = obj.optString("name");
                        // displayName is optional; optString returns an empty string when it is
                        // absent.
                        String displayName = obj.optString("displayName");
                        NotificationProperty.NotifiableServices service = new NotificationProperty.NotifiableServices();
                        service.setID(id);
                        service.setName(name);
                        service.setDisplayName(displayName);
                        notifiableServices.add(service);
                    }
                } else {
                    throw new CallErrorMissingPropertyException("services");
                }
                    
                response.put("notifiableservices", notifiableServices);
            }
            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
