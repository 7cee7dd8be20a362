/*
 * Sets up the shared scheduler screen for charge timers. Both the start and end pickers are shown
 * with start and end titles, and the first layout is hidden. The base class drives the screen
 * through the view accessors overridden here. Its validator is built with isClimate false, so the
 * gap between the start and end times is checked.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChargeScheduleNewBinding
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView

class EvChargeSchedulerNewFragment: EvSchedulerNewFragment<FragmentChargeScheduleNewBinding>(FragmentChargeScheduleNewBinding::inflate) {

    override fun willSetup(view: View) = with(binding) {
        startTimePickerView.mTitle = requireContext().getText(R.string.new_start_time)
        startTimePickerView.visibility = View.VISIBLE
        endTimePickerView.mTitle = requireContext().getText(R.string.new_end_time)

        firstLayout.visibility = View.GONE
    }

    /**
     * Because isClimate is false, validate also rejects a start and end time less than ten minutes
     * apart, and it treats an end earlier than the start as falling on the next day.
     */
    override var timerValidation: EvSchedulerValidation = EvSchedulerValidation(isClimate = false)

    override val endTimePickerView: EvScheduleTimePickerView get() = binding.endTimePickerView

    override val startTimePickerView: EvScheduleTimePickerView get() = binding.startTimePickerView

    override val daySelectionView: EvDaySelectionView get() = binding.daySelectionView

    override val setBtn: Button get() = binding.setBtn

    override fun getAnalyticsScreenName(): String = "chargetimerviewcontroller"

    override val mainContainer: LinearLayout
        get() = binding.mainContainer

    companion object {
        fun newInstance() = EvChargeSchedulerNewFragment()
    }
}
