/*
 * Application singleton that sets up app-wide services at process start, tracks whether any
 * activity is resumed, and reacts to the whole app entering the foreground or background. onCreate
 * stores the instance and sets up theming, Places, Zendesk, crash reporting and preferences. It
 * then registers itself for per-activity callbacks and as a process lifecycle observer. Coming to
 * the foreground resumes the service, updates timezone and vehicle state, then either broadcasts
 * pending silent-push data or refreshes caches. It also owns one lazily built Volley queue.
 */
package com.altadex.mymitsubishiconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.VehicleMake;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.comms.ContextRegistry;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.libraries.places.api.Places;
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization;
import com.altadex.mymitsubishiconnect.extras.SecurityUtils;
import com.altadex.mymitsubishiconnect.extras.TimezoneManager;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.VehicleWakeUpManager;
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility;
import com.altadex.mymitsubishiconnect.sections.goa.GOAManager;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferences;
import com.altadex.mymitsubishiconnect.tools.DLog;

import k0.a_2;

public class MMCApplication extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Variable instance of singleton class
     */
    private static MMCApplication instance;
    /**
     * Created on first use by getRequestQueue and then reused for every later request.
     */
    private RequestQueue requestQueue;
    private boolean activityResumed;
    /**
     * Nothing in this class reads this flag; it is only exposed through the getter and setter.
     */
    private boolean refreshPending = false;

    /**
     * Get the single ton instance
     * @return MMCApplication
     */
    public static synchronized MMCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object for the rest of onCreate; before
        // onCreate runs it returns null.
        instance = this;

        SecurityUtils.INSTANCE.verifyApk(this);

        // Forces the light theme for the whole app, whatever the system dark mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Any exception from this call is printed and swallowed so the rest of startup still runs.
        try {
            a_2.f(this, R.style.Theme_Provider);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initializePlaces();

        //initialize Zendesk SDK
        ZendeskUtility.initialize(this);

        AtspService2.sharedInstance().initializeCrashlytics(this);

        //initialize shared preference instance
        ServiceSharedPreferenceInstance.Companion.initialize(new ServiceSharedPreferences(this));

        // Registering for both kinds of callback lets this object see each single activity's
        // resume and pause as well as whole-process foreground and background changes.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        ContextRegistry.register(new AppContextProvider(this));

        VehicleMake.INSTANCE.setMake("Mitsubishi");

    }

    private void initializePlaces() {
        try {
            // The key is looked up by its meta-data name; if reading it or initialising fails, the
            // error is only logged and startup continues.
            Places.initialize(this, Utility.getMetaDataString(this, "com.google.android.geo.API_KEY"));
        } catch (Exception e) {
            DLog.logInfo("MMCApplication", "initializePlacesSDK: " + e.getMessage());

        }
    }

    /**
     * Through the process lifecycle owner this fires when the app as a whole comes to the
     * foreground, not on every activity resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onMoveToForeground() {
        DLog.logDebug("MMCApplication", "----onMoveToForeground");
        AtspService2.sharedInstance().resume();
        TimezoneManager.INSTANCE.updateTimezoneIfNeeded(this.getApplicationContext());
        VehicleWakeUpManager.INSTANCE.wakeUpVehicleIfNeeded(this.getApplicationContext());

        handleSilentPushOrRefresh();
    }

    /**
     * Notifies listeners when silent push data is pending for a logged in user,
     * otherwise refreshes the caches.
     */
    private void handleSilentPushOrRefresh() {
        // The check is case-insensitive and a missing flag fails it: "TRUE" with a logged-in user
        // sends the broadcast, while "true" with no user, or no flag at all, falls through to the
        // cache refresh.
        String hasSilentPushFlag = AtspService2.sharedInstance().secureStore().get("HAS_SILENCE_PUSH_DATA");
        UserAccount user = AtspService2.sharedInstance().user();
        if ("true".equalsIgnoreCase(hasSilentPushFlag) && user != null) {
            Intent intent = new Intent("notification_arrived");
            intent.putExtra("SILENCE_PUSH_ACCOUNT_DN", true);
            LocalBroadcastManager.getInstance(MMCApplication.this).sendBroadcast(intent);
        } else {
            AtspService2.sharedInstance().performRefreshCachesIfNeed(AEServiceAndHTTP.AERefreshCacheType.backgroundToForeground, null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        DLog.logDebug("MMCApplication", "----onMoveToBackground");
        AtspService2.sharedInstance().onStop();
        // The stored response is cleared each time the app leaves the foreground.
        GOAManager.INSTANCE.setResponse(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Below API 26 every activity is locked to portrait as it is created; from API 26 on,
        // orientation is left to each activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // not used
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When one activity replaces another, the old one pauses before the new one resumes, so
        // the flag ends true; it is false only while no activity is resumed.
        activityResumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityResumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // not used
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // not used
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // not used
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the incoming base context before it is attached, and applied
        // again on each configuration change below.
        ResourcesLocalization.getInstance().applyLocale(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ResourcesLocalization.getInstance().applyLocale(this);
    }

    public RequestQueue getRequestQueue() {
        // Built once on the first call with the application context; the Volley debug switch is
        // set only at that point.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            // disable Volley debug logging
            VolleyLog.DEBUG = false;
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be matched together by tag, for
        // example by Volley's cancelAll.
        req.setTag("MMCApplication");
        getRequestQueue().add(req);
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

}
