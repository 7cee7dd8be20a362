/*
 * Models a charging-control reply for one vehicle. The VIN, operation and timestamp wrap a Data
 * holder whose optional hvInitial Info carries nullable battery, plug, charging and range
 * readings.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

data class ChargingControlResponse(
    val vin: String,
    val operation: String,
    val ts: Long,
    val data: Data
) {
    data class Data(val hvInitial: Info?)

    data class Info(
        val eventTimestamp: String?,
        var hvBatteryLife: Int?,
        val hvChargingPlugStatus: Int?,
        val hvChargingStatus: Int?,
        val hvTimeToFullCharge: Int?,
        val hvChargingMode: Int?,
        val cruisingRangeCombined: String?,
        val cruisingRangeFirst: List<Map<String, String>>?,
        val cruisingRangeSecond: List<Map<String, String>>?
    )
}
