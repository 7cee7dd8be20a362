/*
 * Request body that Gson serializes with a nested Data object, an operation name, the vin, and a
 * forced flag carried as a string.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class CreateSyraNixRequest(
    @SerializedName("data")
    val data: Data,

    @SerializedName("forced")
    val forced: String,

    @SerializedName("operation")
    val operation: String,

    @SerializedName("vin")
    val vin: String
)
