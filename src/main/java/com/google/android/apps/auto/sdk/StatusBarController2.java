package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the status bar; every call may throw RemoteException, which
 * StatusBarController catches and logs.
 */
public interface StatusBarController2 extends IInterface {
    void setTitle(CharSequence charSequence) throws RemoteException;
    void setStatusBarBackgroundVisibility(boolean z, boolean z2) throws RemoteException;
    void setDayNightStyle(int i) throws RemoteException;
    void setDemandWindow(boolean z) throws RemoteException;
    void hidePhoneSignal() throws RemoteException;
    void hideBatteryLevel() throws RemoteException;
    void hideProjectedClock() throws RemoteException;
}
