package com.valrira.atsp.service.call.takephoto

/**
 * The backend's answer to a remote photo request: the operation it accepted for the vehicle and
 * its status.
 */
data class SendMediaResponse(
    val vin: String?,
    val operation: String?,
    val status: String?
)
