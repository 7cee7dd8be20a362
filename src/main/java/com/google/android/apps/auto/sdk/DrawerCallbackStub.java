/*
 * Receives drawer events over binder and forwards them to the shared DrawerState. Each incoming
 * transaction code selects one handler, and that handler works with the state's menu and its
 * optional listener.
 */
package com.google.android.apps.auto.sdk;

import android.os.Parcel;
import android.util.Log;

import ipc.RemoteInterfaceStub;

public class DrawerCallbackStub extends RemoteInterfaceStub implements DrawerCallback {
    /**
     * Set only through the private and package constructors. The handlers below dereference it, so
     * it must be set before any transaction arrives.
     */
    DrawerState drawer;

    public DrawerCallbackStub() {
        super("com.google.android.apps.auto.sdk.IDrawerCallback");
    }

    private DrawerCallbackStub(DrawerState drawer) {
        this();
        this.drawer = drawer;
    }

    /**
     * The byte parameter is ignored; it only tells this package-visible overload apart from the
     * others.
     */
    DrawerCallbackStub(DrawerState drawer, byte unused) {
        this(drawer);
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        // Codes 1 to 4 map to selected, opened, closed and event. Unknown codes return false
        // without writing a reply, while handled codes write an empty no-exception reply.
        switch (code) {
            case 1:
                onDrawerSelected();
                break;
            case 2:
                onDrawerOpened();
                break;
            case 3:
                onDrawerClosed();
                break;
            case 4:
                onDrawerEvent();
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    public void onDrawerSelected() {
        if (this.drawer.listener != null) {
            this.drawer.listener.onSelected();
        }
    }

    public void onDrawerOpened() {
        // The menu is refreshed before the listener check, so the refresh happens even when no
        // listener is set.
        this.drawer.menu.refresh();
        if (this.drawer.listener != null) {
        }
    }

    public void onDrawerClosed() {
        MenuController menu = this.drawer.menu;
        Log.d("CSL.MenuController", "onDrawerClosed");
        // Menu items are cleared before the adapter is told that the root closed, and before the
        // listener's onClosed runs.
        menu.items.clear();
        MenuController.Adapter adapter = menu.adapter;
        if (adapter != null) {
            adapter.notifyClosed(menu.root);
        }
        if (this.drawer.listener != null) {
            this.drawer.listener.onClosed();
        }
    }

    public void onDrawerEvent() {
        if (this.drawer.listener != null) {
        }
    }
}
