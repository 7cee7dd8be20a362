package com.google.android.apps.auto.sdk;

/**
 * The app's menu: the drawer asks it for its entries each time it opens and tells it which one
 * was tapped.
 */
public abstract class CarMenuAdapter {
    /** Set once the adapter is the root menu of a car activity. */
    MenuController controller;

    public abstract int getMenuItemCount();

    public abstract MenuItem getMenuItem(int index);

    public abstract void onMenuItemClicked(int index);

    /**
     * An open drawer shows the entries again; a closed one reads them when it next opens.
     */
    public void notifyDataSetChanged() {
        if (controller != null && controller.root == this && !controller.items.isEmpty()) {
            controller.refresh();
        }
    }
}
