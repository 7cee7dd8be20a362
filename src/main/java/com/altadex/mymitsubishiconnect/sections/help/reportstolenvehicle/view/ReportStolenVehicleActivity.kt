/*
 * Sets the action bar title, then puts a new ReportStolenVehicleFragment into a container found
 * under viewId. That container is the first child of a RelativeLayout when the activity is a
 * MainActivity2, and the FrameLayout itself otherwise.
 */
package com.altadex.mymitsubishiconnect.sections.help.reportstolenvehicle.view

import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.BaseSectionActivity
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import kotlin.properties.Delegates

class ReportStolenVehicleActivity : BaseSectionActivity() {
    override fun initAnimatedView(viewId: Int) {
        setActionBarTitle(getString(R.string.report_vehicle_lost_stolen))
        val fragment = ReportStolenVehicleFragment.newInstance()
        // Delegates.notNull throws if read before it is set; both branches below set it before the
        // transaction uses it.
        var container by Delegates.notNull<Int>()
        if ((this as Any) is MainActivity2) {
            container = findViewById<RelativeLayout>(viewId).getChildAt(0).id
        } else {
            container = findViewById<FrameLayout>(viewId).id
        }
        supportFragmentManager.beginTransaction().replace(container, fragment).also {
            it.commit()
        }
    }
}
