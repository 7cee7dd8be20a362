package app.remoteoperation;

import com.valrira.atsp.service.AtspService;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateUA;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class RemoteOperationCall extends HttpCall
{
    /**
     * These fields are public; getRequest and processJson dereference vehicleOperation without
     * checks, so it must be set before they run.
     */
    public VehicleOperation vehicleOperation;
    public String pinToken;
    public boolean forced;

    public RemoteOperationCall(VehicleOperation vehicleOperation, String pinToken, boolean forced) {
        this.vehicleOperation = vehicleOperation;
        this.pinToken = pinToken;
        this.forced = forced;
    }

    public VehicleOperation getVehicleOperation() {
        return vehicleOperation;
    }

    @Override
    public String getCallName()
    {
        return "PerformRO";
    }

    @Override
    public Error validate() {
        // Validation is delegated to the operation's own check; a null operation yields null here
        // rather than an error.
        if (vehicleOperation == null) return null;
        return vehicleOperation.validate();
    }

    private JSONObject buildBody()
    {
        JSONObject body = new JSONObject();

        try {
            body.put("vin", vehicleOperation.getVehicle().vin());

            body.put("operation", vehicleOperation.getOperationName());
            // The flag is sent as the string "true" or "false", not as a JSON boolean.
            body.put("forced", (forced ? "true" : "false"));

            if (pinToken != null) {
                body.put("pinToken", pinToken);
            }

            // Only an operation with a non-empty response map contributes arguments, under a key
            // chosen by the helper; a null value leaves the key out.
            if (vehicleOperation.getResponseMap() != null &&
                    !vehicleOperation.getResponseMap().isEmpty()) {
                String dataKey = Utility.getDataKeyForVehicleOperation(vehicleOperation);
                Object argsJson = Utility.getDataForVehicleOperation(vehicleOperation);
                if (argsJson != null) body.put(dataKey, argsJson);
            }

            // The user agent value is taken from the operation through a field delegate and left
            // out when null.
            FieldDelegateUA delegate = new FieldDelegateUA(vehicleOperation);

            Object obj = delegate.getValue();
            if (obj != null) {
                body.put("userAgent", obj);
            }
        } catch (Exception e) {
            // Other exceptions are only logged, and the body built up to that point is still
            // returned.
            e.printStackTrace();
            Utility.logException(e);
            // A payload that could not be built fails the call rather than going out partial.
            if (e instanceof IllegalStateException) throw (IllegalStateException) e;
        }

        return body;
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {

        // No URL parameters are passed here, whereas the subclasses fill ${vin}.
        return createRequest(Method.Post, null, AtspService.sharedInstance().user().accessToken(), buildBody());
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject response)
    {
        HashMap<String, Object> data = new HashMap<>();

        if (! response.has("eventId")) throw new CallErrorMissingPropertyException("eventId");
        if (! response.has("vin")) throw new CallErrorMissingPropertyException("vin");

        String vin_ = response.optString("vin");
        // The reply's operationType is compared as text with the operation name; optString turns
        // an absent key into an empty string, which fails the check below.
        String operationType_ = response.optString("operationType");

        if (!(vin_.trim().equalsIgnoreCase(vehicleOperation.getVehicle().vin())) ||
                (!(operationType_.trim().equalsIgnoreCase(vehicleOperation.getOperationName()))))
        {
            // On mismatch, the returned map holds only this error entry and none of the reply's
            // fields.
            Error error = new Error("ro_failed_vin_roname_mismatch", "Vin Mismatch || RO Mismatch");
            data.put("atsp_service_error", error);
            return data;
        }

        data.put("eventId", response.optString("eventId"));
        data.put("vin", response.optString("vin"));
        data.put("statusTimestamp", response.optString("accountDN"));
        data.put("startTime", response.optString("status"));
        data.put("operationType", response.optString("operationType"));
        data.put("status", response.optString("status"));

        return data;
    }
}
