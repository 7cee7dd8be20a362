/*
 * Chooses which vehicle the connected-garage screen shows and reports whether the package check
 * passed. getVehicle publishes the listed vehicle whose VIN matches currentVehicle, or the first
 * listed vehicle when currentVehicle is null or has no match. validatePackage turns a flag into a
 * success or into an error whose message is the services subtitle.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.sections.service.domain.ServicesResourcesProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class ConnectedGarageInfoViewModel(
    private val resources: ServicesResourcesProvider,
    private val vehicles: List<Vehicle>?,
    private val currentVehicle: Vehicle?
) : ViewModel() {
    private val _vehiclesStatus = MutableLiveData<Vehicle>()
    private val _validatePackageStatus = MutableLiveData<ResultAPI<Boolean>>()
    val validatePackageStatus: LiveData<ResultAPI<Boolean>>
        get() = _validatePackageStatus

    fun getVehicle() {
        // Vehicles are matched by VIN, not by object equality. If vehicles is non-null but empty,
        // the fallback get(0) throws.
        val connectedGarageVehicle =
            currentVehicle?.let { currentConnectedGarageVehicle ->
                vehicles?.find {
                    currentConnectedGarageVehicle.vin() == it.vin()
                }
            } ?: vehicles?.get(DEFAULT_VEHICLE_POSITION)

        _vehiclesStatus.value = connectedGarageVehicle
    }

    val vehiclesStatus: LiveData<Vehicle>
        get() = _vehiclesStatus

    fun getVehicleIndex(vehicle: Vehicle) = try {
        // Returns -1 when the vehicle is not in the list and 0 when the list is null. For example,
        // a vehicle absent from a two-item list gives -1.
        vehicles?.indexOf(vehicle) ?: 0
    } catch (e: Exception) {
        0
    }

    fun validatePackage(extra: Boolean) {
        viewModelScope.launch {
            // true becomes OnSuccess(true); false becomes OnError carrying the subtitle text as
            // its message.
            _validatePackageStatus.value = if (extra) {
                ResultAPI.OnSuccess(true)
            } else {
                ResultAPI.OnError(Throwable(resources.getServicesSubtitle()))
            }
        }
    }

    companion object {
        private const val DEFAULT_VEHICLE_POSITION = 0
    }
}
