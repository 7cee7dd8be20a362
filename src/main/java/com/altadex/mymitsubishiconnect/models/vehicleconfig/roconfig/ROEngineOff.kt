/*
 * Wraps an engine-off status as an ROProtocol variant that carries its own operation-name
 * constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROEngineOff(val status: ROStatusType) : ROProtocol() {
    /**
     * Not a constructor property, so it never affects equality or copies.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteEngineOff
}
