/*
 * Serializable status record whose JSON key event_id maps to eventId, with a check for its
 * required fields.
 */
package com.valrira.atsp.service.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class RoStatus(
    val vin: String?,
    @SerializedName("event_id") val eventId: String?,
    val ts: String?,
    val operation: String?,
    val message: Message?,
    val engineStartStatus: Boolean?
) : Serializable {
    fun engineStartStatus(): Boolean? {
        return engineStartStatus
    }

    /**
     * Only vin, eventId and operation must be non-null, so ts, message and engineStartStatus may
     * be null.
     */
    fun isValid(): Boolean {
        return vin != null && eventId != null && operation != null
    }
}
