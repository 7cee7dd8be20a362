/*
 * Pairs an accountDN with a VIN in private, read-only properties.
 */
package com.valrira.atsp.service.model.services.chamberlain

data class SaveConsumerLinkModel(
    private val accountDN: String,
    private val vin: String
)
