/*
 * Periodic task that takes a text description of the threads and, when it differs from the last
 * one recorded, records it as an info log event and flushes the queue. pause, resume and stop only
 * set flags that make run return early; stop does not cancel the TimerTask.
 */
package com.lanviza.session;

import com.lanviza.events.LogEvent;
import com.lanviza.support.Listener;
import com.lanviza.support.Stoppable;
import com.lanviza.support.ThreadUtils;
import com.lanviza.upload2.Recorder;

import java.util.TimerTask;

class EventWatchTask extends TimerTask implements Stoppable, Listener {
    private Recorder eventQueue;
    private boolean paused = false;
    private boolean stopped = false;
    /**
     * Starts as "[]", so a first description equal to that text is not recorded.
     */
    private String lastJson = "[]";

    EventWatchTask(Recorder eventQueue) {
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
        if (paused || stopped) {
            return;
        }

        String threadInfo = ThreadUtils.describeThreads();
        // Only changes are recorded, and lastJson is updated after the flush, so identical
        // descriptions on later ticks are skipped.
        if (!lastJson.equals(threadInfo)) {
            LogEvent evt = new LogEvent(LogEvent.LogLevel.I, threadInfo);
            eventQueue.record(evt);
            eventQueue.flush();
            lastJson = threadInfo;
        }
    }
}
