/*
 * Sends a PUT that updates one notification setting for a vehicle, and turns the JSON reply into a
 * result map. getRequest fills ${vin} from the vehicle but takes the access token from the shared
 * service's current user, then attaches the body from buildRequestBody; processJson checks the
 * numeric status field.
 */
package app.request;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateNotificationCall extends HttpCall{
	
	private NotificationProperty notification;
	private Vehicle vehicle;
	
	public UpdateNotificationCall(Vehicle vehicle, NotificationProperty notification) {
		this.vehicle = vehicle;
		this.notification =notification;
	}
	
	/**
	 * Builds "notifications" as a single object, not an array; since that object is put into json
	 * last, any exception while reading the notification leaves the body as an empty object.
	 */
	private JSONObject buildRequestBody(){
		
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonNotification = new JSONObject();
			jsonNotification.put("channel", notification.getNotificationChannelID());
			jsonNotification.put("value", notification.getValue());
			jsonNotification.put("services", new JSONArray(notification.getNotificationServiceIDs()));
            jsonNotification.put("firstName", notification.getFirstName());
            jsonNotification.put("lastName", notification.getLastName());

            // The phone code and the new value are sent only when present: the code when
            // non-empty, the new value when not blank after trimming, though it is sent untrimmed.
            if(notification.getISDCountryCode()!=null && !notification.getISDCountryCode().isEmpty())
                jsonNotification.put("isoPhoneCode", notification.getISDCountryCode());
			
			if(notification.getNewValue()!=null && !notification.getNewValue().trim().isEmpty())
				jsonNotification.put("newValue", notification.getNewValue());
			
			json.put("notifications", jsonNotification);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.logException(e);
		}
		
		return json;
	}

	@Override
	public String getCallName() {
		return "UpdateNotification";
	}

	@Override
	@SneakyThrows
	public HttpBase getRequest() {
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("${vin}", vehicle.vin());
		
		return this.createRequest(	Method.Put, 
									params,
									AtspService2.sharedInstance().user().accessToken(),
									buildRequestBody());
	}

	@Override
	@SneakyThrows
	public HashMap processJson(JSONObject json) {
		
		HashMap map = new HashMap();
		if(!json.has("status"))
			throw new CallErrorMissingPropertyException("status");

		int status = json.optInt("status");
		
		if (status!=0) {
            map.put("atsp_service_error", new Error("update_notification_failed", "Update notifications failed"));
            return map;
        }

		// On success the map holds status as the integer 0 and, when the reply has it, statusCode
		// as a string.
		if(json.has("statusCode"))
			map.put("statusCode", json.optString("statusCode"));
		
		map.put("status", status);

		return map;
	}

}
