/*
 * Builds HTTP request parameters in two stages. create collects values that stay fixed for the app
 * and device into a private map once: tokens, SDK and app versions, device and locale,
 * connectivity, app name, version code, features and carrier. buildRequest starts each request
 * from that map through a new HttpParams. It then adds values taken at call time: last activity,
 * network state, identity JSON, session duration, extra config data, an options JSON and an
 * encryption flag. getParams returns a new HashMap, so callers cannot change the stored map.
 */
package com.lanviza.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanviza.Config;
import com.lanviza.core.AppSession;
import com.lanviza.library.http.HttpParams;
import com.lanviza.report.json.JsonResponse;
import com.lanviza.report.upload.NetworkState;
import com.lanviza.support.ConnectivityInfo;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.ContextInfo;
import com.lanviza.support.Encryptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestParams {
    private final Map<String, String> params = new HashMap<String, String>();

    private RequestParams() {

    }


    public Map<String, String> getParams() {
        return new HashMap<String, String>(params);
    }

    public static RequestParams create(Context context, String appToken, AppSession session, PackageManager packageManager, Set<String> features, String userId) {
        RequestParams p = new RequestParams();

        p.params.put(ConstantStrings.APP_TOKEN_PARAM, appToken);
        // The session token parameter takes the userId argument, while the user id parameter below
        // is read from the session.
        p.params.put(ConstantStrings.SESSION_TOKEN_PARAM, userId);
        // The SDK version is the constant 2, sent as the string "2".
        p.params.put(ConstantStrings.SDK_VERSION_PARAM, String.valueOf(2));
        p.params.put(ConstantStrings.DEVICE_MODEL_PARAM, session.getDeviceModel());
        p.params.put(ConstantStrings.OS_VERSION_PARAM, session.getOsVersion());
        p.params.put(ConstantStrings.LOCALE_PARAM, session.getLocale());
        p.params.put(ConstantStrings.USER_ID_PARAM, session.getUserId());
        p.params.put(ConstantStrings.SESSION_ID_PARAM, session.getSessionId());
        p.params.put(ConstantStrings.APP_VERSION_PARAM, session.getAppVersion());
        // Connectivity is sampled once here, as "1" or "0"; buildRequest adds its own network flag
        // each time.
        p.params.put(ConstantStrings.ONLINE_PARAM, ConnectivityInfo.isConnected(context)? "1" : "0");

        p.params.put(ConstantStrings.DEVICE_INFO_PARAM, session.getDeviceInfo().toString());

        p.params.put(ConstantStrings.APP_NAME_PARAM, ContextInfo.getAppName(context));

        // The version code is added only when a PackageManager is given.
        if (packageManager != null) {
            String packageName = ContextInfo.getPackageName(context);
            p.params.put(ConstantStrings.VERSION_CODE_PARAM, String.valueOf(ContextInfo.getVersionCode(packageManager, packageName)));
        }

        if (features != null) {
            // Set elements are joined in iteration order with commas, e.g. {a, b} gives "a,b"; an
            // empty set gives an empty string, while a null set omits the parameter.
            String featureString = TextUtils.join(",", features);
            p.params.put(ConstantStrings.FEATURES_PARAM, featureString);
        }

        String carrierName = ContextInfo.getCarrierName(context);
        // The carrier parameter is left out when no carrier name is available.
        if (carrierName != null) {
            p.params.put(ConstantStrings.CARRIER_PARAM, carrierName);
        }

        return p;
    }

    private HttpParams newRequest() {
        HttpParams newParams = new HttpParams(params);

        return newParams;
    }

    /**
     * config, session and userAttributes are dereferenced and must not be null; encryptor is only
     * checked for null and is not used to encrypt anything here.
     */
    public HttpParams buildRequest(Config config,
                                   com.lanviza.session.Session session,
                                   UserAttributes userAttributes,
                                   boolean isUpdatedBuild,
                                   long sessionStart,
                                   Encryptor encryptor,
                                   boolean finishedTestScript,
                                   boolean onFeedbackForm) {
        JsonResponse options = new JsonResponse();
        HttpParams request = newRequest();
        request.put(ConstantStrings.LAST_ACTIVITY_PARAM, String.valueOf(session.getLastActivityTime()));
        request.put(ConstantStrings.NETWORK_PARAM, NetworkState.isActive() ? "on" : "off");
        // toIdentifyJson returns null when neither email nor user id is set, and it clears the
        // user-id-changed flag whenever it builds a value.
        request.put(ConstantStrings.IDENTIFY_PARAM, userAttributes.toIdentifyJson());
        request.put(ConstantStrings.FORCED_PARAM, isUpdatedBuild ? "true" : "false");

        // A sessionStart of zero or less skips the duration. Otherwise the duration is in whole
        // seconds, e.g. a start 90500 ms ago gives 90.
        if (sessionStart > 0) {
            long duration = (System.currentTimeMillis() - sessionStart) / 1000;
            request.put(ConstantStrings.DURATION_PARAM, String.valueOf(duration));
        }

        String extraData = config.getString(ConstantStrings.EXTRA_DATA_PARAM);
        if (extraData != null) {
            request.put(ConstantStrings.EXTRA_DATA_PARAM, extraData);
        }

        // Each option key is added only when its condition holds, so absent keys mean off.
        if (finishedTestScript || config.getBoolean("ignore-auto-update", Boolean.FALSE)) {
            options.put("ignore-auto-update", true);
        }

        if (config.getBoolean("blinking-dot", Boolean.FALSE)) {
            options.put("blinking-dot", true);
        }

        if (onFeedbackForm) {
            options.put("intent", "feedback");
        }

        // The options parameter is sent even when no option was set.
        request.put(ConstantStrings.OPTIONS_PARAM, options.toString());


        if (encryptor != null) {
            request.put(ConstantStrings.ENCRYPTED_PARAM, "1");
        }

        return request;
    }
}
