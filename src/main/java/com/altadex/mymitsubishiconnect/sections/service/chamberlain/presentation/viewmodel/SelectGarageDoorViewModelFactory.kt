/*
 * Creates the garage door selection view model by reflection from the four dependencies it holds.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.SelectGarageDoorUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class SelectGarageDoorViewModelFactory(
    private val selectGarageDoorUseCase: SelectGarageDoorUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager

) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class needs a public constructor taking SelectGarageDoorUseCase,
        // GetCurrentTokenUseCase, ParametersProvider and GarageDoorResourceManager in that order,
        // which SelectGarageDoorViewModel has. Any other shape throws NoSuchMethodException, and
        // an exception inside the constructor arrives wrapped in InvocationTargetException.
        return modelClass.getConstructor(
            SelectGarageDoorUseCase::class.java,
            GetCurrentTokenUseCase::class.java,
            ParametersProvider::class.java,
            GarageDoorResourceManager::class.java
        ).newInstance(
            selectGarageDoorUseCase,
            getCurrentTokenUseCase,
            parametersProvider,
            garageDoorResourceManager
        )
    }
}
