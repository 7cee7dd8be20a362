/*
 * Callback with one method that passes a selected climate value as a string.
 */
package com.altadex.mymitsubishiconnect.views;

public interface ClimateSideBarViewEvent {
    void onClimateSelected(String climate);
}
