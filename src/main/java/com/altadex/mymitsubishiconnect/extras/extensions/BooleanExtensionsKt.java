/*
 * Turns a nullable Boolean into a primitive by returning the fallback when the value is null; the
 * $default variant supplies false as that fallback.
 */
package com.altadex.mymitsubishiconnect.extras.extensions;

public final class BooleanExtensionsKt {
   public static final boolean booleanOrDefault(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    // Default-argument variant: bit 0 of the mask means defaultValue was omitted
    public static boolean booleanOrDefault$default(Boolean value, boolean defaultValue, int mask, Object marker) {
        // Example: a null value with mask 1 yields false.
        if ((mask & 1) != 0) {
            defaultValue = false;
        }

        return booleanOrDefault(value, defaultValue);
    }
}
