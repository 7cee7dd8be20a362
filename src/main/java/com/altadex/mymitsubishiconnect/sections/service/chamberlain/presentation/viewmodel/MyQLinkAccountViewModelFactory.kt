/*
 * Builds view models by reflection: it looks up a public constructor whose parameter types match
 * the eight held dependencies and calls it with them. Every create call passes the same stored
 * instances, so all view models made by one factory share those collaborators.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetNewTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.SaveTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetUserConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.SaveConsumerLinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.AuthorizeProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.AuthorizeResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class MyQLinkAccountViewModelFactory(
    private val authorizeProvider: AuthorizeProvider,
    private val authorizeResourceManager: AuthorizeResourceManager,
    private val getTokenUseCase: GetNewTokenUseCase,
    private val saveTokenUseCase: SaveTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val getConsumerVidUseCase: GetConsumerVidUseCase,
    private val saveConsumerLinkUseCase: SaveConsumerLinkUseCase,
    private val getUserConsumerVidUseCase: GetUserConsumerVidUseCase,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // getConstructor matches parameter types exactly and in this order, so the requested class
        // needs a public constructor taking these eight types in this sequence, or
        // NoSuchMethodException is thrown. The argument list below must stay aligned with the type
        // list, because newInstance binds its arguments by position.
        return modelClass.getConstructor(
            AuthorizeProvider::class.java,
            AuthorizeResourceManager::class.java,
            GetNewTokenUseCase::class.java,
            SaveTokenUseCase::class.java,
            ParametersProvider::class.java,
            GetConsumerVidUseCase::class.java,
            SaveConsumerLinkUseCase::class.java,
            GetUserConsumerVidUseCase::class.java,
        ).newInstance(
            authorizeProvider,
            authorizeResourceManager,
            getTokenUseCase,
            saveTokenUseCase,
            parametersProvider,
            getConsumerVidUseCase,
            saveConsumerLinkUseCase,
            getUserConsumerVidUseCase,
        )
    }
}
