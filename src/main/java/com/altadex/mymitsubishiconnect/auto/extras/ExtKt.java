/*
 * Builds two fixed menu lists from MenuItems. One holds every entry in declaration order. The
 * other holds five entries and leaves out SERVICES.
 */
package com.altadex.mymitsubishiconnect.auto.extras;

import com.altadex.mymitsubishiconnect.auto.screens.MenuItems;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ExtKt {
    public static final List<MenuItems> getAllMenuItems() {
        return ArraysKt.toList(MenuItems.values());
    }

    public static final List<MenuItems> getMenuItemsNoService() {
        // INFORMATION comes before REFRESH here, which is the reverse of their order in the enum.
        return CollectionsKt.listOf(new MenuItems[]{MenuItems.DASHBOARD, MenuItems.VEHICLE_STATUS, MenuItems.SETTINGS,
                MenuItems.INFORMATION, MenuItems.REFRESH});
    }
}
