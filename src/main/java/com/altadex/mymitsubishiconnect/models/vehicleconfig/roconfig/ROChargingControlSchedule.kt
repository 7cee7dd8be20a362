/*
 * Carries the status of the remote charging scheduler operation, which ROConfig defaults to
 * NotAvailable.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROChargingControlSchedule(val status: ROStatusType) : ROProtocol() {
    /**
     * Outside the constructor, so copy and equals ignore it.
     */
    private val operationName = OperationName.RemoteChargingControlScheduler
}
