/*
 * Runs once after the app goes to the background and decides whether the session outlasted the
 * background timeout. The constructor records the session's idle time at that moment. run compares
 * the idle time then against that value plus the timeout. If the timeout is exceeded, it records a
 * background-cap event and expires the session-length timer without its own event; otherwise it
 * expires that timer, with an event, only if the session is no longer active. Both run and stop
 * cancel the given Timer.
 */
package com.lanviza.session;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.events.BackgroundCapEvent;
import com.lanviza.support.BaseTask;
import com.lanviza.upload2.Recorder;

import java.util.Timer;

public class BackgroundCheckTask extends BaseTask {
    private final Session manager;
    private final Recorder eventQueue;
    private final SessionLengthTimer sessionTimer;
    private final Timer timer;
    private volatile boolean finished = false;
    /**
     * An idle duration in milliseconds taken at construction, not a clock time; the check in run
     * measures how much idle time has been added since.
     */
    private final long startTime;


    public BackgroundCheckTask(Session manager, Timer timer, Recorder eventQueue, SessionLengthTimer sessionTimer) {
        this.startTime = manager.getIdleTime();
        this.manager = manager;
        this.timer = timer;
        this.eventQueue = eventQueue;
        this.sessionTimer = sessionTimer;
    }

    @Override
    public void stop() {
        super.stop();
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public synchronized void run() {
        Log.d(LogTags.TAG, "Background task run");
        if (finished) {
            return;
        }
        // Set before any check so that a second call returns at once and the expiry logic runs at
        // most once per task.
        finished = true;

        Log.d(LogTags.TAG, "Checking if session should be stopped " + (manager.getIdleTime() - startTime) + " " + manager.getBackgroundTimeout());
        // Example: startTime 2000 and timeout 300000; a run when getIdleTime is 305000 gives
        // 303000 ≥ 300000, so the cap event is sent.
        if (manager.getIdleTime() - startTime >= manager.getBackgroundTimeout()) {
            Log.d(LogTags.TAG, "Sending session background cap event");
            // The event time is in seconds, e.g. (2000 + 300000) / 1000 = 302.
            this.eventQueue.record(new BackgroundCapEvent((startTime + manager.getBackgroundTimeout()) / 1000));
            if (this.sessionTimer != null) {
                this.sessionTimer.expireSilently();
            }
        } else if (!manager.isActive()) {
            if (this.sessionTimer != null) {
                this.sessionTimer.expire();
            }
        }

        if (timer != null) {
            timer.cancel();
        }
    }
}
