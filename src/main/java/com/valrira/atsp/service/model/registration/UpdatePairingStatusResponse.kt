/*
 * Carries the result of a pairing status update; both error fields may be null.
 */
package com.valrira.atsp.service.model.registration

class UpdatePairingStatusResponse(
    val actionStatus: Int,
    val requestId: String,
    val errorCode: String?,
    val errorDescription: String?
)
