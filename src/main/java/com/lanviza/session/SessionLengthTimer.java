/*
 * One-shot task that ends a session once it exceeds the settings' session-length limit. On expiry
 * it marks itself stopped and tells every SessionStateListener the limit in seconds. It then
 * records a session-length event unless expiry is silent, and finally calls the ExpiryCallback. A
 * TimerTask can be scheduled only once, so reschedule stops this instance and schedules a new one
 * that shares the queue, settings, timer, listeners and callback; callers must keep the returned
 * task. expire and expireSilently let other code force expiry early, with or without the event.
 */
package com.lanviza.session;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.SessionStateListener;
import com.lanviza.events.SessionLengthEvent;
import com.lanviza.settings.Settings;
import com.lanviza.support.Stoppable;
import com.lanviza.upload2.Recorder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SessionLengthTimer extends TimerTask implements Stoppable {
    private Recorder eventQueue;
    private Settings settings;
    private ExpiryCallback callback;
    private List<SessionStateListener> listeners;
    private Timer timer;
    private volatile boolean stopped = false;

    public SessionLengthTimer(Recorder eventQueue, Settings settings, Timer timer, List<SessionStateListener> listeners, ExpiryCallback callback) {
        this.eventQueue = eventQueue;
        this.settings = settings;
        this.listeners = listeners;
        this.timer = timer;
        this.callback = callback;
    }

    public SessionLengthTimer reschedule() {
        synchronized (this) {
            stop();

            SessionLengthTimer task = new SessionLengthTimer(eventQueue, settings, timer, listeners, callback);
            // The delay is the limit in milliseconds, e.g. 1800000 fires after 30 minutes.
            timer.schedule(task, settings.getSessionLengthLimit());
            return task;
        }
    }

    @Override
    public final synchronized void stop() {
        stopped = true;
    }

    public  void schedule() {
        timer.schedule(this, settings.getSessionLengthLimit());
    }

    public final synchronized void expire() {
        notifyExpired(true);
    }

    public final synchronized void expireSilently() {
        notifyExpired(false);
    }

    @Override
    public final synchronized void run() {
        // stop only sets this flag, so a stopped task stays in the timer queue and returns here
        // when it fires.
        if (stopped) {
            return;
        }

        expire();
    }


    /**
     * stopped is not checked here, so calling expire or expireSilently directly notifies listeners
     * and the callback even after a timed run has already done so.
     */
    private void notifyExpired(boolean sendEvent) {
        stopped = true;

        double sessionLengthLimit = Math.floor(settings.getSessionLengthLimit());

        Log.v(LogTags.TAG, "Session is longer than limit of " + sessionLengthLimit + " miliseconds");

        for (SessionStateListener listener : listeners) {
            // The limit is divided by 1000 for listeners and the event, e.g. 1800000 becomes 1800.
            listener.onSessionLengthReached(settings.getSessionLengthLimit() / 1000);
        }

        if (sendEvent) {
            eventQueue.record(new SessionLengthEvent(settings.getSessionLengthLimit() / 1000));
        }

        this.callback.onExpired();
    }

    public interface ExpiryCallback {
        public void onExpired();
    }
}
