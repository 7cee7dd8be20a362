/*
 * Holds a timeslot id, start time and transportation options; advisors is a var and stays empty
 * unless set.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class TimeslotResponse(
    val id: Int,
    var advisors: List<AdvisorModel> = emptyList(),
    val startTime: String,
    val transportationOptions: List<String>
)
