/*
 * Holds the state of one recording session: id, token, last-activity time, background timeout, the
 * shared Timer and the endpoint client. Tasks register here as Listeners and Stoppables. pause and
 * resume are passed on to every listener, and stop to every stoppable, so they are controlled
 * together. getTimer and getEndpointClient return null until start runs; stop ends the timer,
 * drops all listeners and stops, then forgets, all stoppables. isActive combines the started flag
 * with idle time and the settings' session-length limit.
 */
package com.lanviza.session;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.report.upload.ApiClientFactory;
import com.lanviza.settings.Settings;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.Listener;
import com.lanviza.support.Stoppable;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class Session implements Stoppable, Listener {
    /**
     * Fixed once when the class loads, using the load time in milliseconds, so it stays the same
     * for the life of the process.
     */
    public final static String anonymousId = "anonymous-" + System.currentTimeMillis();
    private Set<Listener> listeners;
    private Set<Stoppable> stoppables;
    private String sessionId;
    private String sessionToken;
    /**
     * 0 means no activity has been marked; getIdleTime then returns the full current epoch
     * milliseconds.
     */
    private long lastActivityTime = 0;
    private boolean started = false;
    private Timer timer;
    private long backgroundTimeout;
    private ApiClient endpointClient;
    private Settings settings;
    private boolean enabled = true;

    public Session() {
        listeners = new HashSet<Listener>();
        stoppables = new HashSet<Stoppable>();
        sessionId = null;
        backgroundTimeout = 5 * 60 * 1000; // 5 mins default
    }

    /**
     * Only the id and last-activity time are carried over; listeners, stoppables, timer, token,
     * settings and timeout take the defaults, and started stays false.
     */
    public Session(Session originalSession) {
        this();
        this.sessionId = originalSession.sessionId;
        this.lastActivityTime = originalSession.lastActivityTime;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Matches are gathered first and removed in a second loop, because removing while iterating
     * the HashSet would throw ConcurrentModificationException; subclasses of clazz also match.
     */
    public synchronized void removeListenersOfType(Class clazz) {
        Set<Listener> toBeRemoved = new HashSet<Listener>();
        for (Listener listener : listeners) {
            if (clazz.isAssignableFrom(listener.getClass())) {
                toBeRemoved.add(listener);
            }
        }

        for (Listener listener : toBeRemoved) {
            listeners.remove(listener);
        }
    }

    public synchronized void addStoppable(Stoppable stoppable) {
        stoppables.add(stoppable);
    }

    public synchronized void removeStoppable(Stoppable stoppable) {
        stoppables.remove(stoppable);
    }

    @Override
    public synchronized void pause() {
        for (Listener listener : listeners) {
            listener.pause();
        }
    }

    @Override
    public synchronized boolean isPaused() {
        // With no listeners the result is true; with any listener not paused it is false.
        boolean paused = true;
        for (Listener listener : listeners) {
            paused = paused && listener.isPaused();
        }

        return paused;
    }

    @Override
    public synchronized void resume() {
        for (Listener listener : listeners) {
            listener.resume();
        }
    }

    @Override
    public synchronized void stop() {
        started = false;

        // Cancel, then purge, then null, so getTimer returns null after stop and the next start
        // creates a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // Listeners are dropped without being paused or notified.
        listeners.clear();

        for (Stoppable stoppable : stoppables) {
            stoppable.stop();
        }

        stoppables.clear();
    }

    public void start(String sessionId, ApiClientFactory apiClientFactory, String serverEndpoint) {
        this.sessionId = sessionId;

        if (!serverEndpoint.startsWith("http://") && !serverEndpoint.startsWith("https://")) {
            serverEndpoint = "http://" + serverEndpoint + "/services/";
        }

        Log.d(LogTags.TAG, "Using " + ConstantStrings.maskUrl(serverEndpoint) + " as our endpoint for events");
        this.endpointClient = apiClientFactory.create(serverEndpoint);

        // Tasks that other code schedules through getTimer run on this named timer thread.
        this.timer = new Timer("lanviza-recorder");
        this.started = true;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setBackgroundTimeout(long backgroundTimeout) {
        this.backgroundTimeout = backgroundTimeout;
    }

    public long getBackgroundTimeout() {
        return backgroundTimeout;
    }

    public Timer getTimer() {
        return timer;
    }

    public ApiClient getEndpointClient() {
        return endpointClient;
    }

    public void markActivity() {
        this.lastActivityTime = System.currentTimeMillis();
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public long getIdleTime() {
        return System.currentTimeMillis() - lastActivityTime;
    }

    public String getUserId() {
        return sessionId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * A session-length limit of -1, or no settings, means only the started flag counts. Example:
     * limit 1800000 with idle time 1900000 makes the session inactive even though started is true.
     */
    public boolean isActive() {
        if (settings == null) {
            return started;
        }

        if (settings.getSessionLengthLimit() == -1) {
            return started;
        }

        return started && getIdleTime() < settings.getSessionLengthLimit();
    }
}
