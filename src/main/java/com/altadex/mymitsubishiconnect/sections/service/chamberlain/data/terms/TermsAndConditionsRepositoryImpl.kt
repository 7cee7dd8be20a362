/*
 * Terms repository that forwards both calls unchanged to the given data source. One fetches the
 * terms at a URL, and the other requests the terms URL result for a vin, language and token, all
 * nullable.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.TermsAndConditionsRepository

class TermsAndConditionsRepositoryImpl(
    termsAndConditionsRemoteDataSource: TermsAndConditionsDataSource
): TermsAndConditionsRepository {
    private val dataSource = termsAndConditionsRemoteDataSource
    override suspend fun fetchTermsAndConditions(termsUrl: String) = dataSource.fetchTermsAndConditions(termsUrl)

    override suspend fun getTermsAndConditionsUrl(vin: String?, language: String?, token: String?) = dataSource.getTermsAndConditionsUrl(vin, language, token)
}
