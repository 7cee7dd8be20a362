/*
 * Null-pointer exception with a fixed message, thrown where required parameters are absent.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception;

public final class NullParamsException extends NullPointerException {
    public NullParamsException() {
        super("Params must not be null");
    }
}
