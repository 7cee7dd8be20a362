/*
 * Declares an empty View interface inside a contract that has no presenter.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.notification;

public interface NotificationUIContract {

    interface View {};
}
