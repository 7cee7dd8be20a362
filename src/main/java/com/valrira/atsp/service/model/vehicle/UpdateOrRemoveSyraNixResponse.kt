/*
 * Holds a required status string and an optional Error that defaults to null.
 */
package com.valrira.atsp.service.model.vehicle

import com.valrira.atsp.service.model.exception.Error
import com.google.gson.annotations.SerializedName

data class UpdateOrRemoveSyraNixResponse(
    @SerializedName("status")
    val status: String,
    val error: Error? = null
)
