/*
 * Fetches FOTA details for a vehicle with a GET request and copies the reply's target, cid,
 * installed and available fields into a map. getRequest fills the ${vin} and ${lang} placeholders
 * and supplies the shared user's access token, with no body.
 */
package app.fota;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class FotaDetailsCall extends HttpCall {
    private Vehicle vehicle;
    private String languageCode;

    public FotaDetailsCall(Vehicle vehicle,String languageCode) {
        this.vehicle = vehicle;
        this.languageCode = languageCode;
    }

    @Override
    public String getCallName() {
        return "GetFotaDetails";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {

        Map<String, String> dictionary = new HashMap<>();

        dictionary.put("${vin}", vehicle.vin());

        // A null language becomes an empty string so the ${lang} placeholder still gets a value.
        String lang = (languageCode == null) ? "" : languageCode;
        dictionary.put("${lang}", lang);

        return createRequest(Method.Get,
                dictionary,
                AtspService2.sharedInstance().user().accessToken(),
                null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap data = new HashMap<>();
        // Throws only when both installed and available are absent; one of them alone is enough to
        // continue.
        if (!json.has("installed") &&
                !json.has("available"))
            throw new CallErrorMissingPropertyException("installed");


            // optString gives an empty string when target is missing.
            data.put("target",json.optString("target"));

            // An explicit JSON null cid is stored as an empty string, and a missing cid also falls
            // back to "" through the default.
            if(json.isNull("cid")){
                data.put("cid", "");
            }else{
                data.put("cid", json.optString("cid",""));
            }
            // optJSONArray puts null in the map when the key is missing or not an array.
            data.put("installed", json.optJSONArray("installed"));
            data.put("available", json.optJSONArray("available"));


        return data;
    }
}
