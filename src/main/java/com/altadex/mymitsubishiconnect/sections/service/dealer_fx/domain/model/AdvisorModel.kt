/*
 * Immutable value holding an advisor's id, member id and name.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class AdvisorModel(
    val id: Int,
    val memberId: Int,
    val name: String
)
