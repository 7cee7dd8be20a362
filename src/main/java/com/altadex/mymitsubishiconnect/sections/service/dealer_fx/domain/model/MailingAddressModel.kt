/*
 * Groups a postal address's street, city, state, zip and country as strings.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class MailingAddressModel(
    val city: String,
    val country: String,
    val state: String,
    val streetAddress: String,
    val zip: String
)
