/*
 * Fetches terms data over the network by building call objects and running them through execute,
 * which comes from the delegated executor. Fetching the terms maps the raw result to a DTO here,
 * while the URL lookup passes the DTO class so that execute does the mapping.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.remote

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.TermsAndConditionsDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.model.TermsAndConditionsDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.model.TermsAndConditionsUrlDTO
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import org.json.JSONObject
import calls.PointEvaluator
import terms.TermPolicyMarketingUrlCall

class TermsAndConditionsRemoteDataSource(
    private val executor: APIServiceNetwork
) : TermsAndConditionsDataSource, APIServiceNetwork by executor {

    override suspend fun fetchTermsAndConditions(url: String): ResultAPI<TermsAndConditionsDTO> {
        val pointEvaluateCall = PointEvaluator(url)

        // Any error becomes an OnError with a bare Throwable, so the original cause is dropped.
        // Success data must be a JSONObject, or the cast throws.
        return when (val result = execute(pointEvaluateCall) as ResultAPI<*>) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(TermsAndConditionsDTO( result.data as JSONObject))
            is ResultAPI.OnError -> ResultAPI.OnError(Throwable())
        }
    }

    override suspend fun getTermsAndConditionsUrl(
        vin: String?,
        language: String?,
        token: String?
    ): ResultAPI<TermsAndConditionsUrlDTO> {
        val call = TermPolicyMarketingUrlCall(vin, language, token)
        return execute(call, TermsAndConditionsUrlDTO::class.java)
    }
}
