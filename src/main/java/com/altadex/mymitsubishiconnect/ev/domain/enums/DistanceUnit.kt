/*
 * Defines the two distance units and maps each to the string resource that names it for display.
 */
package com.altadex.mymitsubishiconnect.ev.domain.enums

import androidx.annotation.StringRes

import com.altadex.mymitsubishiconnect.R

enum class DistanceUnit {
    MILES , KM;

    @StringRes
    fun toStringRes():Int{
       return when(this){
            MILES -> R.string.VHR_MILES
            KM -> R.string.VHR_KILOMETERS
        }
    }
}
