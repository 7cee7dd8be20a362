package com.valrira.atsp.service.call.services.chamberlain

import androidx.annotation.Keep
import w5.JsonName

@Keep
data class SetGarageDoorModel(
    @JsonName("vid")
    private val vid: String
)
