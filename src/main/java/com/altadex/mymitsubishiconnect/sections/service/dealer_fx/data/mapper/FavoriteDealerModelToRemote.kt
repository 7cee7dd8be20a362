/*
 * Converts favorite dealers in both directions between the remote and the domain
 * FavoriteDealersModel. Each model carries a list of dealership ids and a list of dealership
 * codes.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.valrira.atsp.service.model.services.dealerfx.FavoriteDealersModel

class FavoriteDealerModelToRemote :
    EntityMapper<FavoriteDealersModel, com.altadex.mymitsubishiconnect.sections.service
    .dealer_fx.domain.model.FavoriteDealersModel> {

    fun toDomain(type: FavoriteDealersModel)
            : com.altadex.mymitsubishiconnect.sections.service
            .dealer_fx
            .domain
            .model
            .FavoriteDealersModel {
        // toMutableList gives the domain model new lists, so edits to its favorites do not change
        // the lists held by the remote model.
        return com.altadex.mymitsubishiconnect.sections.service
            .dealer_fx
            .domain
            .model
            .FavoriteDealersModel(
                dealershipIds = type.dealershipIds.toMutableList(),
                dealershipCodes = type.dealershipCodes.toMutableList()
            )
    }

    fun toRemote(type: com.altadex.mymitsubishiconnect.sections.service
    .dealer_fx.domain.model.FavoriteDealersModel)
            : FavoriteDealersModel {
        // The arguments are positional: ids first, then codes.
        return FavoriteDealersModel(type.dealershipIds, type.dealershipCodes)
    }
}
