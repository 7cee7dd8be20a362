/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.altadex.mymitsubishiconnect.ev.exception;

public final class RoUnreachableException extends Exception {

    public RoUnreachableException() {
        super();
    }

}
