/*
 * Creates a view model by reflection from six garage door dependencies: list, current token,
 * status change, status read, parameters and resources.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.ChangeGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class SelectedGarageDoorViewModelFactory(
    private val getGarageDoorListUseCase: GetGarageDoorListUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val changeGarageDoorStatusUseCase: ChangeGarageDoorStatusUseCase,
    private val getGarageDoorStatusUseCase: GetGarageDoorStatusUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager

) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The constructor lookup needs these six types in exactly this order, and the newInstance
        // arguments must match it position by position; the two lists here line up one to one. The
        // requested class is never checked against a known type, so a class without such a public
        // constructor fails with NoSuchMethodException. Errors thrown by the constructor come back
        // wrapped in InvocationTargetException.
        return modelClass.getConstructor(
            GetGarageDoorListUseCase::class.java,
            GetCurrentTokenUseCase::class.java,
            ChangeGarageDoorStatusUseCase::class.java,
            GetGarageDoorStatusUseCase::class.java,
            ParametersProvider::class.java,
            GarageDoorResourceManager::class.java
        ).newInstance(
            getGarageDoorListUseCase,
            getCurrentTokenUseCase,
            changeGarageDoorStatusUseCase,
            getGarageDoorStatusUseCase,
            parametersProvider,
            garageDoorResourceManager
        )
    }
}
