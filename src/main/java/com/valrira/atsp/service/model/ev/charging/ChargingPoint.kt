/*
 * Serializable Gson model of a charging point: available and total charger counts, current type,
 * rated power and a type string.
 */
package com.valrira.atsp.service.model.ev.charging

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChargingPoint(
    @SerializedName("availableCharger") val availableCharger: Int,
    @SerializedName("currentType") val currentType: String,
    @SerializedName("ratedPower") val ratedPower: Int,
    @SerializedName("totalCharger") val totalCharger: Int,
    @SerializedName("type") val type: String
) : Serializable
