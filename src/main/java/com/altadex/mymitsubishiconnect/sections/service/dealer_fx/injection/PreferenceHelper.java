/*
 * Declares a key-value preference store with an untyped read that falls back to a default, a
 * write, a removal, and a read that takes a reflective Type.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection;


import java.lang.reflect.Type;

public interface PreferenceHelper {

    Object getValue(String key, Object defaultValue);

    void putValue(String key, Object value);

    void removeValue(String key);

    Object getValueOfType(String key, Object defaultValue, Type type);
}
