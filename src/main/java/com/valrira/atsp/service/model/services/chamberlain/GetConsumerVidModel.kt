/*
 * Bundles the VIN, accountDN, vehicle model and year as private, read-only string properties.
 */
package com.valrira.atsp.service.model.services.chamberlain

data class GetConsumerVidModel(
    private val vin: String,
    private val accountDN: String,
    private val vehicleModel: String,
    private val vehicleYear: String
)
