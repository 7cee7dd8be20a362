/*
 * Builds the climate view model from the data source's climate-control reading, or from stored
 * climate settings when that reading fails or cannot be converted. updateClimate sends a climate
 * property through the base repository's property update and saves temperature and defrost to app
 * data on success. engineOff starts the remote engine-off operation. getClimatePosmap and
 * getMinMaxTemperature both read the RemoteAC operation config of the current vehicle, choosing
 * Celsius or Fahrenheit keys by the property's unit.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.climate

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.altadex.mymitsubishiconnect.ev.data.EvClimateDataSource
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.extras.extensions.toHvacSettings
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import java.util.HashMap

class EvClimateRepositoryImpl(
    val dataSource: EvClimateDataSource,
    parameters: EvParametersProvider,
    analytics: EvFirebaseAnalytics
) : BaseRepository(parameters, analytics), EvClimateRepository {


    /**
     * On a successful fetch the model combines the fetched state with the stored property's unit
     * and limits. On an error result, or any exception while building, the fallback model is
     * returned instead.
     */
    override suspend fun getClimate(): ResultAPI<EvClimateModel> {
        // Fallback model built from the stored climate settings
        fun handleDefaultClimateValue(): ResultAPI<EvClimateModel> {
            val property = parameters.climateProperty
            val climate_temp = property.temperature()
            val stamap = getMinMaxTemperature(property)
            // Status is fixed to STOPPED, pos to 1 and def to 0, and no HVAC settings are
            // attached.
            val evClimateModel = EvClimateModel(
                unit = property.unit()!!,
                minTemp = stamap.first,
                maxTemp = stamap.second,
                temp = climate_temp,
                posMap = getClimatePosmap(property),
                climateStatus = EvClimateModel.Status.STOPPED,
                hvacSettings = null,
                pos = 1,
                def = 0,
                tmp = null,
            )
            return ResultAPI.OnSuccess(evClimateModel)
        }

        return dataSource.getClimateControl().let { result ->
            when (result) {
                is ResultAPI.OnSuccess -> {
                    val data = result.data
                    try {

                        // Null when tmp is absent or not numeric, so the lookup below finds no
                        // match.
                        val temp = data.dt.tmp?.toFloatOrNull()

                        // Only a bs of 0 counts as stopped; every other value, negatives included,
                        // is STARTED.
                        val state =
                            if (data.dt.bs == 0) EvClimateModel.Status.STOPPED else EvClimateModel.Status.STARTED
                        val climateProp = parameters.climateProperty

                        // Reverse lookup from position to temperature: the map's values are
                        // compared with the fetched tmp. For example, with a map of {"22.0": 5}
                        // and tmp "5", the value 5 equals 5.0f, so key "22.0" is kept.
                        val filteredTemp =
                            getClimatePosmap(climateProp)
                                .filter { it.value.toFloat() == temp }

                        // The first matching key is parsed as the temperature. With no match, or a
                        // key that is not numeric, the stored property's temperature is used.
                        val climateTemp = filteredTemp.keys.firstOrNull()
                            ?.let { it.toFloatOrNull() ?: climateProp.temperature() }
                            ?: climateProp.temperature()

                        val stamap = getMinMaxTemperature(climateProp)

                        val evClimateModel = EvClimateModel(
                            unit = climateProp.unit()!!,
                            minTemp = stamap.first,
                            maxTemp = stamap.second,
                            temp = climateTemp,
                            posMap = getClimatePosmap(climateProp),
                            climateStatus = state,
                            hvacSettings = data.dt.hvacSettings?.toHvacSettings(
                                parameters.getVehicle()
                            )?.apply {
                                // The function request is copied from the fetched settings onto
                                // the converted object.
                                this.functionRequest = data.dt.hvacSettings?.functionRequest
                            },
                            pos = data.dt.pos,
                            def = data.dt.def,
                            tmp = data.dt.tmp,
                        )

                        ResultAPI.OnSuccess(evClimateModel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleDefaultClimateValue()
                    }
                }

                is ResultAPI.OnError -> {
                    result.error.printStackTrace()
                    handleDefaultClimateValue()
                }
            }
        }
    }


    override fun updateClimate(
        data: ClimateProperty,
        vin: String?
    ): Flow<ROResultAPI<HashMap<String, Any>>> {
        // onEach only observes the flow. Every emission is passed on unchanged, and app data is
        // written only for Success results.
        return updateProperty(
            VehiclePropertyType.Climate,
            data, vin
        ).onEach {
            if (it is ROResultAPI.Success) {
                // The same temperature is stored under two keys, so readers of either key see the
                // newly applied value.
                parameters.storeToAppData("current-climate-set", data.temperature())
                parameters.storeToAppData("climate_temperature", data.temperature())
                parameters.storeToAppData("climate_defrost", data.isDefrost)
            }
        }
    }

    /**
     * The optional config map is passed through to performOperation unchanged.
     */
    override fun engineOff(config: HashMap<String, Any>?): Flow<ROResultAPI<HashMap<String, Any>>> {
        return performOperation(
            RemoteOperationConstants.OperationName.RemoteEngineOff.toString(),
            "", config
        )
    }

    fun getClimatePosmap(property: ClimateProperty): Map<String, Int> {
        // Without a current vehicle there is no operation config, so there are no positions.
        val vehicle = parameters.getVehicle() ?: return emptyMap()

        val operation =
            vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())

        // Gives an empty map when the operation or its config is missing, or when the property has
        // no unit.
        val climatePosmapRaw = operation?.config?.takeIf { property.unit() != null } ?: return emptyMap()

        return when (property.unit()) {
            // An absent key gives an empty map. Entry types are not checked by the cast.
            Units.TemperatureUnit.Celsius -> climatePosmapRaw["climate_pos_map_cel"] as? Map<String, Int> ?: emptyMap()
            Units.TemperatureUnit.Fahrenheit -> climatePosmapRaw["climate_pos_map_fah"] as? Map<String, Int> ?: emptyMap()
            else -> emptyMap()
        }
    }

    fun getMinMaxTemperature(property: ClimateProperty): Pair<Float, Float> {
        // Returns (0, 0) when there is no vehicle, no RemoteAC operation or no unit on the
        // property.
        val vehicle = parameters.getVehicle() ?: return Pair(0f, 0f)

        val operation =
            vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
                ?.takeIf { property.unit() != null } ?: return Pair(0f, 0f)

        return when (property.unit()) {
            // The hard casts throw if a limit key is missing or its value is not a Float. The
            // unit-specific min and max become the pair's first and second values.
            Units.TemperatureUnit.Celsius -> Pair(
                operation.config["climate_min_cel"] as Float,
                operation.config["climate_max_cel"] as Float
            )

            Units.TemperatureUnit.Fahrenheit -> Pair(
                operation.config["climate_min_fah"] as Float,
                operation.config["climate_max_fah"] as Float
            )

            else -> Pair(0f, 0f)
        }
    }


}
