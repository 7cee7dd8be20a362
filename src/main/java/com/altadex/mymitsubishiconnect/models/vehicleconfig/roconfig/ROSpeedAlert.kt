/*
 * Wraps a speed-alert status as an ROProtocol variant with a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROSpeedAlert(val status: ROStatusType) : ROProtocol() {
    /**
     * Declared outside the constructor, so equals, hashCode and copy skip it.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteSpeedAlert
}
