/*
 * Sends a vehicle's FOTA consent choice as a POST and reduces the JSON reply to a single boolean.
 * getRequest maps the ${vin} placeholder to the vehicle's VIN, takes the access token from the
 * shared AtspService2 user, and attaches the body from buildBody holding the consent flag and cid.
 * processJson then turns the reply's status field into a true or false entry.
 */
package app.fota;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class FotaConsentCall extends HttpCall {
    private Vehicle vehicle;
    private String cid;
    private boolean consent;

    public FotaConsentCall(Vehicle vehicle, boolean consent, String cid) {
        this.vehicle = vehicle;
        this.consent = consent;
        this.cid = cid;
    }

    /**
     * If a put fails, the exception is logged and printed, and the payload is still returned with
     * whatever fields were already added.
     */
    private JSONObject buildBody() {

        JSONObject payload = new JSONObject();

        try {
            payload.put("consent", consent);
            payload.put("cid", cid);

        } catch (Exception e) {
            Utility.logException(e);
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public String getCallName() {
        return "SendFotaConsent";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {

        // Keys are placeholder tokens; here ${vin} is paired with the vehicle's VIN and handed to
        // createRequest.
        Map<String, String> dictionary = new HashMap<>();

        dictionary.put("${vin}", vehicle.vin());

        return createRequest(Method.Post,
                dictionary,
                AtspService2.sharedInstance().user().accessToken(),
                buildBody());
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap data = new HashMap<>();
        if (!json.has("status"))
            throw new CallErrorMissingPropertyException("status");
         // The status value must be an integer for this cast; 1 yields true, and any other
         // integer, such as 0 or 2, yields false.
         int status = (int) json.get("status");
        if(status == 1){
            data.put("status", true);
        }else{
            data.put("status", false);
        }


        return data;
    }
}
