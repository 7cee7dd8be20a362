package com.altadex.mymitsubishiconnect.sections.registration;

import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * The pairing calls of the auto-pairing screens.
 */
final class PairingRequests {

    private PairingRequests() {
    }

    /**
     * Polls whether the vehicle has paired itself with the VIN: "verificationState" is 1 when
     * paired (the registration token then comes back under "token"), 2 while pending, anything else
     * when pairing failed.
     */
    static class PairingStatusRequest extends HttpCall {
        private final String vin;
        private final String token;

        PairingStatusRequest(String vin) {
            this(vin, null);
        }

        PairingStatusRequest(String vin, String token) {
            this.vin = vin;
            this.token = token;
        }

        @Override
        public String getCallName() {
            return "GetPairingStatus";
        }

        @Override
        @SneakyThrows
        public HttpBase getRequest() {
            Map params = new HashMap();
            params.put("${vin}", vin);
            return createRequest(Method.Get, params, token, null);
        }

        @Override
        @SneakyThrows
        public HashMap processJson(JSONObject json) {
            if (!json.has("verificationState")) {
                throw new CallErrorMissingPropertyException("verificationState");
            }
            HashMap result = new HashMap();
            result.put("verificationState", json.optInt("verificationState"));
            if (json.has("token")) {
                result.put("token", json.optString("token"));
            }
            return result;
        }
    }
}
