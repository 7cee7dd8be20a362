/*
 * Sends a DELETE for one vehicle's notification and reports whether the server accepted it.
 * getRequest combines the ${vin} placeholder, the shared service user's access token and a body
 * naming the notification's value. processJson checks only the numeric status, and both steps pass
 * failures on unchanged through sneakyThrow.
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
 * This {@code HttpCall} implementation defines the parameters used when deleting a
 * notification of a vehicle and parses the server's
 * responses to determine whether or not the operation succeeded.
 *
 */
public class DeleteNotificationCall extends HttpCall {
    private Vehicle vehicle = null;
    private NotificationProperty notificationProperty;

    public DeleteNotificationCall(Vehicle vehicle, NotificationProperty notificationProperty) {
        this.vehicle = vehicle;
        this.notificationProperty = notificationProperty;
    }

    @Override
    public String getCallName() {
        return "DeleteNotification";
    }

    @Override
    public HttpBase getRequest() {
        try {
            Map<String, String> vars = new HashMap();
            // The ${vin} token is paired with this vehicle's VIN for createRequest.
            vars.put("${vin}", vehicle.vin());
            return createRequest(Method.Delete, vars, AtspService2.sharedInstance().user().accessToken() , buildRequestBody());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap response = new HashMap();

            // Checked first because optInt returns 0 for a missing key, and 0 means success.
            if(!json.has("status")){
                throw new CallErrorMissingPropertyException("status");
            }

            int status = json.optInt("status");
            // A nonzero status gives only an atsp_service_error entry; 0 gives only status=0.
            if (status != 0) {
                response.put("atsp_service_error", new Error("delete_notification_failed", "Delete notification failed"));
            } else {
                response.put("status", status);
            }
            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Body is {"targets": [value]}: a one-element array holding the same value field that
     * AddNotificationCall sends.
     */
    private JSONObject buildRequestBody() {
        JSONObject json = new JSONObject();        
        try {
        	JSONArray targetsjsonarray = new JSONArray();
        	targetsjsonarray.put(notificationProperty.getValue());
            json.put("targets", targetsjsonarray);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return json;
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased cast: the throwable leaves unchanged, and the RuntimeException return type lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
