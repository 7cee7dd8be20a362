/*
 * Consumer contact details plus a VIN; only mailingAddress is nullable, and @Keep keeps the class
 * through shrinking.
 */
package com.valrira.atsp.service.model.services.dealerfx

import androidx.annotation.Keep

@Keep
data class ConsumerModel(
  val email: String,
  val firstName: String,
  val id: String,
  val lastName: String,
  val mailingAddress: MailingAddressModel?,
  val phone: String,
  val vin: String
)
