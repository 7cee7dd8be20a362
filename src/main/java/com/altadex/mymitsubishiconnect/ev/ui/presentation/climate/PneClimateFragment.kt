/*
 * Adapts the EV climate fragment for the PNE model. After the base setUp, it sets the schedule
 * button from the presenter's climate-schedule status, wires it to open EvScheduleActivity with
 * climate-schedule extras, and hides the message text. It also swaps the start warning for a
 * PNE-specific popup whose callbacks keep presenter.isWarningDialogShowing up to date.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.content.Intent
import android.view.View
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

class PneClimateFragment : EvClimateFragment() {
    override fun getAnalyticsScreenName(): String = "climateviewcontroller"

    override fun setUp(view: View) {
        super.setUp(view)

        val scheduleButton = binding.iconButton
        scheduleButton.visibility = View.VISIBLE
        // Enabled and Disabled only toggle the button, and NotAvailable removes it. Any other
        // status leaves it visible with its current enabled state.
        when (presenter.getClimateScheduleROStatus()) {
            ROStatusType.Enabled -> {
                scheduleButton.isEnabled = true
            }

            ROStatusType.Disabled -> {
                scheduleButton.isEnabled = false
            }

            ROStatusType.NotAvailable -> {
                scheduleButton.visibility = View.GONE
            }

            else -> {
            }
        }
        scheduleButton.setOnClickListener {
            val intent = Intent(requireContext(), EvScheduleActivity::class.java)
            intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
            // Passes the temperature currently shown in the climate view, so the schedule screen
            // starts from it.
            intent.putExtra("TAG_SELECTED_TEMPERATURE", binding.evClimateView.temp)
            intent.putExtra("KEY_MODEL_ENUM", "PNE")
            // The activity is started from inside the block passed to onAnimateDisappearThen, not
            // at once.
            onAnimateDisappearThen {
                startActivity(intent)
            }
        }
        binding.messageText.visibility = View.GONE
    }

    override fun showStartWarning() {
        // The first callback only clears the showing flag. The second clears it and starts climate
        // at the current temperature with false. The third sets the flag.
        PopupUtils.showPNEClimateStartWarning(
            context(),
            {
                presenter.isWarningDialogShowing = false
            },
            {
                presenter.isWarningDialogShowing = false
                presenter.onStartClicked(getCurrentTemp(), false)
            },
            {
                presenter.isWarningDialogShowing = true
            }
        )
    }
}
