/*
 * Single no-argument callback signalling that notifications have been updated.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface INotificationUpdate {

    void onNotificationUpdated();

}
