/*
 * Describes one notification event by its ids, operation, region, timestamp and vin, with a nested
 * Message; both payload types use the vin to find their Vehicle.
 */
package com.valrira.atsp.service.model.notification

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * The JSON key event_id maps to eventId, and ts stays a raw string that is never parsed here.
 */
data class RoStatus (
    @SerializedName("actionId")
    val actionId : String,
    @SerializedName("event_id")
    val eventId : String,
    @SerializedName("message")
    val message : Message,
    @SerializedName("operation")
    val operation : String,
    @SerializedName("region")
    val region : String,
    @SerializedName("ts")
    val ts : String,
    @SerializedName("vin")
    val vin : String
) : Serializable
