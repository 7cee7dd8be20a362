/*
 * Abstract base: subclasses must handle dismissal, while the click hook defaults to doing nothing.
 */
package com.altadex.mymitsubishiconnect.interfaces;

import android.app.AlertDialog;

public abstract class IPopupCallback {

    public abstract void onPopupDismissed();

    public void onClickPopup(AlertDialog popupDialog) {

    }

}
