/*
 * Prepares a vehicle command for MQTT and interprets the vehicle's reply. execute builds a JSON
 * object from the configured field names through one delegate per field, optionally wraps it with
 * an HMAC signature keyed by a session token that is decrypted with the user's PIN, then writes
 * the payload and a timeout chosen from the vehicle's status into the RemoteOperation set through
 * setRemoteOperation. parseResponse later turns the reply into a map of status, outcome, vin,
 * response code, an optional Error, and commands telling MqttProtocol whether to keep waiting.
 * Wrong PINs are counted on the vehicle's user and escalate to a forced disconnect on the third.
 * isAllowed and isBlockedByActiveMode check an operation against lists tied to active vehicle
 * modes.
 */
package com.valrira.comms.protocol.mqtt;

import android.util.Base64;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.MqttProtocol;
import com.valrira.comms.protocol.mqtt.config.RemoteACConfig;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateAGE;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateCID;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateCKEY;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateDT;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateFD;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateOP;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateTO;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateTP;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateTS;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateUA;
import com.valrira.comms.protocol.mqtt.fields.FieldDelegateVIN;
import com.valrira.comms.protocol.mqtt.fields.IFieldDelegate;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VehicleOperation represents any comms call that operations on a vehicle.
 */
public class VehicleOperation extends MqttCall implements Serializable {

    /**
     * Transforms a raw config map into the form an operation keeps; setConfig passes RemoteAC
     * configs through RemoteACConfig.transform and stores every other config map unchanged.
     */
    public interface Config {
        public Map transform(Map values);
    }

    public static class InvalidRequestFieldException extends Error {
        public InvalidRequestFieldException() {
            super("vehicle_operation_invalid_request_field", "Invalid field request.");
        }
    }

    public static class InvalidPinException extends Error {
        public InvalidPinException() {
            super("vehicle_operation_invalid_pin", "Invalid pin entered.");
        }
    }

    public static class TooManyInvalidPinException extends Error {
        public TooManyInvalidPinException() {
            super("vehicle_operation_too_many_invalid_pin", "Too many invalid pin entered.");
        }
    }

    /**
     * Each constant overrides toString to return the error code string that is passed into Error
     * and the protocol exceptions, so that string, not the enum name, is what gets reported.
     */
    public enum Errors {
        PROCESS_RESPONSE_FAILED{
            @Override
            public String toString()
            {
                return "vehicle_operation_process_response_failed";
            }
        },
        INVALID_PIN{
            @Override
            public String toString()
            {
                return "vehicle_operation_invalid_pin";
            }
        },
        INVALID_PIN_3TIMES{
            @Override
            public String toString()
            {
                return "vehicle_operation_too_many_invalid_pins_entered";
            }
        },
        VEHICLE_IN_DEEP_SLEEP{
            @Override
            public String toString()
            {
                return "vehicle_operation_vehicle_in_deep_sleep";
            }
        },
        CHKEY_EXPIRED{
            @Override
            public String toString()
            {
                return "vehicle_operation_ckey_expired";
            }
        },
        INVALID_PIN_TOKEN{
            @Override
            public String toString()
            {
                return "invalid_token";
            }
        },
        UNKNOWN{
            @Override
            public String toString()
            {
                return "atsp_service_error_unknown";
            }
        }

    }

    /**
     * Returned by validate so a call to a sleeping vehicle fails before anything is published; the
     * same code string fills both the error code and the third argument.
     */
    public static class VehicleInDeepSleep extends Error {
        public VehicleInDeepSleep() {
            super(Errors.VEHICLE_IN_DEEP_SLEEP.toString(), "Vehicle in deep sleep", Errors.VEHICLE_IN_DEEP_SLEEP.toString());
        }
    }

    /**
     * Compared case-insensitively against "vehicleStatus" to pick the reply format, against
     * RemoteVHR for the longer timeout, and against the operation lists in the vehicle mode
     * config.
     */
    private String operationName; // operation name    eg. vehicleStatus
    /**
     * Read when decrypting the session token during execute; parseResponse sets it back to null as
     * soon as a reply arrives.
     */
    private String pin;
    private String requestId;

    private Vehicle vehicle;
    /**
     * Boxed flag read by both isSigningEnabled and isSigningAllowed, so the single setter controls
     * both of execute's signing checks.
     */
    private Boolean signingEnabled = false;
    /**
     * Ordered payload keys; buildPayload resolves each one through its switch of eleven recognised
     * names, and the JSON keys match these names exactly.
     */
    private ArrayList fieldNames = new ArrayList();
    private ArrayList extraFields = new ArrayList();
    /**
     * Both timeouts default to 90000 ms (90 s); execute picks one according to whether the vehicle
     * is Online at the time of the call.
     */
    private long onlineTimeoutMs = 90000;
    private long offlineTimeoutMs = 90000;
    private Map config;

    /**
     * Only set and read through its accessors; parseResponse builds and returns a new map without
     * storing it here.
     */
    private HashMap responseMap;
    /**
     * Needs to be set before execute, which fills in its payload and timeout and returns this same
     * object.
     */
    private RemoteOperation remoteOperation;

    public RemoteOperation getRemoteOperation() {
        return remoteOperation;
    }

    public VehicleOperation(String operation, Vehicle vehicle) {
        this.operationName = operation;
        this.vehicle = vehicle;
    }

    /**
     * A vehicle in DeepSleep is rejected up front; null means the call may proceed.
     */
    @Override
    public com.valrira.atsp.service.model.exception.Error validate() {
        if (getVehicle().status() == Vehicle.VehicleStatus.DeepSleep) {
            return new VehicleInDeepSleep();
        }

        return null;
    }

    public void setRequestId(String id) {
        requestId = id;
    }

    /**
     * Builds a flat JSON object in fieldNames order, one key per name, with each value taken from
     * a delegate that is constructed with this operation. Failures are logged and rethrown
     * unchanged, so execute's catch blocks decide what happens, and an InvalidPinException raised
     * by a delegate feeds the PIN counter there.
     */
    private JSONObject buildPayload() throws InvalidPinException, JSONException {
        try {
            JSONObject obj = new JSONObject();

            for (String name : (ArrayList<String>) fieldNames) {
                IFieldDelegate delegate = null;

                switch (name) {
                    case "age":
                        delegate = new FieldDelegateAGE(this);
                        break;
                    case "cid":
                        delegate = new FieldDelegateCID(this);
                        break;
                    case "ckey":
                        delegate = new FieldDelegateCKEY(this);
                        break;
                    case "dt":
                        delegate = new FieldDelegateDT(this);
                        break;
                    case "fd":
                        delegate = new FieldDelegateFD(this);
                        break;
                    case "op":
                        delegate = new FieldDelegateOP(this);
                        break;
                    case "to":
                        delegate = new FieldDelegateTO(this);
                        break;
                    case "tp":
                        delegate = new FieldDelegateTP(this);
                        break;
                    case "ts":
                        delegate = new FieldDelegateTS(this);
                        break;
                    case "ua":
                        delegate = new FieldDelegateUA(this);
                        break;
                    case "vin":
                        delegate = new FieldDelegateVIN(this);
                        break;
                }

                obj.put(name, delegate.getValue());
            }

            return obj;
        } catch (Exception ex) {
            Utility.logException(ex);
            throw ex;
        }
    }

    /**
     * Returns false only when the named mode is present, set to true, and its config list holds
     * this operation name, compared case-insensitively. For example, if mode "valet" is true and
     * its list contains "RemoteStart", an operation named "remotestart" is refused. A mode that is
     * missing or false leaves the list empty, and a true mode with no config list also allows the
     * operation.
     */
    public boolean isAllowed(String modeName) {
        ArrayList<String> list = new ArrayList<>();
        Boolean val = (Boolean) vehicle.getVehicleModeState().get(modeName);

        if (val != null) {
            if (val == true) {
                list = (ArrayList) vehicle.getVehicleModeStateConfig().get(modeName);
            }

            if (list != null) {
                for (String name : list) {
                    if (name.toLowerCase().equals(getOperationName().toLowerCase())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Derives a 24-byte triple-DES key from the PIN: the 16-byte MD5 digest fills bytes 0 to 15
     * and its first 8 bytes are repeated in bytes 16 to 23, giving the key d0..d15 followed by
     * d0..d7. A null pin fails at getBytes, and parseToken reports that as InvalidPinException.
     */
    private static String decrypt(byte[] data, String pin)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        final MessageDigest md = MessageDigest.getInstance("md5");
        final byte[] digestOfPassword = md.digest(pin.getBytes("utf-8"));
        final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        for (int j = 0, k = 16; j < 8; ) {
            keyBytes[k++] = keyBytes[j++];
        }

        final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
        // The 8-byte IV matches the DESede block size; decryption only works if the token was
        // encrypted with this same IV and key derivation.
        final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        final Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        final byte[] decryptedData = cipher.doFinal(data);

        return new String(decryptedData, "UTF-8");
    }

    /**
     * Returns the Base64 text of the HMAC-SHA256 of the UTF-8 message, trimmed of surrounding
     * whitespace; any failure is logged and null is returned instead of throwing.
     */
    private static String hmacSign(String message, byte[] key) {
        String sig = null;
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key, "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] digest = sha256_HMAC.doFinal(message.getBytes("UTF-8"));
            sig = Utility.base64encode(digest).trim();
        } catch (Exception ex) {
            Utility.logException(ex);
            ex.printStackTrace();
        }

        return sig;
    }

    /**
     * Base64-decodes the session token, decrypts it with the PIN and expects exactly three
     * colon-separated parts, returning the middle one: "a:b:c" gives "b", while "a:b" or "a:b:c:d"
     * throws. A wrong PIN usually fails the padding check or produces text that does not split
     * into three parts; both cases end in InvalidPinException, which execute counts.
     */
    public static String parseToken(String tokenStr, String pin) throws InvalidPinException {
        String tokenRaw;
        try {
            byte[] rawKey = Base64.decode(tokenStr, Base64.DEFAULT);

            tokenRaw = decrypt(rawKey, pin);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logException(ex);

            throw new InvalidPinException();
        }

        String arr[] = tokenRaw.split(":");

        if (arr.length != 3) {
            throw new InvalidPinException();
        }

        return arr[1];
    }

    /**
     * For vehicleStatus the outcome is the numeric dt.ot mapped through OutcomeCode: {"ot":2}
     * gives "success", a missing ot reads as 0 and gives "rejected", and 7 falls back to
     * "failure". Other operations return the top-level "ot" string as is. Any exception, such as a
     * missing dt, yields "failure".
     */
    private String parseOutcome(JSONObject obj) {
        try {
            if (getOperationName().equalsIgnoreCase("vehicleStatus")) {
                JSONObject dt = obj.getJSONObject("dt");
                int code = dt.optInt("ot");

                switch (VehicleOperation.OutcomeCode.fromCode(code)) {
                    case rejected:
                        return "rejected";
                    case accepted:
                        return "accepted";
                    case success:
                        return "success";
                    case failure:
                        return "failure";
                    default:
                        return "failure";
                }
            } else {
                return obj.getString("ot");
            }
        } catch (Exception ex) {
            Utility.logException(ex);
            return "failure";
        }
    }

    /**
     * Must run after construction because it branches on the operation name; only RemoteAC configs
     * are transformed.
     */
    public void setConfig(Map json) {
        if (getOperationName().equals(RemoteOperationConstants.OperationName.RemoteAC.toString())) {
            config = new RemoteACConfig().transform(json);
        } else {
            config = json;
        }
    }

    public void setResponseMap(HashMap data) {
        responseMap = data;
    }

    public HashMap getResponseMap() {
        return responseMap;
    }

    /**
     * For vehicleStatus the numeric dt.rc is rendered as text, so a missing rc gives "0"; other
     * operations read the "rc" string. Any exception yields "", which then becomes the third
     * argument of any vehicle-response Error.
     */
    private String parseResponseCode(JSONObject obj) {
        try {
            if (getOperationName().equalsIgnoreCase("vehicleStatus")) {
                JSONObject dt = obj.getJSONObject("dt");
                return Long.valueOf(dt.optLong("rc")).toString();
            } else {
                return obj.getString("rc");
            }
        } catch (Exception ex) {
            Utility.logException(ex);
            return "";
        }
    }

    /**
     * For vehicleStatus a missing st reads as 0 and gives "acknowledged", which keeps the response
     * timer running. Any exception yields "completed", so parseResponse then tells the protocol to
     * drop its response handlers.
     */
    private String parseStatus(JSONObject obj) {
        try {

            if (getOperationName().equalsIgnoreCase("vehicleStatus")) {
                JSONObject dt = obj.getJSONObject("dt");
                int code = dt.optInt("st");

                VehicleOperation.StatusCode s = VehicleOperation.StatusCode.fromCode(code);
                switch (s) {
                    case acknowledged:
                        return "acknowledged";
                    case completed:
                        return "completed";
                    default:
                        return "completed";
                }
            } else {
                return obj.getString("st");
            }
        } catch (Exception ex) {
            Utility.logException(ex);
            return "completed";
        }
    }

    /**
     * Clears the stored PIN first, so it is not kept once a reply arrives. If vin is missing,
     * getString throws and the catch returns a map holding only a PROCESS_RESPONSE_FAILED error,
     * with no status, outcome or protocol commands.
     */
    @Override
    public HashMap parseResponse(JSONObject data) {
        this.pin = null;
        HashMap map = new HashMap();

        try {
            String vin = data.getString("vin");
            String status = parseStatus(data);
            String outcome = parseOutcome(data);
            String responseCode = parseResponseCode(data);

            map.put("status", status);
            map.put("outcome", outcome);
            map.put("vin", vin);
            map.put("responseCode", responseCode);

            // The vehicle-response codes come from vr.eo when present, otherwise from vr itself; a
            // missing rs or st counts as 0.
            if (data.has("vr")) {
                JSONObject vehicleResponse = data.optJSONObject("vr");

                if (vehicleResponse != null) {
                    JSONObject eo = vehicleResponse.optJSONObject("eo");

                    int resultCode = 0;
                    int cause = 0;

                    if (eo != null) {
                        resultCode = eo.optInt("rs", 0);
                        cause = eo.optInt("st", 0);
                    } else {
                        resultCode = vehicleResponse.optInt("rs", 0);
                        cause = vehicleResponse.optInt("st", 0);
                    }

                    // An rs of 0 means no error entry is added. When st is non-zero it names the
                    // error, so rs 26 with st 5 gives label "RESULT_5" and reason "X5"; with st 0
                    // the hex of rs is used, giving label "RESULT_26" and reason "1aH".
                    if (resultCode != 0) {
                        if (cause != 0) {
                            String label = "RESULT_" + cause;
                            String reason = "X" + cause;

                            Error rpError = new Error(label, reason, responseCode);

                            Utility.log("label = " + label + ", reason = " + reason);
                            map.put("atsp_service_error", rpError);
                        } else {
                            String reason = Integer.toHexString(resultCode) + "H";
                            String label = "RESULT_" + resultCode;

                            Error rpError = new Error(label, reason, responseCode);

                            Utility.log("label = " + label + ", reason = " + reason);
                            map.put("atsp_service_error", rpError);
                        }
                    }
                }
            }

            Utility.log("status = " + status);
            Utility.log("outcome = " + outcome);

            // The exchange counts as finished when the status is completed, the outcome is
            // rejected (case-insensitive), or an acknowledgement comes with outcome nonexecutable.
            // In those cases the protocol removes the response delegate and processor; otherwise
            // it keeps the response timer running for a later message.
            if (status.equals("completed") || outcome.equalsIgnoreCase("rejected") || (status.equals("acknowledged") && outcome.equals("nonexecutable"))) {
                map.put("mqtt-protocol-commands", new MqttProtocol.Command[]{MqttProtocol.Command.RemoveResponseDelegate, MqttProtocol.Command.RemoveResponseProcessor});
            } else {
                map.put("mqtt-protocol-commands", new MqttProtocol.Command[]{MqttProtocol.Command.KeepResponseTimer});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logException(ex);

            String label = Errors.PROCESS_RESPONSE_FAILED.toString();
            String reason = "Failed to process response.";

            Error rpError = new Error(label, reason);
            map.put("atsp_service_error", rpError);
        }

        return map;
    }

    /**
     * Only fromCode is used: 0 to 3 map in order and any other value maps to failure.
     */
    private enum OutcomeCode {
        rejected(0),
        accepted(1),
        success(2),
        failure(3);

        private int code;

        OutcomeCode(int code) {
            this.code = code;
        }

        public static OutcomeCode fromCode(int code) {
            switch (code) {
                case 0:
                    return rejected;
                case 1:
                    return accepted;
                case 2:
                    return success;
                case 3:
                    return failure;
            }
            return failure;
        }
    }

    /**
     * 0 maps to acknowledged, and 1 or any unknown value maps to completed.
     */
    private enum StatusCode {
        acknowledged(0),
        completed(1);

        private int code;

        StatusCode(int code) {
            this.code = code;
        }

        public static StatusCode fromCode(int code) {
            switch (code) {
                case 0:
                    return acknowledged;
                case 1:
                    return completed;
            }
            return completed;
        }
    }

    /**
     * Builds the payload, publishes nothing itself, and returns the RemoteOperation that was set
     * beforehand, now holding the payload and timeout. A PIN problem becomes a GenericException
     * until the third consecutive failure, which forces a disconnect; any other failure, including
     * a RemoteOperation that was never set, also forces a disconnect with code "unknown".
     */
    @Override
    public RemoteOperation execute() throws MqttProtocol.ForceDisconnectException, MqttProtocol.GenericException {
        String payloadString = null;

        try {
            JSONObject obj = buildPayload();

            // In secure mode the fields are wrapped as {"p":[fields]}, plus an "s" signature when
            // signing applies.
            if (AtspService2.SECURE_PAYLOAD) {
                JSONArray pArr = new JSONArray();
                pArr.put(obj);

                JSONObject jObj = new JSONObject();

                jObj.put("p", pArr);

                // The vehicle's session key is decrypted with the PIN, and its middle part is
                // Base64-decoded into the HMAC key. A wrong or missing PIN throws
                // InvalidPinException here, before any signature is made.
                if (this.isSigningEnabled()) {
                    String spinTk = vehicle.sessionKey();
                    byte tk[] = Utility.base64decode(parseToken(spinTk, getPin()));

                    if (this.isSigningAllowed() && tk != null && tk.length > 0) {
                        // The escaped slashes are removed before signing so the signed text
                        // matches the array text inside the payload, which has the same
                        // replacement applied below.
                        String s = hmacSign(pArr.toString().replace("\\/", "/"), tk);
                        jObj.put("s", s);

                        Utility.log("RemoteOperation signature = " + s);
                    }
                }

                payloadString = jObj.toString();
            } else {
                payloadString = obj.toString();
            }

            remoteOperation.setPayload(payloadString.replace("\\/", "/"));

            Utility.log("RemoteOperation payload = '" + payloadString + "'");

            // This point is reached only when the payload was built and signed without error, so a
            // successful PIN use clears the wrong-PIN counter.
            vehicle.user().resetIncorrectPinCount();

            // Uses the same Online/offline choice as getTimeoutMs.
            if (vehicle.status() == Vehicle.VehicleStatus.Online) {
                remoteOperation.setTimeoutMs(onlineTimeoutMs);

            } else {
                remoteOperation.setTimeoutMs(offlineTimeoutMs);

            }

            // Applied after the status-based choice, so RemoteVHR always waits 140000 ms whatever
            // the vehicle's status.
            if (operationName.trim().equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteVHR.toString())) {
                remoteOperation.setTimeoutMs(140000);
            }

            Utility.log("remote operation timeout = " + remoteOperation.getTimeoutMs());
        } catch (InvalidPinException ex) {
            ex.printStackTrace();
            Utility.logException(ex);
            vehicle.user().incrementIncorrectPinCount();

            if (vehicle.user().getIncorrectPinCount() >= 3) {
                throw new MqttProtocol.ForceDisconnectException(ex.getErrorCode(), VehicleOperation.Errors.INVALID_PIN_3TIMES.toString());
            }

            throw new MqttProtocol.GenericException(ex.getErrorCode(), Errors.INVALID_PIN.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.logException(ex);

            throw new MqttProtocol.ForceDisconnectException("unknown", "Unknown error occurred.");
        }

        return remoteOperation;
    }

    public boolean isVehicleModeEnabled() {
        return (config != null && config.containsKey("vehicleMode") && config.get("vehicleMode") == Integer.valueOf(1));
    }

    public Map getConfig() {
        return config;
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * Looks up the operation type from the stored name through getNameByCode.
     */
    public RemoteOperationConstants.OperationName getOperationType() {
        return RemoteOperationConstants.OperationName.getNameByCode(getOperationName());
    }

    public String getPin() {
        return pin;
    }

    public ArrayList getFieldNames() {
        return fieldNames;
    }

    public ArrayList getExtraFields() {
        return extraFields;
    }

    /**
     * Gives the same status-based choice as execute, but without the RemoteVHR override.
     */
    public long getTimeoutMs() {
        return getVehicle().status() == Vehicle.VehicleStatus.Online ? getOnlineTimeout() : getOfflineTimeout();
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRemoteOperation(RemoteOperation remoteOperation) {
        this.remoteOperation = remoteOperation;
    }

    public void setSigningEnabled(boolean enabled) {
        signingEnabled = enabled;
    }

    public boolean isSigningEnabled() {
        return signingEnabled;
    }

    /**
     * Reads the same flag as isSigningEnabled, so execute's inner signing check only adds the
     * requirement of a non-empty key.
     */
    public boolean isSigningAllowed() {
        return signingEnabled;
    }

    public long getOfflineTimeout() {
        return offlineTimeoutMs;
    }

    public long getOnlineTimeout() {
        return onlineTimeoutMs;
    }

    /**
     * Takes the config list of the first mode set to true, in the key order of the mode-state map,
     * and ignores any later active modes. Returns false when that list holds this operation name,
     * compared case-insensitively; with no active mode the list stays empty and the result is
     * true.
     */
    public boolean isBlockedByActiveMode() {
        ArrayList<String> list = new ArrayList<String>();

        for (String modeName : vehicle.getVehicleModeState().keySet()) {
            Boolean val = (Boolean) vehicle.getVehicleModeState().get(modeName);

            if (val) {
                list = (ArrayList) vehicle.getVehicleModeStateConfig().get(modeName);
                break;
            }
        }

        for (String name : list) {
            if (name.toLowerCase().equals(getOperationName().toLowerCase())) {
                return false;
            }
        }

        return true;
    }

    public void setOfflineTimeoutMs(long ms) {
        offlineTimeoutMs = ms;
    }

    public void setOnlineTimeoutMs(long ms) {
        onlineTimeoutMs = ms;
    }
}
