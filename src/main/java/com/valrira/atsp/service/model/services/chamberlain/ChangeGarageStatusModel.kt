package com.valrira.atsp.service.model.services.chamberlain

import androidx.annotation.Keep
import w5.c_2

@Keep
class ChangeGarageStatusModel(
    @field:c_2(value = "desired_state") private val desiredState: String,
    @field:c_2(value = "vid") private val vid: String
)
