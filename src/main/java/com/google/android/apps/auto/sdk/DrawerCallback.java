package com.google.android.apps.auto.sdk;

import android.os.IInterface;

/**
 * What the head unit tells the app about its menu drawer; DrawerCallbackStub receives it through
 * the binder that DrawerController.setDrawerCallback hands over.
 */
public interface DrawerCallback extends IInterface {
    void onDrawerSelected();

    void onDrawerOpened();

    void onDrawerClosed();

    void onDrawerEvent();
}
