/*
 * Popup button handler that routes a click to the fragment's back-press handling and ignores the
 * dialog and view it receives.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.app.AlertDialog
import android.view.View

import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked

private class BackOnPopupClick(private val fragment: AddWaypointsFragment) :IPopupBtnClicked{
    override fun onBtnClicked(dialog: AlertDialog, view: View) {
      fragment.onBackPressed()
    }

}
