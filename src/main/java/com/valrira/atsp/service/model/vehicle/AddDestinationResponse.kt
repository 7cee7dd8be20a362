/*
 * Holds the reply Gson fills in: a locationId, a status string, and an Error that defaults to
 * null.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class AddDestinationResponse(
    @field:SerializedName("locationId")
    val locationId: String,

    @SerializedName("status")
    val status: String,

    val error: Error? = null
)
