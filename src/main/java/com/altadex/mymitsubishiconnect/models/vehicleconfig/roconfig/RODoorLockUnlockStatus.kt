/*
 * Carries the door lock/unlock status operation's reported state; equality compares only status,
 * not the private operationName.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class RODoorLockUnlockStatus(val status: ROStatusType) : ROProtocol(){
        private val operationName: OperationName= OperationName.DoorLockUnlockStatus
}
