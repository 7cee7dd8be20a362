/*
 * Creates ChamberlainTermsAndConditionsViewModel by reflection, passing the four values this
 * factory holds. The lookup finds the public constructor by its exact parameter types in this
 * order, so the view model's constructor must keep the same order and types.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUrlUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.terms.GetTermsAndConditionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider

class ChamberlainTermsAndConditionsViewModelFactory(
    private val vehicles: List<Vehicle>,
    private val parametersProvider: ParametersProvider,
    private val getTermsAndConditionsUrlUseCase: GetTermsAndConditionsUrlUseCase,
    private val getTermsAndConditionsUseCase: GetTermsAndConditionsUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // If modelClass has no public constructor with exactly these parameter types,
        // getConstructor throws NoSuchMethodException. Kotlin's List maps to java.util.List, so a
        // List-typed parameter matches whether or not it is nullable.
        return modelClass.getConstructor(
            List::class.java,
            ParametersProvider::class.java,
            GetTermsAndConditionsUrlUseCase::class.java,
            GetTermsAndConditionsUseCase::class.java
        ).newInstance(
            vehicles,
            parametersProvider,
            getTermsAndConditionsUrlUseCase,
            getTermsAndConditionsUseCase
        )
    }
}
