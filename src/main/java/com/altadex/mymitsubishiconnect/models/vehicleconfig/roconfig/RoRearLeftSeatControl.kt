/*
 * Wraps a rear-left seat-control status as an ROProtocol variant with a fixed operation-name
 * constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RoRearLeftSeatControl(val status: ROStatusType) : ROProtocol() {
    /**
     * Declared in the body, so data-class equality and copy skip it.
     */
    private val operationName = RemoteOperationConstants.OperationName.RoRearLeftSeatControl
}
