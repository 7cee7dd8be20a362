/*
 * Wraps a remote A/C status plus climate properties as an ROProtocol variant that also implements
 * IROClimate.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

/**
 * Equality compares status and the properties list element by element, in order.
 */
data class RORemoteAC(val status: ROStatusType, val properties: List<ROClimateProperty>) :
    ROProtocol(), IROClimate {
    private val operationName = RemoteOperationConstants.OperationName.RemoteAC
}
