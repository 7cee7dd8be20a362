@file:JvmName("MenuItemsExt")

package com.altadex.mymitsubishiconnect.auto.extras

import com.altadex.mymitsubishiconnect.auto.screens.MenuItems

// The decompiled facade ExtKt holds these as Java statics, which Kotlin files can't import as
// top-level functions; these forward to them.

fun getAllMenuItems(): List<MenuItems> = ExtKt.getAllMenuItems()

fun getMenuItemsNoService(): List<MenuItems> = ExtKt.getMenuItemsNoService()
