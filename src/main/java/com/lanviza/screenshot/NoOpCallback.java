/*
 * Countdown listener that ignores count, finish and elapsed-time events, for callers that need a
 * listener but no reaction.
 */
package com.lanviza.screenshot;

public class NoOpCallback implements Countdown.Listener {
    @Override
    public void onCount(int currentFrame) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onElapsed(long timeLeft) {

    }
}
