/*
 * Declares a final class with no fields or methods of its own.
 */
package com.altadex.mymitsubishiconnect.pushnotification;

public final class NotificationBannerManagerKt {
}
