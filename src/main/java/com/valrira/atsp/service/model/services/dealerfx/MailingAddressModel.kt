/*
 * Holds one mailing address as plain strings: street address, city, state, zip and country.
 */
package com.valrira.atsp.service.model.services.dealerfx

import androidx.annotation.Keep

@Keep
data class MailingAddressModel(
    val city: String,
    val country: String,
    val state: String,
    val address: String,
    val zip: String
)
