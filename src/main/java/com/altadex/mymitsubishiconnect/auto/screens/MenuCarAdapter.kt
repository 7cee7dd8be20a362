/*
 * Supplies the car menu with items taken from a private list and passes taps to one optional
 * callback. setData replaces the whole list and notifies the menu, and both the count and the item
 * builder read that same list, so titles and icons follow the last setData call.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.content.Context
import com.google.android.apps.auto.sdk.CarMenuAdapter
import com.google.android.apps.auto.sdk.MenuItem

class MenuCarAdapter(val context: Context) : CarMenuAdapter() {
    private val mMenuItems = mutableListOf<MenuItems>()

    private var onItemClickListener: ((MenuItems) -> Unit)? = null


    override fun getMenuItem(index: Int): MenuItem {
        return MenuItem.Builder()
            .setTitle(context.getString(mMenuItems[index].menuTitle))
            .setType(0)
            .setIconResId(mMenuItems[index].menuIcon)
            .build()
    }

    override fun getMenuItemCount(): Int = mMenuItems.size

    override fun onMenuItemClicked(index: Int) {
        // Out-of-range taps are ignored; for example, index 3 when three items are held returns
        // without calling the callback.
        if (index < 0 || index >= mMenuItems.size) {
            return
        }
        onItemClickListener?.invoke(mMenuItems[index])
    }

    fun setOnItemClickListener(onItemClickListener: ((MenuItems) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setData(menuItems: List<MenuItems>) {
        mMenuItems.clear()
        mMenuItems.addAll(menuItems)
        notifyDataSetChanged()
    }
}
