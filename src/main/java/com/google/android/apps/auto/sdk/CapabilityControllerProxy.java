/*
 * Client-side proxy that sends the capability query over a binder and reads back a list of
 * capability name strings.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.RemoteInterfaceProxy;

import java.util.ArrayList;
import java.util.List;

public final class CapabilityControllerProxy extends RemoteInterfaceProxy implements CapabilityController {
    CapabilityControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.ICapabilityController");
    }

    @Override
    public final List getCapabilities() throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Transaction code 1 carries no arguments. The reply holds the string list, and the reply
        // parcel is recycled once the list is read.
        Parcel _reply = transactForResult(1, _parcel);
        ArrayList<String> _result = _reply.createStringArrayList();
        _reply.recycle();
        return _result;
    }
}
