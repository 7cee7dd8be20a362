/*
 * Wraps a Message as a Runnable, so that running it sends the message to the message's own target
 * handler.
 */
package com.google.android.apps.auto.sdk;

import android.os.Message;

final class MessageRunnable implements Runnable {
    private final Message message;

    private MessageRunnable(Message message) {
        this.message = message;
    }

    static Runnable fromMessage(Message message) {
        return new MessageRunnable(message);
    }

    @Override
    public final void run() {
        this.message.sendToTarget();
    }
}
