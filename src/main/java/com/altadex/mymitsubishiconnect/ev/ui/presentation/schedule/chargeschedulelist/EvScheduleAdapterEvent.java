/*
 * Callbacks used to report row clicks, deletes, add-new taps and switch toggles, each keyed by
 * timer id except add-new, and to read the current Vehicle.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist;

import android.view.View;

import com.valrira.atsp.service.model.Vehicle;

public interface EvScheduleAdapterEvent {

    void onItemClicked(String timerId, View timerView);

    void onItemDeleteClicked(String timerId);

    void onNewScheduleItemClicked(View timerListAddNewItem);

    void onSwitchChangeListener(String timerId, boolean isChecked);

    Vehicle getVehicle();
}
