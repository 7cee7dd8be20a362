/*
 * Binder interface through which the client registers a callback for drawer events.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface DrawerController extends IInterface {
    void setDrawerCallback(DrawerCallback callback) throws RemoteException;
}
