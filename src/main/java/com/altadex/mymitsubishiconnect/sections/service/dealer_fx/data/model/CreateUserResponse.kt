/*
 * Holds the customer id, external customer id and VIN returned after user creation.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class CreateUserResponse(
    val customer_id: String,
    val external_customer_id_1: String,
    val vin: String,
)
