/*
 * Reports the result of one removal by location ID and status string.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class RemoveDestinationItemResponse(
    @SerializedName("locationId")
    val locationId: String,
    @SerializedName("status")
    val status : String,
    val error: Error? = null
)
