/*
 * Wraps a front-defrost status as an ROProtocol variant with a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RoFrontDefrostMode(val status: ROStatusType) : ROProtocol() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    private val operationName = RemoteOperationConstants.OperationName.RoFrontDefrostMode
}
