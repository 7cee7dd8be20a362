package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.content.SharedPreferences;

import keyvalue.ReadWriteStore;

/**
 * The app's plain key-value store, in the "mmc-preferences" file that AppData's preference helpers
 * use too. A missing key reads as null from the *OrNull getters.
 */
public class ValueStore implements ReadWriteStore {
    private final SharedPreferences preferences;

    public ValueStore(Context context) {
        preferences = context.getSharedPreferences("mmc-preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public Boolean getBooleanOrNull(String key) {
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    @Override
    public Long getLongOrNull(String key) {
        return preferences.contains(key) ? preferences.getLong(key, 0L) : null;
    }

    @Override
    public void putLong(String key, Long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public Long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public String getStringOrNull(String key) {
        return preferences.getString(key, null);
    }
}
