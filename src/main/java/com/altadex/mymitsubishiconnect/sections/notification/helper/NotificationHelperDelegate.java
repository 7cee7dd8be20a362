/*
 * Lets a notification helper look up a string resource by its integer id.
 */
package com.altadex.mymitsubishiconnect.sections.notification.helper;

public interface NotificationHelperDelegate {

    String getStringResource(int resourceId);
}
