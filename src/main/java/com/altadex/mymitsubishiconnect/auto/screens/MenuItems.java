/*
 * Defines the fixed set of menu entries. Each one pairs a drawable resource id for its icon with a
 * string resource id for its title. The getters return those raw ints, and getEntries exposes the
 * constants as one shared list.
 */
package com.altadex.mymitsubishiconnect.auto.screens;

import com.altadex.mymitsubishiconnect.R;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MenuItems {
    DASHBOARD(R.drawable.ic_auto_dashboard, R.string.dashboard),
    VEHICLE_STATUS(R.drawable.ic_auto_vehicle_status, R.string.vehicle_status),
    SETTINGS(R.drawable.ic_auto_settings, R.string.settings),
    SERVICES(R.drawable.ic_auto_services, R.string.services),
    REFRESH(R.drawable.ic_auto_refresh, R.string.refresh),
    INFORMATION(R.drawable.ic_auto_information, R.string.car_information);

    /**
     * Built once when the class loads, from values(), so its order matches declaration order:
     * DASHBOARD first and INFORMATION last.
     */
    private static final EnumEntries<MenuItems> entries = EnumEntriesKt.enumEntries(values());
    private final int menuIcon;
    private final int menuTitle;

    /**
     * Both arguments are resource ids from R. The annotations let lint flag a string id passed as
     * an icon, or a drawable passed as a title.
     */
    MenuItems(@DrawableRes int menuIcon, @StringRes int menuTitle) {
        this.menuIcon = menuIcon;
        this.menuTitle = menuTitle;
    }

    public static EnumEntries<MenuItems> getEntries() {
        return entries;
    }

    public final int getMenuIcon() {
        return this.menuIcon;
    }

    public final int getMenuTitle() {
        return this.menuTitle;
    }
}
