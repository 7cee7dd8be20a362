/*
 * Creates ConnectedGarageInfoViewModel by reflection from the resources provider, the vehicle list
 * and the current vehicle. The nullable current vehicle is passed through as it is, and the
 * constructor lookup still matches on the Vehicle class.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.sections.service.domain.ServicesResourcesProvider

class ConnectedGarageInfoViewModelFactory(
    private val servicesAndroidResources: ServicesResourcesProvider,
    private val vehicles: List<Vehicle>,
    private val currentVehicle: Vehicle?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The parameter types must match the view model's constructor in this exact order, or
        // getConstructor throws NoSuchMethodException.
        return modelClass.getConstructor(
            ServicesResourcesProvider::class.java,
            List::class.java,
            Vehicle::class.java
        ).newInstance(
            servicesAndroidResources,
            vehicles, currentVehicle
        )
    }
}
