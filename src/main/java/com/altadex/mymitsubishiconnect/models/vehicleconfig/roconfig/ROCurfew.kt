/*
 * Holds the curfew operation's status; operationName, declared in the body, stays out of equals,
 * hashCode and copy.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROCurfew(val status: ROStatusType) : ROProtocol(){
        private val operationName: OperationName = OperationName.RemoteCurfew
}
