/*
 * Clears the stored PINs through the injected AppData whenever clearPinToken is called.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry

import com.altadex.mymitsubishiconnect.extras.AppData

class PinEntryPresenter (val appData: AppData) {
    fun clearPinToken(){
        appData.clearPins()
    }
}
