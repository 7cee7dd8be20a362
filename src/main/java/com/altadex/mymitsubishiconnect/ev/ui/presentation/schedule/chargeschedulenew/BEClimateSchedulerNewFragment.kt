package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility

class BEClimateSchedulerNewFragment : EvClimateSchedulerNewFragment() {
    companion object {
        fun newInstance(): BEClimateSchedulerNewFragment = BEClimateSchedulerNewFragment()
    }

    /**
     * Every "${duration}" placeholder in the message is replaced with Utility.getModelTypeCode() before it
     * is shown.
     */
    override fun showHowToMessage() =
        getString(R.string.ev_how_to_message_climate_be)
            .replace("\${duration}", Utility.getModelTypeCode().toString())
            .run { showMessage(this) }
}
