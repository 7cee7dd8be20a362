/*
 * Popup callback that, once the popup is dismissed, writes a debug log line and then calls logout
 * on the shared service with a null argument; it overrides only the dismiss event.
 */
package com.altadex.mymitsubishiconnect;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.tools.DLog;

class LogoutOnDismissCallback extends IPopupCallback {
    final MainActivity2 activity;

    LogoutOnDismissCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupDismissed() {
        DLog.logDebug("MainActivity2", "showDialogRefreshCachesFailed-->onPopupDismissed-->logout(null)");
        AtspService2.sharedInstance().logout(null);
    }
}
