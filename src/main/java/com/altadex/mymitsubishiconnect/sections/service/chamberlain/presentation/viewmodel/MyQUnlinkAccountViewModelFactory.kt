/*
 * Builds a view model by reflection and hands it the five dependencies held here. The requested
 * class must have a public constructor that takes exactly these five types in this order.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.DeleteTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UnlinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class MyQUnlinkAccountViewModelFactory(
    private val resourcesManager: ChamberlainResourceManager,
    private val unlinkUseCase: UnlinkUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val deleteTokenUseCase: DeleteTokenUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // getConstructor matches parameter types exactly, so a class whose constructor differs in
        // count, order or type throws NoSuchMethodException. The modelClass argument is not
        // otherwise checked, and the values passed to newInstance must follow the same order as
        // the type list.
        return modelClass.getConstructor(
            ChamberlainResourceManager::class.java,
            UnlinkUseCase::class.java,
            GetCurrentTokenUseCase::class.java,
            ParametersProvider::class.java,
            DeleteTokenUseCase::class.java
        ).newInstance(
            resourcesManager,
            unlinkUseCase,
            getCurrentTokenUseCase,
            parametersProvider,
            deleteTokenUseCase
        )
    }
}
