package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.TermsAndConditionsRepository

class GetTermsAndConditionsUrlUseCase(private val termsAndConditionsRepository: TermsAndConditionsRepository) : UseCase {

    data class Params(val vin: String, val language: String, val token: String)

    /**
     * Fields are passed by name as vin, language, token; the result is whatever
     * getTermsAndConditionsUrl returns.
     */
    suspend fun getTermsAndConditionsUrl(params: Params) = termsAndConditionsRepository.getTermsAndConditionsUrl(params.vin, params.language, params.token)
}
