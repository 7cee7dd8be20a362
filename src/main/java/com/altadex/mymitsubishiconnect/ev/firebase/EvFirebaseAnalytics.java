/*
 * Sends analytics for activity screen views and for named remote-operation successes, failures and
 * events.
 */
package com.altadex.mymitsubishiconnect.ev.firebase;

import android.app.Activity;

public interface EvFirebaseAnalytics {

    void sendScreenViewEvent(Activity activity, String className, String name);
    void sendROFailWithTime(String name);
    void sendROSuccessWithTime(String name);
    void sendROAnalytics(String name);

}
