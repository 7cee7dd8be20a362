package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository

class SaveConsumerLinkUseCase constructor(
    private val repository: ConsumersRepository
): UseCase {

    /**
     * Calls linkConsumer, which saves the link. myQToken goes first,
     * ahead of accountDN and vin, to match that method's parameter order.
     */
    suspend fun saveConsumerLink(params: Params) =
        repository.linkConsumer(
            params.myQToken, params.accountDN, params.vin, params.token, params.oemName
        )

    data class Params(
        val myQToken: String,
        val accountDN:String,
        val vin:String,
        val token: String,
        val oemName: String? = null
    )
}
