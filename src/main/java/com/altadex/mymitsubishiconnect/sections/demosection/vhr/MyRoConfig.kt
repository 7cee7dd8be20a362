/*
 * Gives demos a fixed ROConfig whose charging-history and VHR statuses come from constructor
 * arguments rather than from the vehicle. By default VHR is Enabled and charging history is
 * NotAvailable.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROChargingHistory
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROLocate
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROVhr

class MyRoConfig(
    private val roChargingHistory: ROChargingHistory = ROChargingHistory(ROStatusType.NotAvailable),
    private val roLocate: ROLocate = ROLocate(ROStatusType.NotAvailable),
    private val roVhr: ROVhr = ROVhr(ROStatusType.Enabled),
    vehicle: Vehicle
) : ROConfig(vehicle) {
    override fun createSupportedOperations(vehicle: Vehicle): List<RemoteOperationConstants.OperationName> {
        TODO("Not yet implemented")
    }

    /**
     * Returns the instance given at construction, so the status cannot change for the life of this
     * config.
     */
    override val chargingHistory: ROChargingHistory
        get() = roChargingHistory

    override val vhr: ROVhr
        get() = roVhr
}
