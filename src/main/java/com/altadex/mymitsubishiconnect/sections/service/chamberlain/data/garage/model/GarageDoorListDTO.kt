/*
 * Gson reads a garage door list reply: the garage_doors array becomes a list of nested
 * GarageDoorDTO items, each with a door's name, state, remote open and close flags, selection flag
 * and gateway details. The outer class satisfies GarageDoorListEntity and each item satisfies the
 * nested GarageDoorEntity. Fields declared without override, such as onlineTime, stateTime or
 * batteryLow, are reachable only through the DTO types, not the entities.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity

import com.google.gson.annotations.SerializedName

class GarageDoorListDTO(
    @SerializedName("garage_doors")
    override val garageDoors: List<GarageDoorDTO>
) : GarageDoorListEntity {

    /**
     * online has no SerializedName, so Gson fills it from a JSON key spelled exactly online; every
     * other field uses the snake_case name in its annotation.
     */
    class GarageDoorDTO(
        @SerializedName("can_remote_close")
        override val canRemoteClose: Boolean,

        @SerializedName("device_name")
        override val deviceName: String,

        @SerializedName("online_time")
        val onlineTime: String,

        @SerializedName("device_state")
        override val deviceState: String,

        @SerializedName("state_time")
        val stateTime: String,

        @SerializedName("gateway_serial_number")
        val gatewaySerialNumber: String,

        @SerializedName("is_selected")
        override val isSelected: Boolean,

        val online: Boolean,

        @SerializedName("serial_number")
        override val serialNumber: String,

        @SerializedName("device_type")
        val deviceType: String,

        @SerializedName("can_remote_open")
        override val canRemoteOpen: Boolean,

        @SerializedName("battery_low")
        val batteryLow: Boolean,

        @SerializedName("gateway_name")
        override val gatewayName: String
    ) : GarageDoorListEntity.GarageDoorEntity
}
