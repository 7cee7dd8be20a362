/*
 * Gathers state fields as nullable values, nesting one ExtLocMapResponse and a list of GfcResponse
 * entries.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle

/**
 * `odo` is a list of string-to-string maps, so this type does not fix its keys.
 */
data class StateResponse(
    val accessible: Boolean?,
    val cst: String?,
    val diagnostic: String?,
    val extLocMap: ExtLocMapResponse?,
    val factoryReset: String?,
    val gfc: List<GfcResponse>?,
    val ignitionState: String?,
    val odo: List<Map<String, String>>?,
    val ods: String?,
    val privacy: String?,
    val svla: String?,
    val theftAlarm: String?,
    val theftAlarmType: String?,
    val tuState: String?,
    val tuStateTS: String?
)
