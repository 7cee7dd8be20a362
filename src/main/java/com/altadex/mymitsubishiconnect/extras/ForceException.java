/*
 * Checked exception whose message is always the fixed text "appForeground", however it was
 * created.
 */
package com.altadex.mymitsubishiconnect.extras;

public final class ForceException extends Exception {
    @Override
    public String getMessage() {
        return "appForeground";
    }
}
