// Stand-in for Firebase Crashlytics (its report service can't be had): while collection is on, it
// records the log lines, non-fatal exceptions and user id it is given in the Android log under the
// tag "FC-stand-in"; while off, it drops them.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FC-stand-in";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) Log.i(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal", throwable);
    }

    public void setUserId(String identifier) {
        if (collectionEnabled) Log.i(TAG, "user " + identifier);
    }
}
