/*
 * Holds the result string carried inside a RoStatus, plus a Location that is null when the JSON
 * omits it.
 */
package com.valrira.atsp.service.model.notification

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class Message (
    @SerializedName("location") val location : Location?,
    @SerializedName("result")   val result   : String
) : Serializable
