/*
 * Pairs an ROConfigUT built from the same vehicle with a fixed set of four supported integer keys.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigUT

class VehicleConfigUT(vehicle: Vehicle) : VehicleConfig(vehicle) {
    // Keys supported by this configuration
    private val supportedIds by lazy {
        SparseArray<Any?>().apply {
            put(1111, null)
            put(2222, null)
            put(4444, null)
            put(6666, null)
        }
    }

    override val roConfig = ROConfigUT(vehicle)

    /**
     * Every read returns the one lazily built array, so any change a caller makes persists.
     */
    override val keysSparseArray: SparseArray<Any?> get() = supportedIds
}
