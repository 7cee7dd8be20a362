package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity

import w5.c_2

class GarageDoorListDTO(
    @c_2("garage_doors")
    override val garageDoors: List<GarageDoorDTO>
) : GarageDoorListEntity {

    /**
     * Shares its simple name with the top-level GarageDoorDTO, so it is referenced qualified.
     * onlineTime, stateTime, gatewaySerialNumber, online, deviceType and batteryLow are not
     * overrides and are reachable only through this class, not GarageDoorEntity.
     */
    class GarageDoorDTO(
        @c_2("can_remote_close")
        override val canRemoteClose: Boolean,

        @c_2("device_name")
        override val deviceName: String,

        @c_2("online_time")
        val onlineTime: String,

        @c_2("device_state")
        override val deviceState: String,

        @c_2("state_time")
        val stateTime: String,

        @c_2("gateway_serial_number")
        val gatewaySerialNumber: String,

        @c_2("is_selected")
        override val isSelected: Boolean,

        val online: Boolean,

        @c_2("serial_number")
        override val serialNumber: String,

        @c_2("device_type")
        val deviceType: String,

        @c_2("can_remote_open")
        override val canRemoteOpen: Boolean,

        @c_2("battery_low")
        val batteryLow: Boolean,

        @c_2("gateway_name")
        override val gatewayName: String
    ) : GarageDoorListEntity.GarageDoorEntity
}
