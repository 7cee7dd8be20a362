package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository

class GetUserConsumerVidUseCase constructor(
    private val repository: ConsumersRepository
): UseCase {

    /**
     * Calls fetchUserConsumerVid. The result and any error come
     * straight from it, and the positional String arguments must follow its order.
     */
    suspend fun getUserConsumerVid(params: Params) =
        repository.fetchUserConsumerVid(
            params.vin, params.accountDN, params.token, params.oemName
        )

    data class Params(
        val vin:String,
        val accountDN:String,
        val token: String,
        val oemName: String? = null
    )
}
