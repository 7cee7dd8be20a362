/*
 * Describes a start time with its advisors, transportation options and mutable checked flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class TimeslotModel(
    val id: Int,
    var advisors: List<AdvisorModel> = listOf(),
    val startTime: String,
    val transportationOptions: List<String>,
    var isItemChecked: Boolean = false
)
