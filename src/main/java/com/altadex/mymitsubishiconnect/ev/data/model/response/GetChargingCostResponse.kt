/*
 * Holds a charging cost estimate: a status, a period type and a Double total.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

data class GetChargingCostResponse(
	val status: String,
	val periodType: String,
	val totalEstimatedCost: Double
)
