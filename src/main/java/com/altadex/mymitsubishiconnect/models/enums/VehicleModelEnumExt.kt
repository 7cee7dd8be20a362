/*
 * Maps each vehicle OperationCode to its display-name string resource and its vehicle image
 * drawable; JvmStatic lets Java callers reach these extensions as static methods that take the
 * code as an argument.
 */
package com.altadex.mymitsubishiconnect.models.enums

import com.altadex.mymitsubishiconnect.R
import com.valrira.atsp.service.model.OperationCode

object VehicleModelEnumExt {

    // Name resource id per model
    @JvmStatic
    fun OperationCode.getNameResId(): Int? = when (this) {
        // Neither when has an else branch, so both compile only while these seven cases cover
        // every OperationCode; a new code needs a branch in each. The nullable return type never
        // yields null here.
        OperationCode.NS -> R.string.vehicle_model_ns
        OperationCode.DG -> R.string.vehicle_model_dg
        OperationCode.DGE -> R.string.vehicle_model_dge
        OperationCode.EX -> R.string.vehicle_model_ex
        OperationCode.PNE -> R.string.vehicle_model_pne
        OperationCode.RX -> R.string.vehicle_model_rx
        OperationCode.UT -> R.string.vehicle_model_ut
    }

    // Icon resource id per model
    @JvmStatic
    fun OperationCode.getIconResId(): Int = when (this) {
        OperationCode.NS -> R.drawable.vehicle_image_ns
        OperationCode.DG -> R.drawable.vehicle_image_dg
        OperationCode.DGE -> R.drawable.vehicle_image_dge
        OperationCode.EX -> R.drawable.vehicle_image_ex
        OperationCode.PNE -> R.drawable.vehicle_image_pne
        OperationCode.RX -> R.drawable.vehicle_image_rx
        OperationCode.UT -> R.drawable.vehicle_image_ut
    }

}
