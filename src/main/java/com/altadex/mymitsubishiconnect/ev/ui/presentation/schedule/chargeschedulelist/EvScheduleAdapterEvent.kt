package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.view.View

import com.valrira.atsp.service.model.Vehicle

/**
 * List rows report back by timerId string rather than by adapter position.
 */
interface EvScheduleAdapterEvent {

    fun onItemClicked(timerId: String, timerView: View)

    fun onItemDeleteClicked(timerId: String)

    fun onNewScheduleItemClicked(timerListAddNewItem: View)

    fun onSwitchChangeListener(timerId: String, isChecked: Boolean)

    val vehicle: Vehicle?
}
