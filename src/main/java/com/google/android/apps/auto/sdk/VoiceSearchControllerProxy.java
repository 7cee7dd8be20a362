/*
 * Proxy that binds the voice search interface name to a binder; it adds no calls beyond the base
 * proxy.
 */
package com.google.android.apps.auto.sdk;

import android.os.IBinder;

import ipc.RemoteInterfaceProxy;

public final class VoiceSearchControllerProxy extends RemoteInterfaceProxy implements VoiceSearchController {
    VoiceSearchControllerProxy(IBinder binder) {
        super(binder, "com.google.android.apps.auto.sdk.IVoiceSearchController");
    }
}
