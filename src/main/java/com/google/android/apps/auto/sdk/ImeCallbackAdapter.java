/*
 * Adapts an ImeController to the ImeCallbacks type, so the IME service can ask whether input is
 * active and can start or stop input. Every call is forwarded unchanged.
 */
package com.google.android.apps.auto.sdk;

final class ImeCallbackAdapter extends ImeCallbacks {
    private ImeController delegate;

    ImeCallbackAdapter(ImeController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isInputActive() {
        return this.delegate.isInputActive();
    }

    @Override
    public final void startInput() {
        this.delegate.startInput();
    }

    @Override
    public final void stopInput() {
        this.delegate.stopInput();
    }
}
