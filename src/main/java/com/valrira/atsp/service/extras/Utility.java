package com.valrira.atsp.service.extras;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName;
import com.valrira.comms.ContextRegistry;
import com.valrira.comms.protocol.mqtt.MqttCall;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.valrira.comms.protocol.mqtt.data.DataAbstract;
import com.valrira.comms.protocol.mqtt.data.DataCurfew;
import com.valrira.comms.protocol.mqtt.data.DataGeofence;
import com.valrira.comms.protocol.mqtt.data.DataLights;
import com.valrira.comms.protocol.mqtt.data.DataPresetProfile;
import com.valrira.comms.protocol.mqtt.data.DataPrivacyMode;
import com.valrira.comms.protocol.mqtt.data.DataRemoteAC;
import com.valrira.comms.protocol.mqtt.data.DataSpeedAlert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Helpers of the service layer: logging, Base64 and HMAC, time stamps, sample files for dev mode
 * and the payload of a remote operation.
 */
public final class Utility {
    private static final String TAG = "AtspService";

    private Utility() {
    }

    /**
     * Logs; the layer's request and reply lines also go to the crash reports.
     */
    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
        CrashlyticsUtility.log(CrashlyticsUtility.SDK_TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
        if (e instanceof Exception) {
            CrashlyticsUtility.logException((Exception) e);
        }
    }

    public static String base64encode(byte[] data) {
        return base64encode(data, Base64.NO_WRAP);
    }

    public static String base64encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    /**
     * Null when the text is null or not Base64.
     */
    public static byte[] base64decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            logException(e);
            return null;
        }
    }

    /**
     * HMAC-SHA256 of data under key, Base64-encoded; null on failure.
     */
    public static String hmacSha256(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return base64encode(mac.doFinal(data));
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * Text of the sample file res/raw/&lt;name&gt; used by dev mode; null without a registered context
     * or such a file.
     */
    public static String getFile(String name) {
        Context context = ContextRegistry.getContext();
        if (context == null || name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return read(context.getResources().openRawResource(id));
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * Text of an asset file; null when it is missing.
     */
    public static String readAssetFile(Context context, String fileName) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The sample file name of an MQTT call: its response topic in lower case with "/" as "_".
     */
    public static String getCallNameFrom(MqttCall call) {
        try {
            String topic = call.execute().getResponseChannel().getTopic();
            return topic == null ? null : topic.replace("/", "_").toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * The body key under which an operation's data travels.
     */
    public static String getDataKeyForVehicleOperation(VehicleOperation operation) {
        return "dt";
    }

    /**
     * The data of an operation: built by the operation's payload builder, or, for operations
     * without one, its response map as JSON.
     */
    public static Object getDataForVehicleOperation(VehicleOperation operation) {
        DataAbstract builder = null;
        OperationName name = operation.getOperationType();
        if (name != null) {
            switch (name) {
                case RemoteAC:
                    builder = new DataRemoteAC(operation);
                    break;
                case RemoteCurfew:
                    builder = new DataCurfew(operation);
                    break;
                case RemoteGeofence:
                    builder = new DataGeofence(operation);
                    break;
                case RemoteLights:
                    builder = new DataLights(operation);
                    break;
                case RemoteCustomize:
                    builder = new DataPresetProfile(operation);
                    break;
                case RemotePrivacyMode:
                    builder = new DataPrivacyMode(operation);
                    break;
                case RemoteSpeedAlert:
                    builder = new DataSpeedAlert(operation);
                    break;
                default:
                    break;
            }
        }
        if (builder != null) {
            return builder.buildPayload();
        }
        return operation.getResponseMap() == null ? null : new JSONObject(operation.getResponseMap());
    }

    /**
     * Unix seconds, as text.
     */
    public static String dateToUnixFormat(Date date) {
        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * Reads Unix seconds with an optional fraction ("1700000000.123456789").
     */
    public static Date dateTimeWithNanoFromUnixTimestampString(String text) {
        BigDecimal seconds = new BigDecimal(text.trim());
        return new Date(seconds.movePointRight(3).longValue());
    }

    public static Long hexToLong(String hex) {
        return Long.parseLong(hex.trim(), 16);
    }

    /**
     * A fresh id: the current time in milliseconds, in hex.
     */
    public static String generateTimestampIdAsHex() {
        return Long.toHexString(System.currentTimeMillis());
    }

    /**
     * Rounds to six decimal places (about 0.1 m for coordinates).
     */
    public static double toSixSignificantNumber(double value) {
        return new BigDecimal(value).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * UTC time stamp of a payload, e.g. "2024-05-01T10:00:00.000Z".
     */
    public static String getTimeStampPayload(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Unix seconds of a server time stamp: ISO 8601 (with or without milliseconds and zone) or a
     * plain number of seconds; 0 when it can't be read.
     */
    public static Number timeInterval(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0L;
        }
        String value = text.trim();
        if (value.matches("\\d+(\\.\\d+)?")) {
            return new BigDecimal(value).longValue();
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                return format.parse(value).getTime() / 1000;
            } catch (Exception ignored) {
                // next pattern
            }
        }
        return 0L;
    }
}
