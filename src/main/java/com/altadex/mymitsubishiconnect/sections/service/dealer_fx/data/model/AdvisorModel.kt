/*
 * Holds an advisor's id, member id and name as plain values.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class AdvisorModel(val id: Int, val memberId: Int, val name: String)
