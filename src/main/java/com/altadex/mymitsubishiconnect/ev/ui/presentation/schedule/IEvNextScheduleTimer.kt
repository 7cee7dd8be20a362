/*
 * Runs a callback once after a given number of seconds inside a coroutine scope. The interface
 * keeps the pending Job, so each new request cancels and replaces the previous one.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

interface IEvNextScheduleTimer {
    var nextScheduleTimerTask: Job?

    /**
     * @param secondsToSetTimer - if null do not set timer
     */
    fun setNextScheduleTimer(coroutineScope: CoroutineScope, secondsToSetTimer: Long?, event: () -> Unit) {
        // Cancelling first means only the latest request can fire.
        nextScheduleTimerTask?.cancel()
        nextScheduleTimerTask = setNextScheduleTimerStatic(coroutineScope, secondsToSetTimer, event)
    }

    companion object {
        fun setNextScheduleTimerStatic(coroutineScope: CoroutineScope, secondsToSetTimer: Long?, event: () -> Unit): Job? {
            return if(secondsToSetTimer != null) {
                coroutineScope.launch {
                    // delay takes milliseconds, so 90 seconds becomes 90000.
                    delay(secondsToSetTimer * 1000)

                    event()
                }
            } else {
                null
            }
        }
    }
}
