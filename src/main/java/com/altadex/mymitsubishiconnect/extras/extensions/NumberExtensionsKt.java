/*
 * Converts distances between miles and kilometres using fixed factors, and unwraps a nullable
 * Double, falling back to 0.0 when the $default variant is used.
 */
package com.altadex.mymitsubishiconnect.extras.extensions;

public final class NumberExtensionsKt {
    /**
     * These are float literals widened to double, so the stored factors differ slightly from the
     * digits written.
     */
    private static final double KM_PER_MILE = 1.60930001f;
    private static final double MILES_PER_KM = 0.62138817f;

     public static final double milesToKm(double miles) {
        return miles * KM_PER_MILE;
    }

    public static final long milesToKmLong(long miles) {
        return (long)((double)miles * KM_PER_MILE);
    }

    /**
     * The cast truncates toward zero: 10 km gives 6.21 and returns 6.
     */
    public static final int kmToMiles(int km) {
        return (int)((double)km * MILES_PER_KM);
    }

    public static final double doubleOrDefault(Double value, double defaultValue) {
        return value != null ? value : defaultValue;
    }

    // Default-argument variant: bit 0 of the mask means defaultValue was omitted
    public static double doubleOrDefault$default(Double value, double defaultValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defaultValue = 0.0D;
        }

        return doubleOrDefault(value, defaultValue);
    }
}
