/*
 * Client proxy that passes a drawer callback to the remote drawer controller.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.ParcelHelper;
import ipc.RemoteInterfaceProxy;

public final class DrawerControllerProxy extends RemoteInterfaceProxy implements DrawerController {
    DrawerControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.IDrawerController");
    }

    @Override
    public final void setDrawerCallback(DrawerCallback callback) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // The callback is written into the request and sent with transaction code 5, which expects
        // no result.
        ParcelHelper.writeInterface(_parcel, callback);
        transactVoid(5, _parcel);
    }
}
