/*
 * Holds one operation status report for a VIN; every field is a non-null String, timestamps and
 * codes included.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

data class ROStatusResponse(
	val eventId: String,
	val errorDescription: String,
	val statusTimestamp: String,
	val operationType: String,
	val startTime: String,
	val vin: String,
	val reasonCode: String,
	val errorLabel: String,
	val status: String
)
