/*
 * Singleton reached through INSTANCE; isEnabled returns true unconditionally.
 */
package com.altadex.mymitsubishiconnect.extras;

public final class BuildUtils {
    public static final BuildUtils INSTANCE = new BuildUtils();

    public final boolean isEnabled() {
        return true;
    }

    private BuildUtils() {
    }
}
