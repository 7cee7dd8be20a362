/*
 * After the success popup for a toggled curfew is dismissed, reloads the list through the section
 * held by the runnable's handler.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class PopupDismissCallback extends IPopupCallback {
    final UpdateResultRunnable runnable;

    PopupDismissCallback(final UpdateResultRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    public void onPopupDismissed() {
        this.runnable.handler.section.fetchCurfews();
    }
}
