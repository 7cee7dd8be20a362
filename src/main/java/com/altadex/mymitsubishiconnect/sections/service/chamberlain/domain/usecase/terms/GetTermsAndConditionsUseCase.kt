package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.TermsAndConditionsRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The garage-door terms and conditions document at the given address.
 */
class GetTermsAndConditionsUseCase(private val repository: TermsAndConditionsRepository) : UseCase {
    data class Params(val url: String)

    suspend fun execute(params: Params): ResultAPI<TermsAndConditions.TermAndConditionsEntity> =
        repository.fetchTermsAndConditions(params.url)
}
