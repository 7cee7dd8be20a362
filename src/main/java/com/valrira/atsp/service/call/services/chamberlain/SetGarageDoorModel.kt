/*
 * Gson request body with one field, written as the JSON key vid.
 */
package com.valrira.atsp.service.call.services.chamberlain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SetGarageDoorModel(
    @SerializedName("vid")
    private val vid: String
)
