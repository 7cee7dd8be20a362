package com.altadex.mymitsubishiconnect.extras.countryconfig;

/**
 * The shortest and longest length a formatted field accepts.
 */
public interface LengthFormatInterface {
    int getMinLength();

    int getMaxLength();
}
