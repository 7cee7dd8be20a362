/*
 * Holds the status of the remote charging history operation.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROChargingHistory(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so data-class equality checks status only.
     */
    private val operationName = OperationName.RemoteChargingHistory
}
