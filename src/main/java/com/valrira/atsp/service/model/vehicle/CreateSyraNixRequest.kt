package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * All four fields are required with no defaults, and forced is a String, not a Boolean.
 */
data class CreateSyraNixRequest(
    @c_2("data")
    val data: Data,

    @c_2("forced")
    val forced: String,

    @c_2("operation")
    val operation: String,

    @c_2("vin")
    val vin: String
)
