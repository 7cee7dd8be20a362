/*
 * Sends a POST that registers a notification for one vehicle and turns the server's reply into a
 * result map. getRequest combines the vehicle's VIN, the shared service user's access token and a
 * JSON body built from the notification property. processJson reads only the numeric status. Both
 * steps pass any throwable on unchanged through sneakyThrow, so a missing status reaches the
 * caller as CallErrorMissingPropertyException.
 */
package app.request;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This {@code HttpCall} implementation defines the parameters used when adding a new
 * notification for a vehicle and parses the server's responses to determine
 * whether or not the operation succeeded.
 *
 */
public class AddNotificationCall extends HttpCall {

    private Vehicle vehicle = null;
    private NotificationProperty notificationProperty;

    public AddNotificationCall(Vehicle vehicle, NotificationProperty notificationProperty) {
        this.vehicle = vehicle;
        this.notificationProperty = notificationProperty;
    }

    @Override
    public String getCallName() {
        return "AddNotification";
    }

    @Override
    public HttpBase getRequest() {
        try {
            // Placeholder map handed to createRequest, pairing the ${vin} token with this
            // vehicle's VIN.
            Map<String, String> vars = new HashMap();
            vars.put("${vin}", vehicle.vin());
            return createRequest(Method.Post, vars, AtspService2.sharedInstance().user().accessToken() , buildRequestBody());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap response = new HashMap();

            // The presence check matters because optInt yields 0 for a missing key, and 0 is the
            // success code, so without it an empty reply would read as success.
            if(!json.has("status")){
                throw new CallErrorMissingPropertyException("status");
            }

            int status = json.optInt("status");
            // A nonzero status, e.g. 3, gives a map holding only an atsp_service_error entry;
            // status 0 gives a map holding only status=0.
            if (status != 0) {
                response.put("atsp_service_error", new Error("add_notification_failed", "Add notification failed"));
            } else {
                response.put("status", status);
            }
            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Builds {"notifications": {channel, value, services, firstName, lastName, isoPhoneCode}},
     * where isoPhoneCode is added only when the country code is non-null and non-empty.
     */
    private JSONObject buildRequestBody() {
        JSONObject json = new JSONObject();        
        try {
            JSONObject notifications = new JSONObject();
            notifications.put("channel", notificationProperty.getNotificationChannelID());
            notifications.put("value", notificationProperty.getValue());
            notifications.put("services", new JSONArray(notificationProperty.getNotificationServiceIDs()));
            notifications.put("firstName", notificationProperty.getFirstName());
            notifications.put("lastName", notificationProperty.getLastName());
            if(notificationProperty.getISDCountryCode() != null && !notificationProperty.getISDCountryCode().isEmpty())
                notifications.put("isoPhoneCode", notificationProperty.getISDCountryCode());
            
            json.put("notifications", notifications);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }

        return json;
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t) so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
