/*
 * Gson writes the private fields as desired_state and vid, and @Keep keeps the class through code
 * shrinking.
 */
package com.valrira.atsp.service.model.services.chamberlain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ChangeGarageStatusModel(
    @field:SerializedName(value = "desired_state") private val desiredState: String,
    @field:SerializedName(value = "vid") private val vid: String
)
