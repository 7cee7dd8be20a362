/*
 * Builds and parses the remote call that creates a curfew setting for a vehicle. getRequest puts
 * the operation's VIN into the ${vin} placeholder and takes the signed-in user's access token. It
 * then posts the JSON body from buildBody, which holds the VIN, the operation name, the forced
 * flag, an optional PIN token, any operation data and a user agent. processJson passes responses
 * that carry an eventId to the base call. It checks and copies the operation fields of any other
 * response into a map.
 */
package curfew;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateUA;

import app.remoteoperation.RemoteOperationCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class CreateCurfewSettingRequest extends RemoteOperationCall {

    public CreateCurfewSettingRequest(final VehicleOperation vehicleOperation, String pinToken, boolean forced) {
        super(vehicleOperation, pinToken, forced);
    }

    /**
     * Fields are added one after another, so a failure part way through leaves only the earlier
     * fields in the body.
     */
    protected JSONObject buildBody() {
        final JSONObject json = new JSONObject();
        try {
            json.put("vin", vehicleOperation.getVehicle().vin());
            json.put("operation", vehicleOperation.getOperationName());
            // The flag is sent as the text "true" or "false", not as a JSON boolean.
            json.put("forced", forced ? "true" : "false");
            if (pinToken != null) {
                json.put("pinToken", pinToken);
            }
            // Operation data is attached only when the response map has entries. Utility supplies
            // both the key and the value, and a null value leaves the key out.
            if ((vehicleOperation.getResponseMap() != null) && (vehicleOperation.getResponseMap().isEmpty() == false)) {
                final String key = Utility.getDataKeyForVehicleOperation(vehicleOperation);
                final Object data = Utility.getDataForVehicleOperation(vehicleOperation);
                if (data != null) {
                    json.put(key, data);
                }
            }

            // A null user agent leaves the field out of the body.
            Object userAgent = new FieldDelegateUA(vehicleOperation).getValue();
            if (userAgent != null) {
                json.put("userAgent", userAgent);
            }
        } catch (Exception ex) {
            // A payload that could not be built fails the call; any other failure is only logged,
            // and the partly filled body is still returned and sent.
            ex.printStackTrace();
            Utility.logException(ex);
            if (ex instanceof IllegalStateException) throw (IllegalStateException) ex;
        }
        return json;
    }

    @Override
    public String getCallName() {
        return "CreateCurfewSetting";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        final Map<String, String> replaceVars = new HashMap<String, String>();
        replaceVars.put("${vin}", vehicleOperation.getVehicle().vin());

        // An empty token is passed, not null, when there is no signed-in user or the user has no
        // access token.
        String appToken = (AtspService2.sharedInstance().user() == null || AtspService2.sharedInstance().user().accessToken() == null) ? "" : AtspService2.sharedInstance().user().accessToken();

        // buildBody runs on each getRequest call, so every request carries a body built from the
        // operation's current state.
        return createRequest(HttpCall.Method.Post, replaceVars, appToken, buildBody());
    }


    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject jsonObject) {
        // Responses carrying an event id are handled by the base call
        if (jsonObject.has("eventId") == true) {
            return super.processJson(jsonObject);
        } else {
            HashMap responseMap = new HashMap();
            String RESPONSE_OPERATION_TYPE = "operationType";
            String RESPONSE_STATE = "state";
            final String MQTT_RESPONSE_RESULT = "result";
            final String RESPONSE_VIN = "vin";

            // operationType, vin and result are required and are checked in that order, so a
            // response missing several of them reports the first one. state is copied only when it
            // is present.
            if (jsonObject.has(RESPONSE_OPERATION_TYPE) == false) {
                throw new CallErrorMissingPropertyException(RESPONSE_OPERATION_TYPE);
            }
            if (jsonObject.has(RESPONSE_VIN) == false) {
                throw new CallErrorMissingPropertyException(RESPONSE_VIN);
            }
            if (jsonObject.has(MQTT_RESPONSE_RESULT) == false) {
                throw new CallErrorMissingPropertyException(MQTT_RESPONSE_RESULT);
            }
            responseMap.put(RESPONSE_VIN, jsonObject.optString(RESPONSE_VIN));
            responseMap.put(MQTT_RESPONSE_RESULT, jsonObject.optString(MQTT_RESPONSE_RESULT));
            responseMap.put(RESPONSE_OPERATION_TYPE, jsonObject.optString(RESPONSE_OPERATION_TYPE));
            if (jsonObject.has(RESPONSE_STATE) == true) {
                responseMap.put(RESPONSE_STATE, jsonObject.optString(RESPONSE_STATE));
            }
            return responseMap;
        }
    }

}
