/*
 * Stateless singleton with a private constructor; INSTANCE is created once, when the class loads.
 */
package com.altadex.mymitsubishiconnect.extras.extensions;

public final class AppDataExt {
    public static final AppDataExt INSTANCE;

    private AppDataExt() {
    }

    static {
        INSTANCE = new AppDataExt();
    }
}
