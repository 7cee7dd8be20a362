/*
 * Builds the garage door service use cases on demand, each wired to the repository it needs. Every
 * method constructs a new RepositoryProvider, or a ServicesRepositoryProvider for cancelling
 * subscriptions, and passes that provider's repository into the use case constructor. The class
 * keeps no state, so two calls return two distinct use case objects. Methods that take a Context
 * forward it to the repository factory, while the others call factories that take no arguments.
 * The methods can be called in any order.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection

import android.content.Context

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.DeleteTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetNewTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.RefreshTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.SaveTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UnlinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UpdateCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetUserConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.SaveConsumerLinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.ChangeGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.SelectGarageDoorUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.GetMyQSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.SaveMyQSubscriptionUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUrlUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.domain.usecase.CancelSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.injection.ServicesRepositoryProvider

class UseCaseProvider {
    /**
     * Built on the garage door repository, which is shared with the status, list, select and
     * unlink use cases below.
     */
    fun changeGarageDoorStatus(context: Context): ChangeGarageDoorStatusUseCase {
        return ChangeGarageDoorStatusUseCase(
            repository = RepositoryProvider().createGarageDoorRepository(context)
        )
    }

    /**
     * The first of four use cases built on the token manage repository, which is created from the
     * given Context.
     */
    fun deleteToken(context: Context): DeleteTokenUseCase {
        return DeleteTokenUseCase(
            repository = RepositoryProvider().createTokenManageRepository(context)
        )
    }

    /**
     * Uses the general services repository provider rather than RepositoryProvider, and needs no
     * Context.
     */
    fun cancelSubscriptions(): CancelSubscriptionsUseCase {
        return CancelSubscriptionsUseCase(
            repository = ServicesRepositoryProvider().createServiceRepository()
        )
    }

    /**
     * The consumer use cases use a repository factory that takes no Context.
     */
    fun getConsumerVid(): GetConsumerVidUseCase {
        return GetConsumerVidUseCase(
            repository = RepositoryProvider().createConsumersRepository()
        )
    }

    /**
     * Uses the same token manage repository factory as deleteToken.
     */
    fun getCurrentToken(context: Context): GetCurrentTokenUseCase {
        return GetCurrentTokenUseCase(
            repository = RepositoryProvider().createTokenManageRepository(context)
        )
    }

    /**
     * Built on the garage door repository, created from the Context.
     */
    fun getGarageDoorStatus(context: Context): GetGarageDoorStatusUseCase {
        return GetGarageDoorStatusUseCase(
            repository = RepositoryProvider().createGarageDoorRepository(context)
        )
    }

    /**
     * Uses the same garage door repository factory as changeGarageDoorStatus.
     */
    fun getGarageDoorList(context: Context): GetGarageDoorListUseCase {
        return GetGarageDoorListUseCase(
            repository = RepositoryProvider().createGarageDoorRepository(context)
        )
    }

    /**
     * Passes its repository under the parameter name myQSubscriptionRepository rather than
     * repository, which most use cases here use.
     */
    fun getMyQSubscriptions(context: Context): GetMyQSubscriptionsUseCase {
        return GetMyQSubscriptionsUseCase(
            myQSubscriptionRepository = RepositoryProvider().createSubscriptionRepository(context)
        )
    }

    /**
     * Takes its repository as termsAndConditionsRepository, and the terms factory needs no
     * Context.
     */
    fun getTermsAndConditionsUrl(): GetTermsAndConditionsUrlUseCase {
        return GetTermsAndConditionsUrlUseCase(
            termsAndConditionsRepository = RepositoryProvider().createTermsRepository()
        )
    }

    /**
     * Built on the same terms repository factory as getTermsAndConditionsUrl.
     */
    fun getTermsAndConditions(): GetTermsAndConditionsUseCase {
        return GetTermsAndConditionsUseCase(
            repository = RepositoryProvider().createTermsRepository()
        )
    }

    /**
     * Uses createTokenRepository, which is separate from the token manage repository behind the
     * current-token use cases.
     */
    fun getNewToken(context: Context): GetNewTokenUseCase {
        return GetNewTokenUseCase(
            repository = RepositoryProvider().createTokenRepository(context)
        )
    }

    /**
     * Uses the same Context-free consumers repository factory as getConsumerVid and
     * saveConsumerLink.
     */
    fun getUserConsumerVid(): GetUserConsumerVidUseCase {
        return GetUserConsumerVidUseCase(
            repository = RepositoryProvider().createConsumersRepository()
        )
    }

    /**
     * Uses the same createTokenRepository factory as getNewToken.
     */
    fun refreshToken(context: Context): RefreshTokenUseCase {
        return RefreshTokenUseCase(
            repository = RepositoryProvider().createTokenRepository(context)
        )
    }

    /**
     * The third use case built on the consumers repository.
     */
    fun saveConsumerLink(): SaveConsumerLinkUseCase {
        return SaveConsumerLinkUseCase(
            repository = RepositoryProvider().createConsumersRepository()
        )
    }

    /**
     * Paired with getMyQSubscriptions, both built on the subscription repository created from the
     * Context.
     */
    fun saveMyQSubscription(context: Context): SaveMyQSubscriptionUseCase {
        return SaveMyQSubscriptionUseCase(
            myQSubscriptionRepository = RepositoryProvider().createSubscriptionRepository(context)
        )
    }

    /**
     * Built on the token manage repository, like deleteToken and updateCurrentToken.
     */
    fun saveToken(context: Context): SaveTokenUseCase {
        return SaveTokenUseCase(
            repository = RepositoryProvider().createTokenManageRepository(context)
        )
    }

    /**
     * Uses the garage door repository again, created from the given Context.
     */
    fun selectGarageDoor(context: Context): SelectGarageDoorUseCase {
        return SelectGarageDoorUseCase(
            repository = RepositoryProvider().createGarageDoorRepository(context)
        )
    }

    /**
     * Sits in the token use case package but is built on the garage door repository.
     */
    fun unlink(context: Context): UnlinkUseCase {
        return UnlinkUseCase(
            repository = RepositoryProvider().createGarageDoorRepository(context)
        )
    }

    /**
     * The last of the four use cases built on the token manage repository.
     */
    fun updateCurrentToken(context: Context): UpdateCurrentTokenUseCase {
        return UpdateCurrentTokenUseCase(
            repository = RepositoryProvider().createTokenManageRepository(context)
        )
    }
}
