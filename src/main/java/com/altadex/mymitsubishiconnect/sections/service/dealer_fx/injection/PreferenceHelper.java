package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;

public interface PreferenceHelper {

    @NotNull
    Object getValue(@NotNull String key, @NotNull Object defaultValue);

    void putValue(@NotNull String key, @NotNull Object value);

    void removeValue(@NotNull String key);

    /**
     * Takes an explicit Type so that values with generic types, such as lists, can be read back
     * despite erasure.
     */
    @NotNull
    Object getValueOfType(@NotNull String key, @NotNull Object defaultValue, @NotNull Type type);
}
