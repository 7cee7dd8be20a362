// Stand-in for Marketing Cloud's MarketingCloudSdk (its servers can't be had): accepts a push
// configuration that names an application id, access token and server URL, and then keeps this
// device's push switch and contact registration; its log lines go to the listener set.
package com.salesforce.marketingcloud;

import android.util.Log;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

public final class MarketingCloudSdk {
    private static final String TAG = "MarketingCloudSdk";
    private static MarketingCloudSdk instance;
    private static int logLevel = Log.WARN;
    private static MCLogListener logListener;
    private final PushMessageManager pushMessageManager = new PushMessageManager();
    private final RegistrationManager registrationManager = new RegistrationManager();

    private MarketingCloudSdk() {
    }

    /** Called by SFMCSdk.configure; false when the configuration lacks what the service needs. */
    public static synchronized boolean init(MarketingCloudConfig config) {
        boolean complete = notEmpty(config.applicationId) && notEmpty(config.accessToken) && notEmpty(config.serverUrl);
        log(complete ? Log.INFO : Log.ERROR, complete ? "initialized for application " + config.applicationId
                : "incomplete configuration: application id, access token and server URL are required");
        if (complete && instance == null) instance = new MarketingCloudSdk();
        return complete;
    }

    /** The set-up SDK; throws before SFMCSdk.configure has succeeded. */
    public static synchronized MarketingCloudSdk getInstance() {
        if (instance == null) throw new IllegalStateException("MarketingCloudSdk#init must be called first");
        return instance;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static void log(int level, String message) {
        if (logListener != null && level >= logLevel) logListener.out(level, TAG, message, null);
    }
}
