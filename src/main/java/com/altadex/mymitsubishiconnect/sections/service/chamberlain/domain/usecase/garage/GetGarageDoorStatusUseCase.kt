/*
 * Looks up one door's state by passing myQToken, account DN, serial number, token and optional OEM
 * name to GarageDoorRepository.getGarageDoorStatus and returning its result as is.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository

class GetGarageDoorStatusUseCase constructor(
    private val repository: GarageDoorRepository
): UseCase {

    /**
     * accountDN comes before serialNumber here, and both are Strings, so keep this order.
     */
    suspend fun getGarageDoorStatus(params: Params) =
        repository.getGarageDoorStatus(
            params.myQToken, params.accountDN, params.serialNumber, params.token, params.oemName
        )

    data class Params(
        val myQToken: String,
        val accountDN:String,
        val serialNumber: String,
        val token: String,
        val oemName: String? = null
    )
}
