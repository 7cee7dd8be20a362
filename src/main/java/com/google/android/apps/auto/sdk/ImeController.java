/*
 * Connects the remote IME service to the car input manager. On construction it registers an
 * adapter of itself as the service's callbacks, so later start, stop and active queries from the
 * service reach the input manager.
 */
package com.google.android.apps.auto.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.car.input.InputManager;

public final class ImeController {
    private static final String TAG = "CSL.ImeController";

    private final ImeService imeService;
    private final InputManager inputManager;
    private final InputConnectionProvider callbacks;

    ImeController(ImeService service, InputManager manager, InputConnectionProvider callbacks) {
        this.imeService = service;
        this.inputManager = manager;
        this.callbacks = callbacks;

        try {
            // A registration failure is only logged. The controller is still built, but the
            // service then holds no callbacks from it.
            this.imeService.setImeCallbacks(new ImeCallbackAdapter(this));
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting ImeCallbacks", e);
        }
    }

    public final boolean isInputActive() {
        return this.inputManager.isInputActive();
    }

    public final void startInput() {
        // A new editable is made on each start, wrapping the same provider that supplies the input
        // connection.
        ImeEditable editable = new ImeEditable(this.callbacks);
        this.inputManager.startInput(editable);
    }

    public final void stopInput() {
        this.inputManager.stopInput();
    }
}
