/*
 * Carries the door-lock command's reported status; the private operationName is excluded from the
 * generated equals, hashCode and copy.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RODoorLock(val status: ROStatusType) : ROProtocol(){
        private val operationName: OperationName = OperationName.RemoteDoorLock
}
