/*
 * Gives demos a fixed VehicleConfig. The caller chooses the model, year and tab map, and roConfig
 * defaults to a MyRoConfig that uses the same vehicle and has charging history and VHR Enabled.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

import android.util.SparseArray
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROChargingHistory
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROLocate
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROVhr

class MyVehicleConfig(
    private val model: String,
    private val year: Int,
    private val availableTabs: SparseArray<Any?>,
    vehicle: Vehicle,
    override val roConfig: ROConfig = MyRoConfig(
        roChargingHistory = ROChargingHistory(ROStatusType.Enabled),
        roLocate = ROLocate(ROStatusType.NotAvailable),
        roVhr = ROVhr(ROStatusType.Enabled),
        vehicle = vehicle
    )
) : VehicleConfig(vehicle) {
    /**
     * Returns the caller's SparseArray itself rather than a copy, so entries added to it later
     * show up here; EvParametersProviderStub passes an empty one.
     */
    override val keysSparseArray: SparseArray<Any?> get() = availableTabs
}
