package com.google.android.apps.auto.sdk;

/**
 * The menu drawer of one car activity: the menu it shows and who hears when the drawer is
 * selected or closed.
 */
final class DrawerState {
    final MenuController menu;
    Listener listener;

    DrawerState(MenuController menu) {
        this.menu = menu;
    }

    interface Listener {
        void onSelected();

        void onClosed();
    }
}
