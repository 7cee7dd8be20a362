/*
 * Proxy that binds the search interface name to a binder; it adds no calls beyond the base proxy.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;

import ipc.RemoteInterfaceProxy;

public final class SearchControllerProxy extends RemoteInterfaceProxy implements SearchController {
    SearchControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.ISearchController");
    }
}
