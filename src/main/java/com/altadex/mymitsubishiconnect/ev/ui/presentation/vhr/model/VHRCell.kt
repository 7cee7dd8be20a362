/*
 * Holds one ready-to-render vehicle-health entry: its source property, label, formatted value, and
 * icon and tint resource ids.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valrira.atsp.service.model.property.VehicleHealthProperty

data class VHRCell(
    val property: VehicleHealthProperty,
    val displayName: String,
    val displayValue: String,
    @DrawableRes val iconId: Int,
    @ColorRes val tintColor: Int,
)
