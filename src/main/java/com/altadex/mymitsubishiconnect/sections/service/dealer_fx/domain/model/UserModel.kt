/*
 * Holds a user's contact details, name, id and VIN, with an optional mailing address.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class UserModel(
    val email: String,
    val firstName: String,
    val id: String,
    val lastName: String,
    val mailingAddress: MailingAddressModel?,
    val phone: String,
    val vin: String
)
