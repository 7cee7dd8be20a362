/*
 * Gives Java callers a static entry point that forwards to the Kotlin companion of
 * IEvNextScheduleTimer and returns the coroutine Job it produces.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Set Next Schedule Timer
 *
 */
public abstract class EvNextScheduleTimerHelper {

    /**
     * onNextSchedule: (() -> Unit)
     */
    public static Job setNextScheduleTimer(CoroutineScope appScope, Long timeUntilNextScheduleInMilliseconds, Function0 onNextSchedule) {
        // All three arguments pass through unchanged, and the companion's Job is returned as is.
        return IEvNextScheduleTimer.Companion.setNextScheduleTimerStatic(appScope, timeUntilNextScheduleInMilliseconds, onNextSchedule);
    }
}
