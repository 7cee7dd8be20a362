/*
 * Contract for a view that reports display coordinates and an integer vehicle type.
 */
package com.altadex.mymitsubishiconnect.views;

public interface IVehicleView {
    float getShowX();

    float getShowY();

    int getVehicleType();
}
