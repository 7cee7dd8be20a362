/*
 * Wraps a horn status as an ROProtocol variant with its fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROHorn(val status: ROStatusType) : ROProtocol() {
    /**
     * Outside the primary constructor, so data-class equality and copy skip it.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteHorn
}
