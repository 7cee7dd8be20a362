package app.remoteoperation;

import com.valrira.atsp.service.AtspService;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorInvalidResponseException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateUA;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClimateControlCall extends RemoteOperationCall
{
    /**
     * The fields assigned here are the inherited ones that super has already set, so these
     * assignments store the same values again.
     */
    public ClimateControlCall(VehicleOperation vehicleOperation, String pinToken, boolean forced) {
        super(vehicleOperation, pinToken, forced);
        this.vehicleOperation = vehicleOperation;
        this.pinToken = pinToken;
        this.forced = forced;
    }

    private JSONObject buildBody()
    {
        JSONObject body = new JSONObject();

        // Any exception, including a missing or mistyped "conditioningDefinition" or "schedule",
        // is logged and rethrown, so no partial body goes out.
        try {
            // The VIN goes out under vehicleId, where the base and charging calls use vin.
            body.put("vehicleId", vehicleOperation.getVehicle().vin());
            body.put("operation", vehicleOperation.getOperationName());
            body.put("operationType", 1);
            // The timestamp is the current epoch time in milliseconds, sent as a string.
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));

            if (pinToken != null) {
                body.put("pinToken", pinToken);
            }

            if (vehicleOperation.getResponseMap() != null &&
                    !vehicleOperation.getResponseMap().isEmpty()) {
                String dataKey = Utility.getDataKeyForVehicleOperation(vehicleOperation);
                // The cast assumes the operation data is a JSON object with a
                // conditioningDefinition array, and that each entry holds a schedule object.
                JSONObject argsJson = (JSONObject) Utility.getDataForVehicleOperation(vehicleOperation);
                if (argsJson != null) {
                    JSONArray jsonArray = (JSONArray) argsJson.get("conditioningDefinition");

                    // Numeric values are sent as whole-number strings, dropping any fractional part
                    for(int arrCount = 0; arrCount < jsonArray.length(); arrCount++)
                    {
                        JSONObject json_obj = jsonArray.getJSONObject(arrCount);

                        ((JSONObject) json_obj.get("schedule")).put("endTimeOfDay",
                                String.valueOf(
                                        ((JSONObject) json_obj.get("schedule")).getDouble("endTimeOfDay")
                                ).split("\\.")[0]);

                        ((JSONObject) json_obj.get("schedule")).put("serviceScheduleType",
                                String.valueOf(
                                        ((JSONObject) json_obj.get("schedule")).getDouble("serviceScheduleType")
                                ).split("\\.")[0]);
                        // These three fields use the stored value's toString rather than
                        // getDouble, so 22.5 becomes "22" and an integer 3 stays "3" with no parse
                        // step.
                        json_obj.put("conditioningAction", json_obj.get("conditioningAction").toString().split("\\.")[0]);
                        json_obj.put("conditioningStatus", json_obj.get("conditioningStatus").toString().split("\\.")[0]);
                        json_obj.put("frontTemperature", json_obj.get("frontTemperature").toString().split("\\.")[0]);
                    }
                    // The entries were rewritten in place, so the object put under dataKey carries
                    // their string forms.
                    body.put(dataKey, argsJson);
                }
            }

            FieldDelegateUA delegate = new FieldDelegateUA(vehicleOperation);

            Object obj = delegate.getValue();
            if (obj != null) {
                body.put("userAgent", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            throw new RuntimeException(e);
        }

        return body;
    }

    @Override
    public String getCallName()
    {
        return "PerformAMSClimateControlRO";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("${vin}", vehicleOperation.getVehicle().vin());

        return createRequest(Method.Post, urlParams, AtspService.sharedInstance().user().accessToken(), buildBody());
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject response)
    {
        HashMap<String, Object> data = new HashMap<>();

        // Each required key is checked first, and a missing one propagates out of this method
        // instead of being logged.
        if (! response.has("eventId")) throw new CallErrorMissingPropertyException("eventId");
        if (! response.has("vehicleId")) throw new CallErrorMissingPropertyException("vehicleId");
        if (! response.has("data")) throw new CallErrorMissingPropertyException("data");

        String vin_ = response.optString("vehicleId");
        int operationType = response.optInt("operationType");
        String operation = response.optString("operation");


        // The request goes out with operationType 1, but a matching reply must report 2. A reply
        // with the right VIN and operation that reports 1, or omits the field and reads as 0, is
        // treated as a mismatch.
        if (!(vin_.trim().equalsIgnoreCase(vehicleOperation.getVehicle().vin())) || (operationType != 2)
                || (!(operation.trim().equalsIgnoreCase(vehicleOperation.getOperationName())))) {
            Error error = new Error("ro_failed_vin_roname_mismatch", "Vin Mismatch || RO Mismatch");
            data.put("atsp_service_error", error);
            return data;
        }

        // The type of data is checked only after the identity check, so a mismatched reply returns
        // the error map even when data is malformed.
        if(!(response.get("data") instanceof JSONObject)) throw new CallErrorInvalidResponseException("PerformAMSClimateControlRO.data", "Not valid Response");

        JSONObject responseData = (JSONObject) response.get("data");
        // The status fields come from the nested data object, while eventId, vin and operation
        // come from the top level of the reply.
        data.put("status", responseData.optString("responseStatus"));
        data.put("reasonCode", responseData.optString("responseCode"));
        data.put("statusTimestamp", responseData.optString("statusTimestamp"));
        data.put("startTime", responseData.optString("status"));

        data.put("eventId", response.optString("eventId"));
        data.put("vin", response.optString("vehicleId"));
        data.put("operationType", response.optInt("operationType"));
        data.put("operation", response.optString("operation"));

        return data;
    }
}
