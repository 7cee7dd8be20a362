/*
 * Shows toasts through a remote toast service when one was given. Otherwise it shows them locally
 * through ToastFactory, using the caller's context.
 */
package com.google.android.apps.auto.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class ToastController {
    private static final String TAG = "CSL.ToastController";

    private final ToastService toastService;

    public ToastController(ToastService toastService) {
        this.toastService = toastService;
    }

    public void showToast(Context context, CharSequence text, int duration) {
        if (this.toastService != null) {
            showToastRemote(text, duration);
        } else {
            ToastFactory.makeText(context, text, duration).show();
        }
    }

    /**
     * Unlike showToast, this does not check for a null service before calling it. Remote failures
     * are logged, not rethrown.
     */
    public void showToastRemote(CharSequence text, int duration) {
        try {
            this.toastService.showToastRemote(text, duration);
        } catch (RemoteException e) {
            Log.e(TAG, "Error showing toast.", e);
        }
    }
}
