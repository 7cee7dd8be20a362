/*
 * Client proxy for the remote toast service.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.ParcelHelper;
import ipc.RemoteInterfaceProxy;

public final class ToastControllerProxy extends RemoteInterfaceProxy implements ToastService {
    ToastControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.IToastController");
    }

    @Override
    public final void showToastRemote(CharSequence text, int duration) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Transaction code 1 carries the text first, then the duration, and the remote side must
        // read them in that order.
        ParcelHelper.writeCharSequence(_parcel, text);
        _parcel.writeInt(duration);
        transactVoid(1, _parcel);
    }
}
