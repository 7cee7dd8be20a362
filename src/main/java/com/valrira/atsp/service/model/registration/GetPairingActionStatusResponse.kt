/*
 * Status of a single pairing action, with optional error code and description.
 */
package com.valrira.atsp.service.model.registration

data class GetPairingActionStatusResponse(
    val actionStatus: Int,
    val actionId: String,
    val requestId: String,
    val errorCode: String?,
    val errorDescription: String?,
)
