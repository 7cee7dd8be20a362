/*
 * Carries a place lookup result: the place ID, a status string and a formatted address, with an
 * optional error.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class GetGooglePlaceIDResponse(
    @SerializedName("placeID")
    val placeID: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("formattedAddress")
    val formattedAddress: String,
    val error: Error? = null
)
