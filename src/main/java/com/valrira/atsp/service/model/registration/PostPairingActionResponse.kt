package com.valrira.atsp.service.model.registration

/**
 * Response class for the pairing request
 */
data class PostPairingActionResponse (
  val vin: String,
  val actionId: String,
  val requestId: String,
  val errorCode: String?,
  val errorDescription: String?
)
