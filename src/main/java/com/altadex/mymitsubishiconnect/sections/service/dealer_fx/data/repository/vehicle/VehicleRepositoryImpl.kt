/*
 * Fetches the vehicle's state from the remote source using the token and VIN supplied by the
 * parameters provider. It maps the response to a domain model and stores the odometer and location
 * in preferences. The caller receives only a true flag, not the state itself.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.vehicle

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.VehicleStateDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle.VehicleStateResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.VehicleStateModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.VehicleRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class VehicleRepositoryImpl(
    private val remoteDataSource: VehicleStateDataSource,
    private val localStorage: PreferenceHelper,
    private val parameters: ParametersProvider,
    private val vehicleStateMapper: Mapper<VehicleStateResponse, VehicleStateModel>
) : VehicleRepository {

    /**
     * Both values are written under fixed key strings, so any code reading them must use exactly
     * these keys.
     */
    private fun saveVehicleState(vehicleStateModel: VehicleStateModel) {
        localStorage.putValue("key_odometer_services", vehicleStateModel.odometer)
        localStorage.putValue("key_vehicle_location", vehicleStateModel.locationModel)
    }

    override suspend fun getVehicle(): ResultAPI<Boolean> {
        return when (val response = remoteDataSource.getVehicleState(parameters.getToken(), parameters.getVin())) {
            is ResultAPI.OnSuccess -> {
                val data = vehicleStateMapper.map(response.data)

                // Both fields must be present. If either is null, nothing is saved, so previously
                // stored values stay as they were, and the call reports an error instead of a
                // partial success.
                if (data.odometer != null && data.locationModel != null) {
                    saveVehicleState(data)
                    ResultAPI.OnSuccess(true)
                } else {
                    val error = NullPointerException("Odometer or vehicle location not found")
                    ResultAPI.OnError(error)
                }
            }

            else -> ResultAPI.OnError((response as ResultAPI.OnError).throwable)
        }
    }
}
