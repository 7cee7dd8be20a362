/*
 * Configures RX vehicles with ROConfigRX and the supported keys 1111, 2222 and 4444.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfigRX

class VehicleConfigRX(vehicle:Vehicle):VehicleConfig(vehicle) {
    override val roConfig:ROConfigRX = ROConfigRX(vehicle)

    /**
     * 6666 is absent, so isSupported(6666) is false for RX in every region, whether or not the
     * Japan-user check passes.
     */
    override val keysSparseArray: SparseArray<Any?> by lazy {
        val supportedModels = SparseArray<Any?>()
        supportedModels.put(1111, null)
        supportedModels.put(2222, null)
        supportedModels.put(4444, null)
        supportedModels
    }
}
