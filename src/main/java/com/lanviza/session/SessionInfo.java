/*
 * Wraps the app's SharedPreferences for the values a server response sets up: project, build,
 * endpoint, options and tester credentials. The constructor reads the response. It saves options
 * tagged with the build id when the response has them, clears saved options otherwise, and
 * overwrites saved credentials when the response includes them. Static helpers manage two more
 * preference files, one holding an endpoint override with a yyyy-MM-dd expiry date and one holding
 * auto-update info as JSON. Previous session tokens are stored under a key with an optional suffix
 * and removed when read.
 */
package com.lanviza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanviza.session.update.AutoUpdateInfo;
import com.lanviza.support.ConstantStrings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {
    /**
     * Public so that the static readers and other code open the same preference file.
     */
    public static final String preferencesName = "lanviza.preferences";
    private static final String endpointPreferencesName = "lanviza.endpoint";
    private static final String autoUpdatePreferencesName = "lanviza.autoupdate";
    private final int projectId;
    private final SharedPreferences preferences;
    private final int buildId;
    private final String serverEndpoint;
    private final String key;
    /**
     * Expiry dates are parsed as day-only dates in the English locale, so an expiry date means
     * midnight at the start of that day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * 0 when no tester id has been saved or received.
     */
    private int testerId;
    private String secret;
    private String options;

    /**
     * Returns null if nothing was saved; unlike loadOptions, this does not check that the options
     * belong to the current build.
     */
    public static String getSavedOptions(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("options", null);
    }


    public static int getSavedTesterId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt("testerId", 0);
    }

    /**
     * Options saved under another build count as absent, e.g. saved build 41 with current build 42
     * gives "".
     */
    private String loadOptions() {
        SharedPreferences preferences = getPreferences();
        int savedBuildId = preferences.getInt("buildId", -1);
        if (savedBuildId == -1 || savedBuildId != buildId) {
            return "";
        }

        return preferences.getString("options", "");
    }

    private SharedPreferences getPreferences() {
        return this.preferences;
    }

    public SessionInfo(Context context, JSONObject serverResponse, String key) throws JSONException {
        // Unlike testerId, the secret is not read back from preferences; it stays empty unless
        // this response carries credentials.
        secret = "";

        preferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        // optInt gives -1 when a field is missing, and -1 for the build also makes loadOptions
        // return "".
        projectId = serverResponse.optInt("project", -1);
        buildId = serverResponse.optInt("build", -1);
        serverEndpoint = serverResponse.optString("serverEndpoint", "");

        this.key = key;

        // When the response has no options, the field keeps this loaded value even though the
        // saved copy is removed just below.
        options = this.loadOptions();
        if (serverResponse.has("options")) {
            options = serverResponse.getString("options");
            this.saveOptions(options);
        } else {
            this.clearOptions();
        }

        testerId = this.preferences.getInt("testerId", 0);

        // getJSONObject, getInt and getString throw JSONException when a field is missing, which
        // aborts the constructor.
        if (serverResponse.has("credentials")) {
            JSONObject credentials = serverResponse.getJSONObject("credentials");
            testerId = credentials.getInt("testerId");
            secret = credentials.getString("secret");
            this.saveCredentials(testerId, secret);
        }
    }


    public void saveCredentials(int testerId, String secret) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("testerId", testerId);
        editor.putString("secret", secret);
        editor.commit();
    }

    public void saveOptions(String options) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("options", options);
        // The build id is stored with the options so that loadOptions can reject options saved by
        // another build.
        editor.putInt("buildId", buildId);
        editor.commit();
    }

    public String getServerEndpoint() {
        return serverEndpoint;
    }

    public int getTesterId() {
        return testerId;
    }

    public void clearOptions() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Only the options key is removed; the stored build id stays.
        editor.remove("options");
        editor.commit();
    }

    public static void clearAutoUpdateInfo(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(autoUpdatePreferencesName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Reset to "{}" rather than removed, so later reads find an empty JSON object instead of
        // null.
        editor.putString("autoUpdateInfo", "{}");
        editor.commit();
    }

    public int getProjectId() {
        return projectId;
    }

    public String getSecret() {
        return secret;
    }

    public int getBuildId() {
        return buildId;
    }

    public String getOptions() {
        return options;
    }

    /**
     * No stored expiry means the stored endpoint, or the fallback if none was stored. An expiry in
     * the past, or one that cannot be parsed, means the fallback. The stored endpoint stops being
     * used once the expiry day begins.
     */
    public static String getEndpoint(Context context, String fallbackEndpoint) {
        String endpoint = fallbackEndpoint;
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(endpointPreferencesName, Context.MODE_PRIVATE);
        String savedEndpoint = preferences.getString(ConstantStrings.ENDPOINT_KEY, fallbackEndpoint);
        String expiryDateStr = preferences.getString(ConstantStrings.ENDPOINT_EXPIRY_KEY, null);

        if (expiryDateStr == null) {
            return savedEndpoint;
        }

        try {
            Date currentTime = new Date();
            Date expiryTime = dateFormat.parse(expiryDateStr);
            if (!currentTime.after(expiryTime)) {
                endpoint = savedEndpoint;
            }
        } catch (Exception ignore) {
        }

        return endpoint;
    }

    /**
     * Passes the stored JSON, which is null when nothing was ever saved, to AutoUpdateInfo.parse.
     */
    public static Long getAutoUpdateTime(Context context) {
        return AutoUpdateInfo.parse(loadAutoUpdateInfo(context)).getUpdateTime();
    }

    public static void saveEndpoint(Context context, String endpoint, String expiryDate) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(endpointPreferencesName, Context.MODE_PRIVATE);
        // apply writes asynchronously, unlike the commit calls elsewhere in this class.
        preferences
                .edit()
                .putString(ConstantStrings.ENDPOINT_KEY, endpoint)
                .putString(ConstantStrings.ENDPOINT_EXPIRY_KEY, expiryDate)
                .apply();
    }

    /**
     * Reads and deletes in one step, so a token is returned at most once; null when nothing is
     * stored. A null suffix uses the bare key.
     */
    public String popPreviousSessionToken(String suffix) {
        String key = "previousSessionToken";
        if (suffix != null) {
            key += suffix;
        }

        SharedPreferences preferences = getPreferences();
        String sessionToken = preferences.getString(key, null);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();

        return sessionToken;
    }

    /**
     * The key is built the same way as in popPreviousSessionToken, so the same fingerprint must be
     * passed as the suffix to read this token back.
     */
    public void savePreviousSessionToken(String sessionToken, String buildFingerprint) {
        String key = "previousSessionToken";
        if (buildFingerprint != null) {
            key += buildFingerprint;
        }

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, sessionToken);
        editor.commit();
    }

    private static String loadAutoUpdateInfo(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(autoUpdatePreferencesName, Context.MODE_PRIVATE);
        return preferences.getString("autoUpdateInfo", null);
    }

    public static void saveAutoUpdateInfo(Context context, long buildTimestamp) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(autoUpdatePreferencesName, Context.MODE_PRIVATE);
        AutoUpdateInfo info = new AutoUpdateInfo(buildTimestamp);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("autoUpdateInfo", info.toJson());
        editor.commit();
    }
}
