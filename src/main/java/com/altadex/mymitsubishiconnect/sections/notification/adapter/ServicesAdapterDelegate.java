/*
 * Callbacks that a services adapter uses to get the notification property, look up localized and
 * resource strings, and show a message.
 */
package com.altadex.mymitsubishiconnect.sections.notification.adapter;

import com.valrira.atsp.service.model.property.NotificationProperty;

public interface ServicesAdapterDelegate {
    NotificationProperty getNotificationProperty();
    String localize (String key);
    String getStringResource(int resouceId);
    void showMessage(String msg);
}
