/*
 * Adapts the climate fragment to the DG model by fixing the model tag. Its schedule action opens
 * the climate schedule screen with that tag.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity

abstract class BaseDGClimateFragment<VB: ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : BEClimateFragment<VB>(inflate) {

    override val modelVehicle: String = "DG"

    override fun navigateScheduleScreen(completed: () -> Unit) {
        val intent = Intent(requireContext(), EvScheduleActivity::class.java)
        intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
        intent.putExtra("KEY_MODEL_ENUM", "DG")
        // startActivity and completed run only after the disappear animation ends, so the fragment
        // leaves the screen before the schedule screen appears.
        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }
}
