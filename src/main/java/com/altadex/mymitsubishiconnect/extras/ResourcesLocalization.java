package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the user chose for the app, kept in the app's preferences and applied to the
 * resources of each context that asks, so the choice holds across restarts. Until one is chosen
 * the device language stands.
 */
public final class ResourcesLocalization {
    private static final ResourcesLocalization INSTANCE = new ResourcesLocalization();
    private static final String PREFERENCES = "mmc-preferences";
    private static final String KEY_LANGUAGE = "app_language_code";
    private static final String KEY_COUNTRY = "app_country_code";

    private Context context;

    private ResourcesLocalization() {
    }

    public static ResourcesLocalization getInstance() {
        return INSTANCE;
    }

    public static ResourcesLocalization instance() {
        return INSTANCE;
    }

    /** The last context the locale was applied to, wrapped in the chosen locale. */
    public Context getContext() {
        return context;
    }

    public Context context() {
        return context;
    }

    public ResourcesLocalization getForContext(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx;
        }
        return this;
    }

    /** Keeps the choice (a null country keeps the language alone) and applies it to ctx. */
    public void apply(Context ctx, String languageCode, String countryCode) {
        preferences(ctx).edit()
                .putString(KEY_LANGUAGE, languageCode)
                .putString(KEY_COUNTRY, countryCode)
                .apply();
        applyLocale(ctx);
    }

    /** The chosen locale, or null when none has been chosen. */
    public Locale getSavedLocale(Context ctx) {
        SharedPreferences prefs = preferences(ctx);
        String language = prefs.getString(KEY_LANGUAGE, null);
        if (language == null || language.isEmpty()) {
            return null;
        }
        String country = prefs.getString(KEY_COUNTRY, null);
        return country == null ? new Locale(language) : new Locale(language, country);
    }

    /** base wrapped in the chosen locale, or null when none has been chosen. */
    public Context localize(Context base) {
        Locale locale = getSavedLocale(base);
        return locale == null ? null : LocalizedContextWrapper.wrapWithLocale(base, locale);
    }

    /** Sets the chosen locale on base's resources; without a choice base keeps its own. */
    public void applyLocale(Context base) {
        Locale locale = getSavedLocale(base);
        if (locale == null) {
            context = base;
            return;
        }
        Locale.setDefault(locale);
        Resources resources = base.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        context = LocalizedContextWrapper.wrapWithLocale(base, locale);
    }

    private static SharedPreferences preferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
