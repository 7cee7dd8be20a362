package app.remoteoperation;

import com.valrira.atsp.service.AtspService;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetRoStatusCall extends HttpCall
{
    private String eventId;
    private String vin;

    public GetRoStatusCall(String vin, String eventId)
    {
        this.vin = vin;
        this.eventId = eventId;
    }

    public String getEventId()
    {
        return eventId;
    }

    @Override
    public String getCallName()
    {
        return "GetROStatus";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest()
    {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("${vin}", vin);
        // Both values are substituted through placeholders, and the GET carries no body.
        urlParams.put("${eventid}", eventId);

        return createRequest(Method.Get, urlParams, AtspService.sharedInstance().user().accessToken(), null);

    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject response)
    {
        HashMap<String, Object> data = new HashMap<>();

        if (! response.has("eventId")) throw new CallErrorMissingPropertyException("eventId");
        if (! response.has("vin")) throw new CallErrorMissingPropertyException("vin");

        String vin_ = response.optString("vin");
        String eventId_ = response.optString("eventId");

        // The reply's values are trimmed and compared ignoring case, but the stored ones are not
        // trimmed; a mismatch returns a map holding only the error entry.
        if (!(vin_.trim().equalsIgnoreCase(vin))
                || (!(eventId_.trim().equalsIgnoreCase(eventId)))) {
            Error error = new Error("getROStatus_failed_vin_eventid_mismatch",
                    "Vin Mismatch || Event ID Mismatch");
            data.put("atsp_service_error", error);
            return data;
        }

        data.put("eventId", response.optString("eventId"));
        data.put("vin", response.optString("vin"));
        data.put("statusTimestamp", response.optString("accountDN"));
        data.put("startTime", response.optString("status"));
        data.put("operationType", response.optString("operationType"));
        data.put("reasonCode", response.optString("reasonCode"));
        data.put("status", response.optString("status"));
        data.put("errorLabel", response.optString("errorLabel"));

        // The service update runs only after the identity check has passed, so a mismatched reply
        // updates no vehicle status.
        String status = response.optString("state");
        AtspService.sharedInstance().processVehicleStatus(vin_, status);

        return data;
    }
}
