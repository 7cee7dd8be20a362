package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle

/**
 * Describes one entry of StateResponse's `gfc` list, nesting an SpResponse as `sp`; every field
 * may be null.
 */
data class GfcResponse(
    val ac: Int?,
    val afid: String?,
    val fid: String?,
    val gnm: String?,
    val sp: SpResponse?,
    val st: Int?,
    val stp: Int?
)
