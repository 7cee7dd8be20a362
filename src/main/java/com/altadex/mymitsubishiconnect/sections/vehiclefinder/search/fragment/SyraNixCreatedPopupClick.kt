/*
 * Popup button handler whose click asks the fragment to navigate to the SyraNix planner; the
 * dialog and view arguments are unused.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.app.AlertDialog
import android.view.View

import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked

private class SyraNixCreatedPopupClick(
    private val fragment: AddWaypointsFragment
) : IPopupBtnClicked {
    override fun onBtnClicked(dialog: AlertDialog, view: View) {
        fragment.navigateToSyraNixPlannerAfterCreateRouteSuccess()
    }

}
