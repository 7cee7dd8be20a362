/*
 * Nests one RouteLocation under the JSON key location, with no other fields.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class Origin(
    @SerializedName("location")
    val location: RouteLocation
)
