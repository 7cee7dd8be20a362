/*
 * Models a climate reply for one VIN, with a nested Data holding temperature, status and optional
 * HVAC settings.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

import com.valrira.atsp.service.model.property.ClimateProperty

data class EvClimateResponse(
	val vin: String,
	val operation: String,
	val ts: String,
	val dt: Data
) {
	data class Data(
		val pos: Int = 1,
		val tmp: String?,
		val def: Int?,
		val bs: Int,
		val hvacSettings: ClimateProperty.HVACClimateSettings?
	)
}
