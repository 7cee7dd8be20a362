/*
 * Builds and interprets the POST request that starts or stops vehicle charging as a remote
 * operation, on top of the base remote-operation call. getRequest fills the ${vin} placeholder,
 * takes the access token from the shared service user and attaches the body from buildBody.
 * processJson checks that the reply echoes this call's VIN and operation, then flattens its nested
 * data object into a map. Failures while building the body or parsing the reply are logged and not
 * rethrown, so callers get a partial body or an empty map instead of an exception.
 */
package app.remoteoperation;

import com.valrira.atsp.service.AtspService;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateUA;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class ChargingStartStopCall extends RemoteOperationCall
{
    /**
     * These public fields hide the superclass fields of the same names; the constructor sets both
     * copies, and the methods in this class read only these.
     */
    public VehicleOperation vehicleOperation;
    public String pinToken;
    public boolean forced;

    public ChargingStartStopCall(VehicleOperation vehicleOperation, String pinToken, boolean forced)  {
        super(vehicleOperation, pinToken, forced);
        this.vehicleOperation = vehicleOperation;
        this.pinToken = pinToken;
        this.forced = forced;
    }

    @Override
    public VehicleOperation getVehicleOperation() {
        return vehicleOperation;
    }

    @Override
    public String getCallName()
    {
        return "PerformChargingStartAndStopRO";
    }

    @Override
    public Error validate() {
        // With no operation attached, null is returned without delegating.
        if (vehicleOperation == null) return null;
        return vehicleOperation.validate();
    }

    private JSONObject buildBody()
    {
        JSONObject body = new JSONObject();

        try {
            body.put("vin", vehicleOperation.getVehicle().vin());

            body.put("operation", vehicleOperation.getOperationName());
            // Unlike the base call, the body carries a numeric operationType of 1 next to the
            // operation name and sends no forced flag.
            body.put("operationType", 1);

            if (pinToken != null) {
                body.put("pinToken", pinToken);
            }

            // Arguments are attached only when the operation's response map has entries; the
            // helper picks both key and value, and a null value leaves the key out.
            if (vehicleOperation.getResponseMap() != null &&
                    !vehicleOperation.getResponseMap().isEmpty()) {
                String dataKey = Utility.getDataKeyForVehicleOperation(vehicleOperation);
                Object argsJson = Utility.getDataForVehicleOperation(vehicleOperation);
                if (argsJson != null) body.put(dataKey, argsJson);
            }

            FieldDelegateUA delegate = new FieldDelegateUA(vehicleOperation);

            Object obj = delegate.getValue();
            if (obj != null) {
                body.put("userAgent", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }

        return body;
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        Map<String, String> urlParams = new HashMap<>();
        // The operation and its vehicle are read with no null check, so both must be set before a
        // request is built.
        urlParams.put("${vin}", vehicleOperation.getVehicle().vin());

        return createRequest(Method.Post, urlParams, AtspService.sharedInstance().user().accessToken(), buildBody());
    }

    @Override
    public HashMap processJson(JSONObject response)
    {
        HashMap<String, Object> data = new HashMap<>();

        try {
            // The missing-property exception is thrown inside the try, so it is only logged and
            // the caller receives an empty map. A data value that is absent or not an object ends
            // the same way.
            if(! response.has("correlationId")) throw new CallErrorMissingPropertyException("correlationId");

            JSONObject responseData = response.getJSONObject("data");

            // optString gives an empty string for an absent key, so a reply without these fields
            // fails the check below instead of throwing.
            String vin_ = responseData.optString("vin");
            String operationType_ = responseData.optString("operationType");

            // The operation name is compared with data.operationType, ignoring case and
            // surrounding spaces; on mismatch the map holds only the error entry.
            if (!(vin_.trim().equalsIgnoreCase(vehicleOperation.getVehicle().vin())) ||
                    (!(operationType_.trim().equalsIgnoreCase(vehicleOperation.getOperationName()))))
            {
                Error error = new Error("ro_failed_vin_roname_mismatch", "Vin Mismatch || RO Mismatch");
                data.put("atsp_service_error", error);
                return data;
            }

            // The top-level correlationId is exposed under eventId, the key the other calls fill
            // from their replies' eventId.
            data.put("eventId", response.optString("correlationId"));
            data.put("vin", responseData.optString("vin"));

            data.put("statusTimestamp", responseData.optString("statusTimestamp"));
            data.put("operationType", operationType_);
            // startTime is read from startTimestamp and status from responseStatus inside data.
            data.put("startTime", responseData.optString("startTimestamp"));
            data.put("status", responseData.optString("responseStatus"));


        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }

        return data;
    }
}
