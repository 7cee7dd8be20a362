/*
 * Builds MyQCancelSubscriptionViewModel for a ViewModelProvider from seven dependencies that are
 * fixed when the factory is constructed. Every create call passes these same instances to the new
 * ViewModel.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.DeleteTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UnlinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.GetMyQSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.domain.usecase.CancelSubscriptionsUseCase

class MyQCancelSubscriptionViewModelFactory(
    private val resourcesManager: ChamberlainResourceManager,
    private val unlinkUseCase: UnlinkUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val deleteTokenUseCase: DeleteTokenUseCase,
    private val getMyQSubscriptionsUseCase: GetMyQSubscriptionsUseCase,
    private val cancelSubscriptionsUseCase: CancelSubscriptionsUseCase
) : ViewModelProvider.Factory {

    /**
     * Uses reflection to find a public constructor of modelClass with exactly these seven
     * parameter types, in this order, and calls it with the stored dependencies. If the requested
     * class has no such constructor, or if the ViewModel's parameter order changes, getConstructor
     * throws NoSuchMethodException. Because the constructor comes from Class<T>, newInstance
     * already returns T, so no cast is needed.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val view = modelClass.getConstructor(
            ChamberlainResourceManager::class.java,
            UnlinkUseCase::class.java,
            GetCurrentTokenUseCase::class.java,
            ParametersProvider::class.java,
            DeleteTokenUseCase::class.java,
            GetMyQSubscriptionsUseCase::class.java,
            CancelSubscriptionsUseCase::class.java
        ).newInstance(
            resourcesManager,
            unlinkUseCase,
            getCurrentTokenUseCase,
            parametersProvider,
            deleteTokenUseCase,
            getMyQSubscriptionsUseCase,
            cancelSubscriptionsUseCase
        )
        return view
    }
}
