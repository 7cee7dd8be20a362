/*
 * Writes the item picked in the state picker into the given box; an empty selection or a cancel
 * leaves the box unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox

class StatePickerCallback(private val box: CustomEditTextBox) : IPickerSelectionCallback {
    override fun onSelectionCancelled() {
    }

    override fun onItemSelected(selectedItem: String, index: Int) {
        if (selectedItem.isNotEmpty()) {
            box.setText(selectedItem)
        }
    }
}
