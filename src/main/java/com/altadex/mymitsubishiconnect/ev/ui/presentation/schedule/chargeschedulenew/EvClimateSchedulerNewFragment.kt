/*
 * Sets up the shared scheduler screen for climate timers, where only a duration is picked. The
 * start picker is hidden, the end picker is titled as a duration, and the first layout is shown.
 * uiToData clears the start time on the item the base class builds. The validator is created with
 * isClimate true, so only the day rule applies. showHowToMessage is open so that a subclass can
 * change the text shown from the close button.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.view.View
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChargeScheduleNewBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView
import com.altadex.mymitsubishiconnect.views.MMCButton

open class EvClimateSchedulerNewFragment : EvSchedulerNewFragment<FragmentChargeScheduleNewBinding>(FragmentChargeScheduleNewBinding::inflate) {
    companion object {
        fun newInstance() = EvClimateSchedulerNewFragment()
    }

    override fun willSetup(view: View) = with(binding) {
        firstLayout.visibility = View.VISIBLE
        endTimePickerView.mTitle = requireContext().getText(R.string.new_duration)
        startTimePickerView.visibility = View.GONE

        // The close button opens the how-to message here rather than closing anything, so a
        // subclass override of showHowToMessage changes what this tap shows.
        closeButton.setOnClickListener { showHowToMessage() }
    }

    /**
     * The start time is cleared so the returned item carries only days and an end time; the base
     * class fills the rest.
     */
    override fun uiToData(): EvSchedulerListItem =
        super.uiToData().apply {
            startTime = null
        }

    override var timerValidation: EvSchedulerValidation = EvSchedulerValidation(isClimate = true)

    override val endTimePickerView: EvScheduleTimePickerView get() = binding.endTimePickerView

    override val startTimePickerView: EvScheduleTimePickerView get() = binding.startTimePickerView

    override val daySelectionView: EvDaySelectionView get() = binding.daySelectionView

    override val setBtn: MMCButton get() = binding.setBtn

    override fun getAnalyticsScreenName(): String = "climatetimerviewcontroller"

    override val mainContainer: LinearLayout
        get() = binding.mainContainer

    open fun showHowToMessage() =
        showMessage(getString(R.string.defaultClimateSchedule))
}
