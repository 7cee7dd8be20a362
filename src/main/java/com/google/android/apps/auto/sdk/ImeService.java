package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The head unit's keyboard service: it starts and stops input through the callbacks given here.
 */
public interface ImeService extends IInterface {
    void setImeCallbacks(ImeCallbacks callbacks) throws RemoteException;
}
