/*
 * Popup button handler that shows the default loader and then asks the presenter to remove the
 * SyraNix for the current schedule ID.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.app.AlertDialog
import android.view.View

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked

private class SyraNixRemoveClick(private val fragment: AddWaypointsFragment) :IPopupBtnClicked {
    override fun onBtnClicked(dialog: AlertDialog, view: View) {
        fragment.showLoading(fragment.getString(R.string.LoaderViewDefaultTitle))
        // Modes without a route plan have no schedule ID, so an empty string is passed instead.
        fragment.getPresenter().removeSyraNix(fragment.addWaysPointArgs.getScheduleId() ?: "")
    }

}
