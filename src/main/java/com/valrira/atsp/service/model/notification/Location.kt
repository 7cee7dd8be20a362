/*
 * Wraps a single LatLng as the location inside a notification Message.
 */
package com.valrira.atsp.service.model.notification

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class Location (
    @SerializedName("latLng")
    val latLng: LatLng
) : Serializable
