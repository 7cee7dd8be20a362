/*
 * Wraps a lights status as an ROProtocol variant that carries a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROLights(val status: ROStatusType) : ROProtocol() {
    /**
     * Declared in the body, so copy and toString leave it out.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteLights
}
