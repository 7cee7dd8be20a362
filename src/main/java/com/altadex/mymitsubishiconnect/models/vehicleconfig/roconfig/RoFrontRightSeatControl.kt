/*
 * Wraps a front-right seat-control status as an ROProtocol variant with a fixed operation-name
 * constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RoFrontRightSeatControl(val status: ROStatusType) : ROProtocol() {
    /**
     * Outside the primary constructor, so copy and toString leave it out.
     */
    private val operationName = RemoteOperationConstants.OperationName.RoFrontRightSeatControl
}
