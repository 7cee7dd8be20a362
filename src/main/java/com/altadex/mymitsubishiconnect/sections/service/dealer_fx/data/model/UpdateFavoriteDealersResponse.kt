package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

/**
 * DTO representing the response when updating the favourite dealer list.
 */
data class UpdateFavoriteDealersResponse(
    val dealershipIds: List<String>,
    val dealershipCodes: List<String>
)
