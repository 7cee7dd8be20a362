/*
 * Wraps a locate status as an ROProtocol variant with its fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROLocate(val status: ROStatusType) : ROProtocol() {
    /**
     * Not part of the data-class equality, which uses status only.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteLocate
}
