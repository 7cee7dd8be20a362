/*
 * Configures DG vehicles with ROConfigDG and the supported keys 1111, 2222, 4444 and 6666.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigDG

class VehicleConfigDG(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigDG = ROConfigDG(vehicle)

    /**
     * Built lazily on first access; 7777 is absent, so isSupported(7777) is false for DG.
     */
    override val keysSparseArray: SparseArray<Any?> by lazy {
        val supportedModels = SparseArray<Any?>()
        supportedModels.put(1111, null)
        supportedModels.put(2222, null)
        supportedModels.put(4444, null)
        supportedModels.put(6666, null)
        supportedModels
    }
}
