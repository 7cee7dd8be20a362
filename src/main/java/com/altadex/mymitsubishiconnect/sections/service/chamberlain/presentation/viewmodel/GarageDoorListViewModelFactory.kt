/*
 * Builds view models by reflection, passing the five dependencies it holds to the constructor of
 * whichever class the provider requests.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.SelectGarageDoorUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class GarageDoorListViewModelFactory(
    private val getListGarageDoorUseCase: GetGarageDoorListUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val selectGarageDoorUseCase: SelectGarageDoorUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager
) : ViewModelProvider.Factory {

    /**
     * Looks up a public constructor whose parameter types match these five classes in exactly this
     * order and invokes it. Any ViewModel class with that signature can be built, and a requested
     * class without one makes getConstructor throw NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val modelCastedClass = modelClass
            .getConstructor(
                GetGarageDoorListUseCase::class.java,
                GetCurrentTokenUseCase::class.java,
                SelectGarageDoorUseCase::class.java,
                ParametersProvider::class.java,
                GarageDoorResourceManager::class.java
            )
            .newInstance(
                getListGarageDoorUseCase,
                getCurrentTokenUseCase,
                selectGarageDoorUseCase,
                parametersProvider,
                garageDoorResourceManager
            )

        // No cast is needed here, because getConstructor on Class<T> yields a Constructor<T>, so
        // newInstance already returns T.
        return modelCastedClass
    }

}
