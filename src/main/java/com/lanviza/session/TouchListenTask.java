/*
 * Replaces the session's touch hooks with one hook per current root view. Holding the session's
 * lock, it removes every earlier TouchHooks.TouchHook listener and attaches a new hook to each
 * root view. Each new hook is paused if the session reports paused, then registered as a listener,
 * and finally an info log with the number attached is recorded.
 */
package com.lanviza.session;

import android.view.View;

import com.lanviza.screenshot.HiddenViews;
import com.lanviza.capture.screenshot.TouchHooks;
import com.lanviza.events.LogEvent;
import com.lanviza.settings.Settings;
import com.lanviza.support.Listener;
import com.lanviza.support.WindowHelper;
import com.lanviza.upload2.Recorder;

import java.util.TimerTask;

public class TouchListenTask extends TimerTask {
    final Session manager;
    final Recorder eventQueue;
    final Settings settings;
    final HiddenViews touchSettings;

    public TouchListenTask(Session manager, Recorder eventQueue, Settings settings, HiddenViews touchSettings) {
        this.manager = manager;
        this.eventQueue = eventQueue;
        this.settings = settings;
        this.touchSettings = touchSettings;
    }

    @Override
    public void run() {
        // Session's own synchronized methods lock the same object, so pause, resume or stop cannot
        // run between removing old hooks and adding new ones.
        synchronized (manager) {
            View[] views = WindowHelper.getRootViews();
            // With no root views, the existing hooks are left in place.
            if (views == null) {
                return;
            }

            manager.removeListenersOfType(TouchHooks.TouchHook.class);

            int count = 0;
            for (View view : views) {
                Listener hook = TouchHooks.attach(view, eventQueue, this.settings, touchSettings);
                // Session.isPaused is checked at each step, over all listeners registered so far,
                // including hooks added earlier in this loop.
                if (manager.isPaused()) {
                    hook.pause();
                }
                manager.addListener(hook);
                ++count;
            }

            LogEvent logEvent = new LogEvent(LogEvent.LogLevel.I, "Listening touches: " + count);
            eventQueue.record(logEvent);
        }
    }
}
