package com.valrira.atsp.service.model.property.enums

// Falls back to the option's default status, otherwise normalizes the status to the on/off pair of the option
fun HVACSettingStatus?.orDefault(option: HVACOption): HVACSettingStatus {
    if (this == null) return option.toDefaultStatus()
    // A status from the other family counts as off, so TURN_ON for a seat becomes HEATER_OFF.
    return when {
        HVACOption.allSeats.contains(option) ->
            if (this == HVACSettingStatus.HEATER_ON) HVACSettingStatus.HEATER_ON else HVACSettingStatus.HEATER_OFF
        HVACOption.allDefrosts.contains(option) ->
            if (this == HVACSettingStatus.TURN_ON) HVACSettingStatus.TURN_ON else HVACSettingStatus.TURN_OFF
        HVACOption.allSteeringHeater.contains(option) ->
            if (this == HVACSettingStatus.TURN_ON) HVACSettingStatus.TURN_ON else HVACSettingStatus.TURN_OFF
        else -> HVACSettingStatus.HEATER_OFF
    }
}
