/*
 * Bundles a vehicle's VIN, account DN, model, year, token and optional OEM name in Params and
 * forwards them to ConsumersRepository.fetchConsumerVid, returning its result unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository

class GetConsumerVidUseCase constructor(
    private val repository: ConsumersRepository
): UseCase {

    /**
     * The arguments are all Strings passed by position, so a swapped pair still compiles; keep
     * fetchConsumerVid's order.
     */
    suspend fun getConsumerVid(params: Params) =
        repository.fetchConsumerVid(
            params.vin, params.accountDN, params.vehicleModel, params.vehicleYear, params.token, params.oemName
        )

    /**
     * oemName defaults to null, so callers may omit it; the other fields are required and are
     * passed on without any checks.
     */
    data class Params(
        val vin:String,
        val accountDN:String,
        val vehicleModel:String,
        val vehicleYear:String,
        val token: String,
        val oemName: String? = null
    )
}
