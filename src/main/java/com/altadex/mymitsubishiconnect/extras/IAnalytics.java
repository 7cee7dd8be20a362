package com.altadex.mymitsubishiconnect.extras;

import android.app.Activity;

import java.util.HashMap;

/**
 * Sends an analytics event: a screen view when there are no properties, else an event with them.
 */
public interface IAnalytics
{
    void logEvent(Activity activity, String eventId, HashMap<String, String> properties);
}
