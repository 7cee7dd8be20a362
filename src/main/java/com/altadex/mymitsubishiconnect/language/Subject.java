package com.altadex.mymitsubishiconnect.language;

/**
 * Declares no methods, so implementing it imposes nothing.
 */
public interface  Subject {
}
