/*
 * Configures EX vehicles with ROConfigEX and the supported keys 1111, 2222, 4444 and 6666.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigEX

class VehicleConfigEX(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigEX = ROConfigEX(vehicle)

    /**
     * Same key set as DG; isSupported(6666) returns true only in the NAS region or for a Japan
     * user.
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
