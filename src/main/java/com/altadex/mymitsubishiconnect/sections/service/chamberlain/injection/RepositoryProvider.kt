/*
 * Assembles the Chamberlain repositories, building a new repository and data source on each call.
 * Consumers, garage-door and terms repositories get remote data sources that share
 * RemoteDataSourceProvider's executor. Subscription and token-management repositories use the
 * shared preferences through LocalDataSourceProvider. The token repository uses a new OpenID data
 * source each time. Only the garage-door repository also gets a RefreshAndSaveTokenManager, so its
 * calls can read, refresh and store the MyQ token.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection

import android.content.Context
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenManageRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.ConsumersRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.GarageDoorRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.MyQSubscriptionRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.TermsAndConditionsRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQSubscriptionRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.TermsAndConditionsRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager.RefreshAndSaveTokenManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQAuthorizeResourceManager

class RepositoryProvider {
    fun createConsumersRepository(): ConsumersRepository {
        val dataSource = RemoteDataSourceProvider.createConsumersDataSource()
        return ConsumersRepositoryImpl(dataSource)
    }

    fun createGarageDoorRepository(context: Context): GarageDoorRepository {
        val dataSource = RemoteDataSourceProvider.createGarageDoorDataSource()
        // Its arguments are positional: the current-token, refresh-token and update-token use
        // cases, in that order, then the authorize resource manager. Each use case comes from a
        // separate new UseCaseProvider built with the same context.
        val tokenManager = RefreshAndSaveTokenManager(
            UseCaseProvider().getCurrentToken(context),
            UseCaseProvider().refreshToken(context),
            UseCaseProvider().updateCurrentToken(context),
            MyQAuthorizeResourceManager(context.resources)
        )
        return GarageDoorRepositoryImpl(dataSource, tokenManager)
    }

    fun createTermsRepository(): TermsAndConditionsRepository {
        val dataSource = RemoteDataSourceProvider.createTermsDataSource()
        return TermsAndConditionsRepositoryImpl(dataSource)
    }

    fun createSubscriptionRepository(context: Context): MyQSubscriptionRepository {
        val dataSource = LocalDataSourceProvider.createSubscriptionDataSource(context)
        return MyQSubscriptionRepositoryImpl(dataSource)
    }

    /**
     * The context parameter is not passed on here; the data source choice depends only on dev
     * mode.
     */
    fun createTokenManageRepository(context: Context): MyQTokenManageRepository {
        val dataSource = LocalDataSourceProvider.createTokenManageDataSource()
        return MyQTokenManageRepositoryImpl(dataSource)
    }

    fun createTokenRepository(context: Context): MyQTokenRepository {
        val dataSource = OpenIdSourceProvider.createTokenDataSource(context)
        return MyQTokenRepositoryImpl(dataSource)
    }
}
