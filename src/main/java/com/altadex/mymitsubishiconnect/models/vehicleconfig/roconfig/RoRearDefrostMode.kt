/*
 * Wraps a rear-defrost status as an ROProtocol variant with a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RoRearDefrostMode(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so equals and hashCode depend on status alone.
     */
    private val operationName = RemoteOperationConstants.OperationName.RoRearDefrostMode
}
