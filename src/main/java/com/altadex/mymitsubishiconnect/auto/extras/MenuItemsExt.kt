@file:JvmName("MenuItemsExt")

package com.altadex.mymitsubishiconnect.auto.extras

import com.altadex.mymitsubishiconnect.auto.screens.MenuItems

// Top-level Kotlin forms of the Java statics in ExtKt, so Kotlin callers can import the menu
// lists as functions. Each forwards the call.

fun getAllMenuItems(): List<MenuItems> = ExtKt.getAllMenuItems()

fun getMenuItemsNoService(): List<MenuItems> = ExtKt.getMenuItemsNoService()
