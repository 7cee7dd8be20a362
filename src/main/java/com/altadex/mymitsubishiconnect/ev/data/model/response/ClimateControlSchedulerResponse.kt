/*
 * Models a climate schedule reply for one VIN; the nested Data's timestamp and definition list may
 * both be null.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

data class ClimateControlSchedulerResponse(
	val vin: String,
	val operation: String,
	val forced: String,
	val data: Data
) {
	data class Data(
		val eventTimestamp: String?,
		val conditioningDefinition: List<ClimateControlSchedulerDef>?
	)
}
