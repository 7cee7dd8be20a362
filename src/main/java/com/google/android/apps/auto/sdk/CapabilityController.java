/*
 * Binder interface that asks the remote side which capabilities it supports, returned as a list.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface CapabilityController extends IInterface {
    List getCapabilities() throws RemoteException;
}
