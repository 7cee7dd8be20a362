/*
 * Fetches the notifications registered for one vehicle and rebuilds each as a
 * NotificationProperty, returning them as a list under the key notifications. getRequest sends a
 * GET with the ${vin} placeholder and the shared service user's token. processJson validates the
 * status, then each entry's required keys, before copying any fields. The fields it reads are the
 * ones AddNotificationCall sends, plus default. Any missing key throws
 * CallErrorMissingPropertyException through sneakyThrow and discards the entries already built.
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
 * This {@code HttpCall} implementation defines the parameters used when
 * retrieving the notifications of a vehicle and parses the
 * server's response into a List of {@code NotificationProperty} objects.
 *
 */
public class GetNotificationsCall extends HttpCall {
    private Vehicle vehicle = null;
    private NotificationProperty notificationProperty;

    public GetNotificationsCall(Vehicle vehicle, NotificationProperty notificationProperty) {
        this.vehicle = vehicle;
        this.notificationProperty = notificationProperty;
    }

    @Override
    public String getCallName() {
        return "GetNotifications";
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

            // Required because optInt treats a missing status as 0, the success code.
            if (!json.has("status")) {
                throw new CallErrorMissingPropertyException("status");
            }

            int status = json.optInt("status");
            // A nonzero status yields only an atsp_service_error entry, with no notifications
            // list.
            if (status != 0) {
                response.put("atsp_service_error", new Error("get_notifications_failed", "Get notifications failed"));
            } else {
                ArrayList notifications = new ArrayList<NotificationProperty>();
                JSONArray jnotifications = json.optJSONArray("notifications");
                // An empty notifications array yields an empty list; a missing or non-array value
                // throws.
                if(jnotifications != null) {
                    for (int i = 0; i < jnotifications.length(); i++) {
                        JSONObject obj = jnotifications.optJSONObject(i);
                        
                        // Six keys are required per entry. isoPhoneCode is the only optional key
                        // read below.
                        if(!obj.has("default")){
                            throw new CallErrorMissingPropertyException("default");
                        }
                        if(!obj.has("channel")){
                            throw new CallErrorMissingPropertyException("channel");
                        }
                        if(!obj.has("value")){
                            throw new CallErrorMissingPropertyException("value");
                        }
                        if(!obj.has("services")){
                            throw new CallErrorMissingPropertyException("services");
                        }
                        if(!obj.has("firstName")){
                            throw new CallErrorMissingPropertyException("firstName");
                        }
                        if(!obj.has("lastName")){
                            throw new CallErrorMissingPropertyException("lastName");
                        }
                        
                        // optBoolean gives false unless the value is a boolean or a true/false
                        // string.
                        boolean isDefault = obj.optBoolean("default");
                        int channelID = obj.optInt("channel");
                        String value = obj.optString("value");
                        String firstName = obj.optString("firstName");
                        String lastName = obj.optString("lastName");
                        // optString yields an empty string when isoPhoneCode is absent, so the
                        // country code is set to "" instead of being left unset.
                        String ISOPhoneCode = obj.optString("isoPhoneCode");

                        // Each entry gets its own property bound to this call's vehicle. The local
                        // variable shadows the field of the same name.
                        NotificationProperty notificationProperty = new NotificationProperty(vehicle);
                        notificationProperty.setDefault(isDefault);
                        notificationProperty.setNotificationChannelID(channelID);
                        notificationProperty.setValue(value);
                        notificationProperty.setFirstName(firstName);
                        notificationProperty.setLastName(lastName);
                        notificationProperty.setISDCountryCode(ISOPhoneCode);
                        
                        // The services elements are copied one by one into a string list, so
                        // ["1","4"] gives a two-element list.
                        JSONArray serviceIDs = obj.optJSONArray("services");
                        ArrayList<String> arraylist = new ArrayList<>();
                        for(int iterator=0;iterator<serviceIDs.length();iterator++) {
                            arraylist.add((String) serviceIDs.opt(iterator));
                        }
                        notificationProperty.setNotificationServiceIDs(arraylist);
                        notifications.add(notificationProperty);
                    }
                } else {
                    throw new CallErrorMissingPropertyException("notifications");
                }
                
                // The list is stored even when empty, so a successful reply always carries the
                // notifications key.
                response.put("notifications", notifications);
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
