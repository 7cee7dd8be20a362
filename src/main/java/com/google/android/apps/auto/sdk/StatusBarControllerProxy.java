/*
 * Client proxy that turns each status bar call into one binder transaction with its own code. It
 * writes the arguments in declaration order and reads no result.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.ParcelHelper;
import ipc.RemoteInterfaceProxy;

public final class StatusBarControllerProxy extends RemoteInterfaceProxy implements IStatusBarController {
    StatusBarControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.IStatusBarController");
    }

    @Override
    public final void setTitle(CharSequence title) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Code 1; the title is written as a char sequence through ParcelHelper.
        ParcelHelper.writeCharSequence(_parcel, title);
        transactVoid(1, _parcel);
    }

    @Override
    public final void setStatusBarBackgroundVisibility(boolean isShown, boolean immerse) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        ParcelHelper.writeBoolean(_parcel, isShown);
        ParcelHelper.writeBoolean(_parcel, immerse);
        transactVoid(19, _parcel);
    }

    @Override
    public final void setDayNightStyle(int style) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Code 13 carries the style as a plain int.
        _parcel.writeInt(style);
        transactVoid(13, _parcel);
    }

    @Override
    public final void hidePhoneSignal() throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Codes 6, 8 and 10 serve the three hide calls, and none of them sends an argument.
        transactVoid(6, _parcel);
    }

    @Override
    public final void hideBatteryLevel() throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        transactVoid(8, _parcel);
    }

    @Override
    public final void hideProjectedClock() throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        transactVoid(10, _parcel);
    }

    @Override
    public final void setDemandWindow(boolean demand) throws RemoteException {
        Parcel _parcel = obtainRequestParcel();
        // Code 21 carries a single boolean.
        ParcelHelper.writeBoolean(_parcel, demand);
        transactVoid(21, _parcel);
    }
}
