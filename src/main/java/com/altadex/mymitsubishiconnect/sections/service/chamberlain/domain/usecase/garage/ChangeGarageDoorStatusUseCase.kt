package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository

class ChangeGarageDoorStatusUseCase constructor(
    private val repository: GarageDoorRepository
): UseCase {

    /**
     * Calls changeGarageDoorStatus, with desiredState passed as-is and not checked here. Every argument
     * is a positional String, so keep the repository's order exactly.
     */
    suspend fun changeGarageDoorStatus(params: Params) =
        repository.changeGarageDoorStatus(
            params.myQToken, params.serialNumber, params.desiredState, params.token, params.oemName
        )

    data class Params(
        val myQToken: String,
        val serialNumber: String,
        val desiredState: String,
        val token: String,
        val oemName: String? = null
    )
}
