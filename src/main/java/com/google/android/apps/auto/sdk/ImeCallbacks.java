package com.google.android.apps.auto.sdk;

/**
 * What the head unit's keyboard asks of the app: whether input is on, and to start or stop it.
 */
public abstract class ImeCallbacks {
    public abstract boolean isInputActive();

    public abstract void startInput();

    public abstract void stopInput();
}
