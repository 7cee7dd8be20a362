/*
 * Hands a myQToken, account DN, token and optional OEM name to
 * GarageDoorRepository.fetchGarageDoors and returns its result unchanged, with no checks or
 * caching here.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository

class GetGarageDoorListUseCase constructor(
    private val repository: GarageDoorRepository
): UseCase {

    /**
     * The order is myQToken, accountDN, token, oemName, all Strings, so a swap still compiles.
     */
    suspend fun getGarageDoorList(params: Params) =
        repository.fetchGarageDoors(
            params.myQToken, params.accountDN, params.token, params.oemName
        )

    data class Params(
        val myQToken: String,
        val accountDN:String,
        val token: String,
        val oemName: String? = null
    )
}
