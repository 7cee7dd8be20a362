/*
 * Configures NS vehicles with ROConfigNS and the supported keys 1111, 2222, 4444, 5555 and 6666.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigNS

class VehicleConfigNS(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigNS = ROConfigNS(vehicle)

    /**
     * Among these configs only NS lists 5555, so isSupported(5555) is true here and false for the
     * other models.
     */
    override val keysSparseArray: SparseArray<Any?> by lazy {
        val supportedModels = SparseArray<Any?>()
        supportedModels.put(1111, null)
        supportedModels.put(4444, null)
        supportedModels.put(5555, null)
        supportedModels.put(2222, null)
        supportedModels.put(6666, null)
        supportedModels
    }
}
