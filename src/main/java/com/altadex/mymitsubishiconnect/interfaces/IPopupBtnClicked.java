/*
 * Callback receiving the AlertDialog and the View of the button clicked in it.
 */
package com.altadex.mymitsubishiconnect.interfaces;

import android.app.AlertDialog;
import android.view.View;

public interface IPopupBtnClicked {

    void onBtnClicked(AlertDialog popup, View BtnClicked);

}
