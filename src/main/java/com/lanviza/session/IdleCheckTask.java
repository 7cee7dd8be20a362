/*
 * Periodic task that, unless paused or stopped, records a bare Event built with 0 and flushes the
 * queue on each run.
 */
package com.lanviza.session;

import com.lanviza.events.Event;
import com.lanviza.support.Listener;
import com.lanviza.support.Stoppable;
import com.lanviza.upload2.Recorder;

import java.util.TimerTask;

class IdleCheckTask extends TimerTask implements Stoppable, Listener {
    private Recorder eventQueue;
    private boolean paused = false;
    private boolean stopped = false;

    IdleCheckTask(Recorder eventQueue) {
        this.eventQueue = eventQueue;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void stop() {
        this.stopped = true;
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
        // The flags only skip work; the task stays scheduled until it is cancelled through the
        // Timer.
        if (paused || stopped) {
            return;
        }

        Event event = new Event(0);
        eventQueue.record(event);
        eventQueue.flush();
    }
}
