/*
 * Alert callback that reacts only to cancel, setting the activity's multiple-device-popup flag
 * back to false; confirm does nothing.
 */
package com.altadex.mymitsubishiconnect;

import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;

class DismissAlertCallback implements IAlertCallback {
    final MainActivity2 activity;

    DismissAlertCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {}

    @Override
    public void onCancel() {
        activity.multipleDevicePopupShowing = Boolean.FALSE;
    }
}
