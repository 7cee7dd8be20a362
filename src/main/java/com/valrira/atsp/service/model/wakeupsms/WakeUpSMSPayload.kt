package com.valrira.atsp.service.model.wakeupsms

/**
 * @property operation     Operation
 * @property operationType Operation type
 * @property vehicleId     VehicleId
 * @property timeStamp     Timestamp
 * @property data          Data
 */
data class WakeUpSMSPayload(
    val operation: String,
    val operationType: Int,
    val vehicleId: String,
    val timeStamp: String,
    val data: Any
)
