/*
 * Wraps a status as an ROProtocol variant tied to the RemoteVHR operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROVhr(val status: ROStatusType) : ROProtocol() {
    /**
     * Not a constructor property, so equality uses status only.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteVHR
}
