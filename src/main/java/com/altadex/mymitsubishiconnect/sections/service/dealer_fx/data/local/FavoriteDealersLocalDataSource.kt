/*
 * Keeps the user's favorite dealers as one FavoriteDealersModel of dealership ids and codes,
 * stored in preferences under a single key. Both methods switch to the IO dispatcher and return
 * OnSuccess. Saving replaces the whole stored object, so a caller adds or removes a favorite by
 * reading the model, changing it and saving it back.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FavoriteDealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *-------------------------------------------
 * Project MyMitsubishiConnect.
 *-------------------------------------------
 */
class FavoriteDealersLocalDataSource(
    private val preferenceHelper: PreferenceHelper
): FavoriteDealersDataSource {

    override suspend fun getFavoriteDealers(): ResultAPI<FavoriteDealersModel> {
        return withContext(Dispatchers.IO) {
            val listType = FavoriteDealerIdsTypeToken().type
            // The type token gives the helper the model's runtime type for deserializing. When
            // nothing has been stored yet, the default model with empty id and code lists comes
            // back.
            val cachedDealers = preferenceHelper.getValueOfType("key_favorite_dealer_list", FavoriteDealersModel(dealershipIds = arrayListOf(), dealershipCodes = arrayListOf()), listType) as FavoriteDealersModel
            ResultAPI.OnSuccess(cachedDealers)
        }
    }

    override suspend fun saveFavoriteDealer(favoriteDealers: FavoriteDealersModel): ResultAPI<FavoriteDealersModel> {
        return withContext(Dispatchers.IO){
            // Uses the same key as the read above, overwriting the previous value. The model
            // passed in is returned as the success data.
            preferenceHelper.putValue("key_favorite_dealer_list", favoriteDealers)
            ResultAPI.OnSuccess(favoriteDealers)
        }
    }
}
