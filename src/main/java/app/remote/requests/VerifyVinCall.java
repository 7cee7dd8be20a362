/*
 * Checks a VIN with the server and flattens the reply into a map of its fields. The request sends
 * the VIN through URL fields, with no token. processJson throws only when the result or
 * userAssociated key is missing. A non-zero result, or a make other than VehicleMake.INSTANCE's,
 * is reported as an Error under "atsp_service_error" and stops processing. On success it returns
 * status and success true plus the vehicle details, with absent string fields given as "".
 */
package app.remote.requests;

import com.valrira.atsp.service.extras.VehicleMake;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class VerifyVinCall extends HttpCall {
    private String vin;

    public VerifyVinCall(String vin) {
        this.vin = vin;
    }

    @Override
    public String getCallName() {
        return "VerifyVin";
    }

    @Override
    @SneakyThrows
    public HttpBase getRequest() {
        Map<String, String> urlFields = new HashMap();
        urlFields.put("${vin}", this.vin);
        // Token and body are both null, so only the VIN travels with the request.
        return createRequest(Method.Get, urlFields, null, null);
    }

    @Override
    @SneakyThrows
    public HashMap processJson(JSONObject json) {
        HashMap<String, Object> response = new HashMap<>();
        if (!json.has("result")) {
            throw new CallErrorMissingPropertyException("result");
        }

        // The default of 1 counts as failure, so a result that cannot be read as a number is
        // treated as failed; only 0 continues.
        int result = json.optInt("result", 1);
        if (result != 0) {
            Error error = new Error("verify_vin_failed", "Verify vin failed");
            response.put("atsp_service_error", error);
            return response;
        }

        // userAssociated is required only once the result is 0, so a failed verification without
        // it returns the Error rather than throwing.
        if (!json.has("userAssociated")) {
            throw new CallErrorMissingPropertyException("userAssociated");
        }

        VehicleMake vehicleMake = VehicleMake.INSTANCE;
        String make = json.optString("make");
        if (!vehicleMake.getMake().equalsIgnoreCase(make)) {
            // This Error adds a third argument, REG004, which sets the make mismatch apart from
            // the plain failure above.
            Error error = new Error("verify_vin_failed", "Verify vin failed", "REG004");
            response.put("atsp_service_error", error);
            return response;
        }

        boolean userAssociated = json.optBoolean("userAssociated", false);
        String dateOfSale = json.optString("dateOfSale");
        // isFleet and hasTrialPeriodExpired default to false when absent, and roPairing also reads
        // as false through optBoolean's own default.
        boolean isFleet = json.optBoolean("isFleet", false);
        String year = json.optString("year");
        String model = json.optString("model");
        String exteriorColor = json.optString("exteriorColor");
        String exteriorColorCode = json.optString("exteriorColorCode");
        String region = json.optString("region");
        String country = json.optString("country");
        boolean hasTrialPeriodExpired = json.optBoolean("hasTrialPeriodExpired", false);
        String token = json.optString("token");
        boolean roPairing = json.optBoolean("roPairing");

        // status and success are both true on this path and absent from the error maps above, so
        // callers can test either one.
        response.put("status", true);
        response.put("success", true);
        response.put("userAssociated", userAssociated);
        response.put("dateOfSale", dateOfSale);
        response.put("isFleet", isFleet);
        response.put("year", year);
        response.put("model", model);
        response.put("make", make);
        response.put("region", region);
        response.put("country", country);
        response.put("exteriorColor", exteriorColor);
        response.put("exteriorColorCode", exteriorColorCode);
        response.put("hasTrialPeriodExpired", hasTrialPeriodExpired);
        response.put("token", token);
        response.put("roPairing", roPairing);

        return response;
    }
}
