/*
 * Holds one dealer service whose labor hours, price and checked flag stay mutable.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class DealerServiceModel(
    val id: Int,
    val name: String,
    var laborHours: Double = 0.0,
    var price: String? = "",
    var isChecked: Boolean = false
)
