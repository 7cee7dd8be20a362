/*
 * Sends the chosen door's serial number, with the account DN, both tokens and an optional OEM
 * name, to GarageDoorRepository.selectGarageDoor and returns its result unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository

/**
 * Keeps only the injected repository, and nothing here catches errors, so any failure from
 * selectGarageDoor reaches the caller.
 */
class SelectGarageDoorUseCase constructor(
    private val repository: GarageDoorRepository
): UseCase {

    /**
     * Passes serialNumber before accountDN, unlike getGarageDoorStatus. Both are Strings, so keep
     * this order to match selectGarageDoor.
     */
    suspend fun selectGarageDoor(params: Params) =
        repository.selectGarageDoor(
            params.myQToken, params.serialNumber, params.accountDN, params.token, params.oemName
        )

    /**
     * Fields follow the call order, serialNumber ahead of accountDN, and oemName defaults to null.
     */
    data class Params(
        val myQToken:String,
        val serialNumber: String,
        val accountDN: String,
        val token: String,
        val oemName: String? = null
    )
}
