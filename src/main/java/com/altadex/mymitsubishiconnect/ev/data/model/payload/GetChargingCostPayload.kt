/*
 * Fields for a charging cost request, where month and timezone may be null.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

data class GetChargingCostPayload(
    val year: String,
    val month: String?,
    val baseCost: String,
    val timezone: String?
)
