/*
 * Queries a vehicle's FOTA status with a GET request and returns the reply's status as a string in
 * a one-entry map. getRequest fills the ${vin} and ${lang} placeholders and takes the access token
 * from the shared AtspService2 user; processJson rejects replies without a status.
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

public class FotaStatusCall extends HttpCall {
    private Vehicle vehicle;
    private String languageCode;

    public FotaStatusCall(Vehicle vehicle,String languageCode) {
        this.vehicle = vehicle;
        this.languageCode = languageCode;
    }

    @Override
    public String getCallName() {
        return "GetFotaStatus";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {

        Map<String, String> dictionary = new HashMap<>();

        dictionary.put("${vin}", vehicle.vin());

        // A null language becomes an empty string so the ${lang} placeholder always has a value.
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
        if (!json.has("status"))
            throw new CallErrorMissingPropertyException("status");

        // Status is kept as a string here, whatever its JSON type, unlike the consent call, which
        // reads it as an integer.
        data.put("status",json.optString("status"));

        return data;
    }
}
