/*
 * Holds favorite dealerships as two lists, one of IDs and one of codes.
 */
package com.valrira.atsp.service.model.services.dealerfx

import androidx.annotation.Keep

@Keep
data class FavoriteDealersModel(
    val dealershipIds: List<String>,
    val dealershipCodes: List<String>
)
