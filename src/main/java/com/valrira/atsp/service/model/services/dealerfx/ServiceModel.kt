/*
 * Describes one service by ID and name, with labor hours and price as editable strings defaulting
 * to "0.0".
 */
package com.valrira.atsp.service.model.services.dealerfx

import androidx.annotation.Keep

@Keep
data class ServiceModel(
    val id: Int,
    val name: String,
    var laborHours: String = "0.0",
    var price: String = "0.0"
)
