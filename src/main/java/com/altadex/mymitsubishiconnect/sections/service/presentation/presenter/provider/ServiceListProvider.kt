/*
 * Builds the service-section presenters and the MyQContext they depend on, using the dealer and
 * Chamberlain use case providers. The parameters provider, both use case providers and the
 * subscriptions manager are each created once per ServiceListProvider, on first use. As a result,
 * the service list presenter and its MyQContext receive the same parametersProvider and
 * subscriptionsManager instances. Each presenter gets its own scope from CoroutineFactory, so
 * cancelling one presenter leaves the others running.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.provider

import android.content.Context
import android.content.res.Resources
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.MyQContext
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager.RefreshAndSaveTokenManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQAuthorizeResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider as ChamberlainUseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper.UserProfileToUserModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferences
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider as DealerUseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.manager.SubscriptionsManager
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.ServiceModelToServiceModelItemMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListContract
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListPresenter
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesContract
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesPresenter
import com.altadex.mymitsubishiconnect.sections.service.presentation.resource.ServicesAndroidResources

class ServiceListProvider {

    private val parametersProvider: ParametersProvider by lazy { VehicleParametersProvider().createParametersProvider() }

    private val dealerUseCaseProvider: DealerUseCaseProvider by lazy { DealerUseCaseProvider() }

    private val chamberlainUseCaseProvider: ChamberlainUseCaseProvider by lazy {
        ChamberlainUseCaseProvider()
    }

    private val subscriptionsManager: SubscriptionsManager by lazy { SubscriptionsManager() }

    fun createServiceListPresenter(
        view: ServiceListContract.View,
        context: Context
    ): ServiceListPresenter {
        // The create-consumer use case comes from a new DealerUseCaseProvider, not from the lazily
        // held one.
        val createConsumerUseCase = DealerUseCaseProvider().createCreateConsumerUseCase()
        // Most arguments are positional, so they must stay in the order of the
        // ServiceListPresenter constructor. Reordering them would pass values to the wrong
        // parameters or fail to compile.
        return ServiceListPresenter(
            view = view,
            dealerUseCaseProvider.createGetSubscriptionsUseCase(),
            dealerUseCaseProvider.createServiceListUseCase(),
            dealerUseCaseProvider.createGetVehicleStateUseCase(),
            userMapper = UserProfileToUserModelMapper(),
            createConsumerUseCase,
            parametersProvider,
            ServicesAndroidResources(context.resources),
            subscriptionsManager,
            createMyQContext(context),
            ServiceModelToServiceModelItemMapper(),
            ServiceSharedPreferences(context),
            coroutineScope = CoroutineFactory.createScope()
        )
    }


    fun createServicesPresenter(
        view: ServicesContract.View,
        resources: Resources
    ): ServicesPresenter {
        // Each call creates a fresh DealerUseCaseProvider just to obtain the service list use
        // case.
        val ucp = DealerUseCaseProvider()
        return ServicesPresenter(
            view,
            ucp.createServiceListUseCase(),
            CoroutineFactory.createScope()
        )
    }

    /**
     * Puts the Chamberlain use cases, most of them bound to the given context, into a MyQContext
     * together with the shared parameters provider and subscriptions manager. The token manager
     * gets its own getCurrentToken result, requested separately from the one passed as
     * tokenUseCase. It also gets refresh and update use cases and a resource manager built over
     * the context's resources.
     */
    private fun createMyQContext(context: Context) = MyQContext(
        tokenUseCase = chamberlainUseCaseProvider.getCurrentToken(context),
        consumerVidUseCase = chamberlainUseCaseProvider.getUserConsumerVid(),
        parametersProvider = parametersProvider,
        getGarageDoorListUseCase = chamberlainUseCaseProvider.getGarageDoorList(context),
        subscriptionManager = subscriptionsManager,
        refreshAndSaveTokenManager = RefreshAndSaveTokenManager(
            currentToken = chamberlainUseCaseProvider.getCurrentToken(context),
            refreshTokenUseCase = chamberlainUseCaseProvider.refreshToken(context),
            updateCurrentTokenUseCase = chamberlainUseCaseProvider.updateCurrentToken(context),
            resourceManager = MyQAuthorizeResourceManager(context.resources)
        ),
        saveSubscriptionUseCase = chamberlainUseCaseProvider.saveMyQSubscription(context)
    )

}
