package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.app.AlertDialog
import android.view.View

import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked

private class CreateSyraNixClick(private val fragment: AddWaypointsFragment) :IPopupBtnClicked {
    /**
     * Popup button handler that delegates entirely to the fragment's createSyraNix.
     */
    override fun onBtnClicked(dialog: AlertDialog, view: View) {
        fragment.createSyraNix()
    }

}
