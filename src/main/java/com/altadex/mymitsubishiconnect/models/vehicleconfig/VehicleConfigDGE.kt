/*
 * Configures DGE vehicles with ROConfigDGE and the supported keys 1111, 2222, 4444, 7777 and 6666.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigDGE

class VehicleConfigDGE(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigDGE = ROConfigDGE(vehicle)

    /**
     * Insertion order has no effect: SparseArray keeps keys sorted and isSupported only checks
     * presence. 6666 still passes through the base region check.
     */
    override val keysSparseArray: SparseArray<Any?> by lazy {
        val supportedModels = SparseArray<Any?>()
        supportedModels.put(1111, null)
        supportedModels.put(2222, null)
        supportedModels.put(4444, null)
        supportedModels.put(7777, null)
        supportedModels.put(6666, null)
        supportedModels
    }
}
