/*
 * Wraps a geofence status as an ROProtocol variant with a fixed operation-name constant.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

data class ROGeofence(val status: ROStatusType) : ROProtocol() {
    /**
     * Body property, so two instances with equal status compare equal.
     */
    private val operationName = RemoteOperationConstants.OperationName.RemoteGeofence
}
