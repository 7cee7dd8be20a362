/*
 * Builds the service screen's data from a remote services source, and for packages also from a
 * local one, then maps the responses to domain models. The token, VIN and account info come from
 * the shared parameters provider, and the language code comes from the language component. Both
 * are read again on each call. Each fetch passes a remote OnError through unchanged and rethrows
 * coroutine cancellation. Any other exception becomes an OnError carrying
 * UseCaseException.NullParameters.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.service

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.RecordResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.ServicePackagesResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.SubscriptionResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.ServiceRepository
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlin.coroutines.cancellation.CancellationException

/**
 *-------------------------------------------
 * Project MyMitsubishiConnect.
 *-------------------------------------------
 */
class ServiceRepositoryImpl(
    private val remoteDataSource : ServicesDataSource,
    private val localDataSource : ServicesDataSource,
    private val parameters : ParametersProvider,
    private val packagesTransform : Mapper<RecordResponse, ServiceModel>,
    private val subscriptionsTransform: Mapper<SubscriptionResponse, SubscriptionModel>,
    private val languageComponent : LanguageComponent
): ServiceRepository{

    override suspend fun getServiceDealers(token: String, vin: String, language: String, ids: Array<String>): ResultAPI<*> {
        // Passes the arguments unchanged to the remote source's cancelSubscriptions and returns
        // its result. Unlike the fetch methods, this method catches no exceptions.
        return remoteDataSource.cancelSubscriptions(token, vin, language, ids)
    }

    override suspend fun fetchSubscriptions(): ResultAPI<List<SubscriptionModel>> {
        return try {

            val api = remoteDataSource.getSubscriptions(parameters.token, parameters.vin)
            when(api){
                is ResultAPI.OnSuccess ->
                {
                    // Runs before mapping so the mapper already holds the server time when it
                    // converts the subscriptions. When the timestamp is null, no time is set. If
                    // the toLong() conversion throws, the call ends in the NullParameters error.
                    api.data.currentTimeStamp?.let {
                        subscriptionsTransform.setCurrentTimeFromServer(it.toLong())
                    }
                    ResultAPI.OnSuccess(subscriptionsTransform.mapCollection(api.data.subscriptions))
                }
                is ResultAPI.OnError -> api
            }

        }catch (e : CancellationException){
            // CancellationException is itself an Exception. Without this rethrow, the catch below
            // would turn a cancelled coroutine into an error result.
            throw e
        }catch (e : Exception){
            ResultAPI.OnError(UseCaseException.NullParameters)
        }
    }

    override suspend fun fetchServiceList(): ResultAPI<List<ServiceModel>> {
        return try {
            val api = remoteDataSource.getPackages(
                parameters.token,
                parameters.accountInfo,
                languageComponent.language.getLanguageCode()
            )
            when(api){
                is ResultAPI.OnSuccess -> {

                    // Remote records come first and local records are appended after them, with no
                    // de-duplication. The mapped list keeps that order.
                    val packages = api.data.records.toMutableList()
                    val localPackages = localDataSource.getPackages(
                        parameters.token,
                        parameters.accountInfo,
                        languageComponent.language.getLanguageCode()
                    )
                    // The local result is assumed to be OnSuccess. If it is OnError, the cast
                    // throws ClassCastException, which the catch below returns as the
                    // NullParameters error.
                    packages.addAll((localPackages as ResultAPI.OnSuccess<ServicePackagesResponse>).data.records)
                    ResultAPI.OnSuccess(packagesTransform.mapCollection(packages))
                }
                is ResultAPI.OnError -> api
            }
        }catch (e : CancellationException){
            throw e
        }catch (e : Exception){
            ResultAPI.OnError(UseCaseException.NullParameters)
        }
    }
}
