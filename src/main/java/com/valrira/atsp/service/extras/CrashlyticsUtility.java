/*
 * Wraps Firebase Crashlytics. initialize turns on collection, and log forwards tagged breadcrumb
 * messages after filtering. logException and setUserIdentifierUser pass straight to the shared
 * Crashlytics instance.
 */
package com.valrira.atsp.service.extras;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsUtility {

    public static final String SDK_TAG = "SDK";
    public static final String MMC_TAG = "MMC";

    public static final String SDK_MESSAGE = "SDK: %s";
    public static final String MMC_MESSAGE = "MMC: %s";

    public static void initialize(Context context) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setCrashlyticsCollectionEnabled(true);
    }

    /**
     * SDK messages are kept only when they start with one of these HTTP, MQTT or RemoteOperation
     * prefixes; any other SDK text is dropped.
     */
    private static boolean isLogValid(String message) {
        return message.startsWith("http url =") ||
                message.startsWith("http payload =") ||
                message.startsWith("http json =") ||
                message.startsWith("mqtt topic") ||
                message.startsWith("mqtt payload =") ||
                message.startsWith("mqtt json =") ||
                message.startsWith("RemoteOperation");
    }

    public static void log(String tag, String message) {
        // Empty messages are skipped; a null message or tag would throw a NullPointerException on
        // these calls.
        if (message.isEmpty()) {
            return;
        }
        if (tag.equals(SDK_TAG) && !isLogValid(message)) {
            return;
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Example: tag "SDK" with "http url = x" is logged as "SDK: http url = x". A tag other
        // than SDK or MMC passes the filter above but matches neither branch, so nothing is
        // logged.
        if (tag.equals(MMC_TAG)) {
            crashlytics.log(String.format(MMC_MESSAGE, message));
        } else if (tag.equals(SDK_TAG)) {
            crashlytics.log(String.format(SDK_MESSAGE, message));
        }
    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void setUserIdentifierUser(String userName) {
        FirebaseCrashlytics.getInstance().setUserId(userName);
    }
}
