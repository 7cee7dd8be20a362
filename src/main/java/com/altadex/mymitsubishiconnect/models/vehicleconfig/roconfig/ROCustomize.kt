/*
 * Carries the customize operation's reported status; the private operationName is not among the
 * data-class constructor properties.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROCustomize(val status: ROStatusType) : ROProtocol(){
        private val operationName: OperationName= OperationName.RemoteCustomize
}
