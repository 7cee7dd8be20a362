package com.altadex.mymitsubishiconnect.auto.screens;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each entry pairs a drawable resource id with a string resource id, in that order.
 */
public enum MenuItems {
    DASHBOARD(2131231275, 2131952624),
    VEHICLE_STATUS(2131231420, 2131951692),
    SETTINGS(2131231437, 2131951691),
    SERVICES(2131230968, 2131951690),
    REFRESH(2131230967, 2131951689),
    INFORMATION(2131230966, 2131951688);

    /**
     * Built once at class load from values(), so it keeps declaration order.
     */
    private static final EnumEntries<MenuItems> entries = EnumEntriesKt.enumEntries(values());
    private final int menuIcon;
    private final int menuTitle;

    /**
     * Icon first, title second. Both are int, so swapping them still compiles; only the
     * annotations flag it.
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
