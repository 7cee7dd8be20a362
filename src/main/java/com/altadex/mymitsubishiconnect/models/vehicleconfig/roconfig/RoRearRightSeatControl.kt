/*
 * Data model that pairs a status with the rear-right seat control operation name, as an ROProtocol
 * subtype.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RoRearRightSeatControl(
    val status: ROStatusType) : ROProtocol() {
    /**
     * Declared outside the constructor, so data class equals, hashCode, copy and toString leave it
     * out.
     */
    private val operationName =
        RemoteOperationConstants.OperationName.RoRearRightSeatControl
}
