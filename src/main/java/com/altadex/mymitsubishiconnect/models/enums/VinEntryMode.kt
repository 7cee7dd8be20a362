/*
 * Chooses between manual and scanned VIN entry from one activity flag and the default country's
 * barcode setting.
 */
package com.altadex.mymitsubishiconnect.models.enums

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeState
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider

enum class VinEntryMode {
    Manual,
    Scan;

    companion object {
        // Scan unless the activity flag is set or barcode scanning is disabled
        @JvmStatic
        fun resolve(mainActivity: MainActivity2): VinEntryMode {
            val isAppDataFlagSetB = mainActivity.isAppDataFlagSetB()
            val barCodeOption = LanguageComponentProvider.getComponent().getDefaultCountry().getCountryConfig().barCodeOption
            // A missing barCodeOption leaves scanning enabled; only an explicit disabled state
            // counts.
            val scanBarcodeDisabled = (barCodeOption?.state == BarCodeState.disabled)
            // Example: flag unset and state not disabled gives Scan; flag set gives Manual
            // whatever the barcode state.
            if(!isAppDataFlagSetB && !scanBarcodeDisabled) {
                return Scan
            }
            return Manual
        }
    }
}
