/*
 * Builds a Context whose resources resolve for a chosen locale. wrapWithLocale copies the current
 * configuration, sets the new locale on the copy, creates a configuration context from it and then
 * wraps the result.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizedContextWrapper extends ContextWrapper {

    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLocale(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Working on a copy leaves the source context's Configuration untouched, so only the
        // returned context sees the new locale.
        Configuration localeConfiguration = new Configuration(configuration);

        localeConfiguration.setLocale(newLocale);

        Context localizedContext = context.createConfigurationContext(localeConfiguration);
        return new LocalizedContextWrapper(localizedContext);
    }
}
