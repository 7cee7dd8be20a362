package com.altadex.mymitsubishiconnect.models.enums

import com.valrira.atsp.service.model.OperationCode

/**
 * Both whens list every OperationCode without an else, so a new code fails to compile until each
 * gets a branch.
 */
object VehicleModelEnumExt {

    // Name resource id per model
    @JvmStatic
    fun OperationCode.getNameResId(): Int? = when (this) {
        // Declared Int?, though no branch yields null.
        OperationCode.NS -> 2131952788
        OperationCode.DG -> 2131952785
        OperationCode.DGE -> 2131952786
        OperationCode.EX -> 2131952787
        OperationCode.PNE -> 2131952789
        OperationCode.RX -> 2131952790
        OperationCode.UT -> 2131952791
    }

    // Icon resource id per model
    @JvmStatic
    fun OperationCode.getIconResId(): Int = when (this) {
        OperationCode.NS -> 2131231746
        OperationCode.DG -> 2131231117
        OperationCode.DGE -> 2131231121
        OperationCode.EX -> 2131231202
        OperationCode.PNE -> 2131231781
        OperationCode.RX -> 2131231836
        OperationCode.UT -> 2131231970
    }

}
