package com.lanviza.support;

/**
 * Turns millisecond timestamps into offsets in seconds, adding a microsecond for each repeat
 * of the same offset so consecutive results stay distinct.
 */
public class TimeTracker {
    /**
     * Starts at 0, so a first call whose timestamp equals begin counts as a repeat and returns
     * 0.000001 rather than 0.
     */
    private long lastTimestamp = 0;
    private int repeatCount = 0;

    public void reset() {
        lastTimestamp = 0;
        repeatCount = 0;
    }

    public double nextStamp(long millisTimestamp, long beginMillisTimestamp) {
        // Example: begin 1000 and timestamp 1500 give 500000 µs, which returns 0.5; the same pair
        // again returns 0.500001, then 0.500002.
        long deltaMicros = (millisTimestamp - beginMillisTimestamp) * 1000;
        if (lastTimestamp == deltaMicros) {
            return (deltaMicros + (++repeatCount)) / 1000000.0;
        } else {
            repeatCount = 0;
            lastTimestamp = deltaMicros;
            return deltaMicros / 1000000.0;
        }
    }
}
