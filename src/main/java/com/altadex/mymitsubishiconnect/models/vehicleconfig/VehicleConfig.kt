/*
 * Base for per-model vehicle configs: each subclass supplies a set of supported integer keys and
 * an ROConfig, and the base derives the destination country and region from the vehicle to gate
 * key 6666. forVehicle leaves picking the subclass to VehicleExt.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleUtils
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfig

abstract class VehicleConfig(vehicle:Vehicle) {
    /**
     * Only the keys matter; isSupported tests membership with indexOfKey.
     */
    protected abstract val keysSparseArray:SparseArray<Any?>
    private val country: RegionAndCountry.CountryEnum = with(VehicleExt) { vehicle.getDestinationCountry() }
    abstract val roConfig:ROConfig
    /**
     * Must stay below country: initializers run in declaration order, so moving this up would read
     * country before it is set.
     */
    private val region = VehicleUtils.mapCountryToRegion(country)
    private val vehicle: Vehicle

    companion object {
        @JvmStatic
        fun forVehicle(v: Vehicle):VehicleConfig {
            return with(VehicleExt) { v.getVehicleConfig() }
        }
    }

    init {
        this.vehicle = vehicle
    }

    fun isSupported(i: Int): Boolean {
        // Key 6666 outside the NAS region also requires isJapanUser
        return if (i == 6666 && region != RegionAndCountry.RegionEnum.NAS && !AppData.getInstance()
                .isJapanUser
        ) {
            false
        } else keysSparseArray.indexOfKey(i) >= 0

    }
}
