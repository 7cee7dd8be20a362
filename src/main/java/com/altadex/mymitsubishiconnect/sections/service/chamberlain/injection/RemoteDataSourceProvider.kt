/*
 * Creates the remote Chamberlain data sources on top of one shared network executor. The executor
 * and the parameters provider it uses are both lazy, so neither is built until the first create
 * call. After that, every data source from this object reuses the same executor, ATSP service
 * instance, Gson and parameters.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection

import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.ConsumersDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.remote.ConsumeLinkRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.GarageDoorDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.remote.GarageDoorRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.remote.TermsAndConditionsRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetworkExecutor
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.google.gson.Gson

object RemoteDataSourceProvider {

    /**
     * Built once, on the first access to networkExecutor.
     */
    private val parametersProvider : ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }

    /**
     * Shared by every data source this object returns; it uses a default Gson, so JSON mapping
     * follows Gson's defaults.
     */
    private val networkExecutor: APIServiceNetworkExecutor by lazy {
        APIServiceNetworkExecutor(
            AtspService2.sharedInstance(),
            Gson(),
            parametersProvider
        )
    }

    fun createConsumersDataSource(): ConsumersDataSource = ConsumeLinkRemoteDataSource(networkExecutor)

    fun createGarageDoorDataSource(): GarageDoorDataSource = GarageDoorRemoteDataSource(networkExecutor)

    /**
     * Returns the concrete remote type rather than an interface.
     */
    fun createTermsDataSource(): TermsAndConditionsRemoteDataSource = TermsAndConditionsRemoteDataSource(networkExecutor)
}
