/*
 * Periodic task that builds a ProbeEvent on each run. The first time the probe reports ready, it
 * records and flushes the event and then stops itself. Unlike EventWatchTask and IdleCheckTask,
 * stop here also cancels the TimerTask so it is not run again.
 */
package com.lanviza.session;

import com.lanviza.events.ProbeEvent;
import com.lanviza.support.Listener;
import com.lanviza.support.Stoppable;
import com.lanviza.upload2.Recorder;

import java.util.TimerTask;

class SessionProbeTask extends TimerTask implements Stoppable, Listener {
    private boolean paused = false;
    private boolean stopped = false;
    private final Recorder eventQueue;

    SessionProbeTask(Recorder eventQueue) {
        this.eventQueue = eventQueue;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void stop() {
        this.stopped = true;
        cancel();
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused || stopped) {
            return;
        }

        ProbeEvent probe = new ProbeEvent();
        // A probe that is not ready is dropped, and a new one is tried on the next tick.
        if (probe.isReady()) {
            eventQueue.record(probe);
            eventQueue.flush();

            stop();
        }
    }
}
