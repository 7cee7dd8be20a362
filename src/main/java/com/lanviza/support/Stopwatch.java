package com.lanviza.support;

import java.util.concurrent.TimeUnit;

/**
 * A very simple stopwatch class for general runtime monitoring, based on wall-clock milliseconds.
 */
public class Stopwatch {
    long startMillis;

    private Stopwatch() {
        restart();
    }

    public static Stopwatch start() {
        return new Stopwatch();
    }

    public Stopwatch restart() {
        // This is wall-clock time, so a change to the system time can make elapsed values jump or
        // turn negative.
        this.startMillis = System.currentTimeMillis();
        return this;
    }

    public long elapsedMillis() {
        final long now = System.currentTimeMillis();
        return now - startMillis;
    }

    public long elapsed(TimeUnit units) {
        // Conversion truncates: 1999 ms reads as 1 second.
        return units.convert(elapsedMillis(), TimeUnit.MILLISECONDS);
    }
}
