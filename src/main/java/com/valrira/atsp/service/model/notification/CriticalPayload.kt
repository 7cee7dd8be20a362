/*
 * Pairs a critical notification's title and message with its RoStatus, and finds the matching
 * Vehicle through that status's vin.
 */
package com.valrira.atsp.service.model.notification

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class CriticalPayload (
    @SerializedName("roStatus" )
    val roStatus : RoStatus,

    @SerializedName("title" )
    val title : String,

    @SerializedName("message" )
    val message : String
) : Serializable {
    /**
     * Looked up again on every read and null when there is no current user; having no backing
     * field, Gson leaves it out.
     */
    val vehicle: Vehicle?
        get() = AtspService2.sharedInstance().user()?.getVehicleWithVin(roStatus.vin)
}
