/*
 * Proxy that binds the facet bar interface name to a binder; it adds no calls beyond the base
 * proxy.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;

import ipc.RemoteInterfaceProxy;

public final class FacetBarControllerProxy extends RemoteInterfaceProxy implements FacetBarController {
    FacetBarControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.IFacetBarController");
    }
}
