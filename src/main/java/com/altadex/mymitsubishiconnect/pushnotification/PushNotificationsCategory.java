/*
 * Defines seven push notification categories as enum constants, in the order listed.
 */
package com.altadex.mymitsubishiconnect.pushnotification;

public enum PushNotificationsCategory {
    SALES_FORCE,
    PROMOTION,
    FOTA,
    SILENT,
    REMOTE_OPERATION,
    CRITICAL,
    LAST_MILE;

}
