/*
 * Reuses the DGMY25 climate screen for the EX model and only changes how the climate schedule
 * screen opens, passing the schedule type and the model string.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.ex

import android.content.Intent
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.dgmy25.DGMY25ClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity

class EXClimateFragment : DGMY25ClimateFragment() {
    /**
     * Sent as KEY_MODEL_ENUM to the schedule screen.
     */
    override val modelVehicle: String = "EX"

    override fun navigateScheduleScreen(completed: () -> Unit) {
        val intent = Intent(requireContext(), EvScheduleActivity::class.java).apply {
            putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
            putExtra("KEY_MODEL_ENUM", modelVehicle)
        }

        // The activity starts and completed runs only inside the block given to
        // onAnimateDisappearThen.
        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }
}
