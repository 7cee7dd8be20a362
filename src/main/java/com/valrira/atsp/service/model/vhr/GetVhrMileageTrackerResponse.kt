/*
 * Groups three string lists for chart, info and table data, any of which may be null.
 */
package com.valrira.atsp.service.model.vhr

data class GetVhrMileageTrackerResponse(
    val chart_data : List<String>?,
    val info_data : List<String>?,
    val table_data : List<String>?
)
