/*
 * Fetches the notification channels available to the current user and returns them as
 * NotifiableChannel objects under the key notifiablechannels. The request carries no placeholders
 * and no body, only the shared service user's access token. processJson is strict: a missing
 * status, a missing channels array, or a missing id or name in any entry throws
 * CallErrorMissingPropertyException through sneakyThrow, discarding the channels already read.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This {@code HttpCall} implementation defines the parameters used when retrieving
 * the notification channels and parses the server's response into a List of
 * {@code NotifiableChannel} objects.
 *
 */
public class GetNotifiableChannelsCall extends HttpCall {
    private Vehicle vehicle = null;

    public GetNotifiableChannelsCall(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String getCallName() {
        return "GetNotifiableChannels";
    }

    @Override
    public HttpBase getRequest() {
        try {
            // A null variable map is passed because this request uses no VIN or account
            // placeholder.
            return createRequest(Method.Get, null, AtspService2.sharedInstance().user().accessToken(), null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public HashMap processJson(JSONObject json) {
        try {
            HashMap response = new HashMap();

            if (!json.has("status")) {
                throw new CallErrorMissingPropertyException("status");
            }

            // optInt returns 0 for a missing key, hence the presence check above. A nonzero status
            // yields an atsp_service_error entry and no channel list.
            int status = json.optInt("status");
            if (status != 0) {
                response.put("atsp_service_error", new Error("get_notifiable_channels_failed", "Get notifiable channels failed"));
            } else {
                ArrayList<NotificationProperty.NotifiableChannel> notifiableChannels = new ArrayList<NotificationProperty.NotifiableChannel>();
                JSONArray channels = json.optJSONArray("channels");
                // An empty array is accepted and yields an empty list; a missing or non-array
                // channels value throws.
                if(channels != null) {
                    for (int i = 0; i < channels.length(); i++) {
                        // getJSONObject throws JSONException for an entry that is not an object,
                        // and that exception also propagates unchanged.
                        JSONObject obj = channels.getJSONObject(i);
                        if (!obj.has("id")) {
                            throw new CallErrorMissingPropertyException("id");
                        }
                        if (!obj.has("name")) {
                            throw new CallErrorMissingPropertyException("name");
                        }
                        // id is read as an int and name as a string, e.g. {"id": 2, "name": "x"}
                        // becomes a channel with ID 2 and name x.
                        int id = obj.optInt("id");
                        String name = obj.optString("name");
                        NotificationProperty.NotifiableChannel channel = new NotificationProperty.NotifiableChannel();
                        channel.setID(id);
                        channel.setName(name);
                        notifiableChannels.add(channel);
                    }
                } else {
                    throw new CallErrorMissingPropertyException("channels");
                }
                
                response.put("notifiablechannels", notifiableChannels);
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
