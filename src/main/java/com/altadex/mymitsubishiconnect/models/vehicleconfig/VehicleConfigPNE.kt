/*
 * Configures PNE vehicles with ROConfigPNE and the supported keys 1111, 2222, 4444, 6666 and 7777.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigPNE

class VehicleConfigPNE(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigPNE = ROConfigPNE(vehicle)

    /**
     * Holds the same keys as DGE in a different order; SparseArray sorts them, so lookups behave
     * identically.
     */
    override val keysSparseArray: SparseArray<Any?> by lazy {
        val supportedModels = SparseArray<Any?>()
        supportedModels.put(1111, null)
        supportedModels.put(4444, null)
        supportedModels.put(2222, null)
        supportedModels.put(6666, null)
        supportedModels.put(7777, null)
        supportedModels
    }
}
