/*
 * Pairs a door-unlock status with a fixed operation-name constant as one ROProtocol variant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RODoorUnLock(val status: ROStatusType) : ROProtocol() {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteDoorUnlock
}
