/*
 * Supplies a ContextProvider whose getContext returns the application context taken from the
 * context passed to the constructor.
 */
package com.altadex.mymitsubishiconnect;

import android.content.Context;

import com.valrira.comms.ContextProvider;

public class AppContextProvider implements ContextProvider {
    private final Context appContext;

    public AppContextProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return appContext;
    }
}
