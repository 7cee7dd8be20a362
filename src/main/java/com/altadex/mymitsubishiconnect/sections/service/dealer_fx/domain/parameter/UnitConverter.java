/*
 * Converts a unit label, a long duration and a double distance, each on its own.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter;

public interface UnitConverter {
    String convertUnit(String unit);

    long convertDuration(long duration);

    double convertDistance(double distance);
}
