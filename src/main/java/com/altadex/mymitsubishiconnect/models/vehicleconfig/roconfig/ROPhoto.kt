/*
 * Wraps a photo status as an ROProtocol variant carrying a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROPhoto(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so equal statuses give equal instances and hash codes.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemotePhoto
}
