/*
 * Binder interface for the projected status bar. It sets the title, background visibility, day or
 * night style and window demand, and hides the phone signal, battery level or clock.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStatusBarController extends IInterface {
    void setTitle(CharSequence title) throws RemoteException;
    void setStatusBarBackgroundVisibility(boolean show, boolean includeNotch) throws RemoteException;
    void setDayNightStyle(int style) throws RemoteException;
    void setDemandWindow(boolean demand) throws RemoteException;
    void hidePhoneSignal() throws RemoteException;
    void hideBatteryLevel() throws RemoteException;
    void hideProjectedClock() throws RemoteException;
}
