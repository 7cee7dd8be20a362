/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.altadex.mymitsubishiconnect.pushnotification;

public interface PushNotificationsManagerInterface {
}
