/*
 * Wraps a status as an ROProtocol variant tied to the RemoteSyraNix operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROSyraNix(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so it plays no part in equality or copies.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteSyraNix
}
