/*
 * Binder interface that shows a toast with the given text and duration on the remote side.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface ToastService extends IInterface {
    void showToastRemote(CharSequence text, int duration) throws RemoteException;
}
