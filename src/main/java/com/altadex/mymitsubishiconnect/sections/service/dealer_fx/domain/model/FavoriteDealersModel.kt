/*
 * Carries mutable lists of favorite dealership ids and dealership codes.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class FavoriteDealersModel(
    var dealershipIds: MutableList<String>,
    var dealershipCodes: MutableList<String>
)
