package com.altadex.mymitsubishiconnect.extras.countryconfig;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface LengthFormatInterface {
}
