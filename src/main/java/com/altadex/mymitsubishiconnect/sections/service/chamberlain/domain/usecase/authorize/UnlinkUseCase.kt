package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Unlinks the garage-door account from the vehicle.
 */
class UnlinkUseCase(private val repository: GarageDoorRepository) : UseCase {
    data class Params(
        val accessToken: String,
        val refreshToken: String,
        val customerId: String,
        val vin: String,
        val jwtToken: String,
        val oemName: String? = null
    )

    suspend fun execute(params: Params): ResultAPI<*> = with(params) {
        repository.unlinkAccount(accessToken, refreshToken, customerId, vin, jwtToken, oemName)
    }
}
