/*
 * Shows the dashboard: the title, the menu button, and two buttons that open the garage and
 * vehicle status screens. The garage button is hidden when the activity reports the service as
 * unavailable for the car, and that flag is read on each access.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.view.View
import com.altadex.mymitsubishiconnect.R

class DashboardView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {
    fun showView() {
        val actionStrip = mainCarContext().carUiController.statusBarController
        actionStrip.setTitle(mainCarContext().getString(R.string.manage_your_mmc_vehicle))
        val controller = mainCarContext().carUiController.menuController
        controller.showMenuButton()

        // The view is inflated without a parent and set as content only after its listeners are
        // wired.
        val view = mainCarContext().layoutInflater.inflate(R.layout.auto_dashboard, null)
        var garage: View = view.findViewById(R.id.btn_car_text_dashboard)
        garage.setOnClickListener(View.OnClickListener {
            mainCarContext().showGarageView()
        })
        garage.visibility = if (isServiceEnabled) View.VISIBLE else View.GONE
        var carStatus: View = view.findViewById(R.id.btn_profile_text_dashboard)
        carStatus.setOnClickListener(View.OnClickListener {
            mainCarContext().showVehicleStatusView()
        })
        mainCarContext().setContentView(view)
    }

    private val isServiceEnabled: Boolean
        get() = mainCarContext().isServiceAvailableForAuto
}
