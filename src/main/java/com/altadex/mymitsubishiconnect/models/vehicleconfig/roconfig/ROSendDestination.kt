/*
 * Wraps a send-destination status as an ROProtocol variant with a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROSendDestination(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so data-class equality and copy depend on status alone.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteSendDestination
}
