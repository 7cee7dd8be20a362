package com.altadex.mymitsubishiconnect.extras;

/**
 * Marker interface with no members.
 */
public interface Validator {
}
