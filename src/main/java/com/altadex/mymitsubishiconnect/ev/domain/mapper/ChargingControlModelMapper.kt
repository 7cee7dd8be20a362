/*
 * Reads the hvInitial block of a charging-control response into a ChargingControlModel and turns a
 * requested charging action into a payload. Raw plug and charging codes become an EvChargingState,
 * and each cruising-range list is searched for its range entry.
 */
package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlResponse
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.ui.utils.dateFromTimeStampLong

class ChargingControlModelMapper : EvMapper<ChargingControlModel, ChargingControlResponse, ChargingControlPayload>() {
    /**
     * Plug code 0 wins over any charging code. A missing code becomes -1, so unless the plug code
     * is 0 it ends in ERROR; for example, plug 1 with no charging status gives ERROR.
     */
    private fun convertRawToChargingState(info: ChargingControlResponse.Info): EvChargingState {
        val hvChargingPlugStatus = info.hvChargingPlugStatus ?: -1
        val hvChargingStatus = info.hvChargingStatus ?: -1
        return when {
            hvChargingPlugStatus == 0 -> EvChargingState.NO_CHARGER
            hvChargingStatus in arrayOf(1, 2) -> EvChargingState.CHARGE
            hvChargingStatus in arrayOf(0, 3) -> EvChargingState.WAITING
            else -> EvChargingState.ERROR
        }
    }

    private fun parseRange(list: List<Map<String, String>>?): Float? {
        if (list == null) return null
        // Only the first map holding a "range" key is used, and a value that isn't numeric yields
        // null, so [{"range":"abc"},{"range":"120"}] gives null, not 120.
        val theMap = list.find { stringStringMap -> stringStringMap.containsKey("range") }
        return theMap?.let { stringStringMap ->
            stringStringMap["range"]?.toFloatOrNull()
        }
    }

    override fun fromResponse(input: ChargingControlResponse): ChargingControlModel =
        if (input.data.hvInitial == null) ChargingControlModel.createEmptyInstance()
        else
            ChargingControlModel(
                input.data.hvInitial.hvBatteryLife ?: 0,
                convertRawToChargingState(input.data.hvInitial),
                input.data.hvInitial.hvTimeToFullCharge,
                null,
                input.data.hvInitial.cruisingRangeFirst?.let { parseRange(it) },
                input.data.hvInitial.cruisingRangeSecond?.let { parseRange(it) },
                dateFromTimeStampLong(input.data.hvInitial.eventTimestamp)
            )

    /**
     * The action's ordinal is sent as the control type, so reordering the
     * ChargingControlModel.Action constants changes the values sent.
     */
    fun toPayload(action: ChargingControlModel.Action) = ChargingControlPayload(chargingControlType = action.ordinal)
}
