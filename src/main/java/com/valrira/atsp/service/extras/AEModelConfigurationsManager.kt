/*
 * Caches each model's service configuration in memory and in the service's secure store, and
 * fetches it from the backend when neither copy is fresh. fetchModelConfiguration handles the
 * vehicles one at a time. It keeps a fresh in-memory entry, or else loads a fresh disk copy, or
 * else has processConfiguration store the backend result in both places. setupConfigurations then
 * reads only the in-memory entries to build each vehicle's operations and service-mode states, so
 * a vehicle gets nothing until a fetch has filled its entry. All vehicles with the same model,
 * model year and destination country share one entry.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.google.gson.Gson
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import servicemode.ServiceModeParser

object AEModelConfigurationsManager {

    /**
     * Keyed by configurationsKey. After a failed fetch an entry can hold a null configuration,
     * which the freshness check and setupConfigurations skip.
     */
    var items: HashMap<String, ItemModelConfiguration> = HashMap()

    /**
     * Puts a non-null backend response into the existing memory entry and writes its JSON to the
     * secure store under the same key. onComplete is called only with false, on a null response;
     * success never calls it, so callers must treat silence as success.
     */
    private fun processConfiguration(
        response: AEModelConfigurationsResponse?,
        key: String,
        vin: String,
        onComplete: (Boolean) -> Unit
    ) {
        if (response != null) {

            Utility.log("[AEModelConfigurationsManager] Finished fetching configuarions for vin $vin from BE successful")

            // Because of the null-safe call, the response is dropped if no entry exists for this
            // key; fetchModelConfiguration creates the entry before calling here.
            items[key]?.configuration = response

            // cache to the disk
            val obj = JSONObject(Gson().toJson(response))
            AtspService2.sharedInstance().secureStore().put(key, obj.toString())

            Utility.log("[AEModelConfigurationsManager] Saved configuarions to memory caching for vin $vin")
        } else {

            Utility.log("[AEModelConfigurationsManager] Finished fetching configuartions for vin $vin from BE error")

            onComplete.invoke(false)
        }
    }

    fun checkConfiguration(key: String): ItemModelConfiguration? {
        return items[key]
    }

    /**
     * Returns true at the first entry whose configuration needs refreshing. Entries with a null
     * configuration are skipped, and an empty map gives false.
     */
    fun checkIfLastTimeUpdatedIsMoreThanTime(): Boolean {
        for (item in items) {
            item.value.configuration?.let {
                if (it.checkIfConfigurationsNeedToBeRefreshed()) {

                    Utility.log("[AEModelConfigurationsManager] The last fetched time for Configurations of key ${it.model}_${it.year}_${it.country}_configurations need to be refresh")

                    return true
                }
            }
        }
        return false
    }

    /**
     * Disk entries are removed only for the given vehicles (none if the array is null), but the
     * whole memory map is cleared afterwards, including entries for other vehicles.
     */
    fun clearCaches(vehicles: Array<Vehicle>?) {
        vehicles?.let {
            for (vehicle in vehicles) {
                val key = configurationsKey(vehicle)
                AtspService2.sharedInstance().secureStore().remove(key)

                Utility.log("[AEModelConfigurationsManager] Removed Configurations from disk caching for key $key")
            }
        }

        items.clear()
    }

    /**
     * For example, model A, model year B and country C give "A_B_C_configurations", so vehicles
     * that match in all three share one entry.
     */
    fun configurationsKey(vehicle: Vehicle): String {
        return "${vehicle.model()}_${vehicle.modelYear()}_${vehicle.destinationCountryCode}_configurations"
    }

    /**
     * Blocks the calling thread while one coroutine handles every vehicle in order. It then
     * reports true unless a per-vehicle callback reported false.
     */
    fun fetchModelConfiguration(
        vehicles: Array<Vehicle>,
        onComplete: (Boolean) -> Unit
    ) {

        Utility.log("[AEModelConfigurationsManager] Started fetching all Configurations for all vehicles")

        runBlocking {
            // Starts as true because the per-vehicle path calls back only on failure; an empty
            // array therefore yields true.
            var isFetchSuccessAll = true
            val job = launch {
                for (vehicle in vehicles) {
                    fetchModelConfiguration(vehicle) { isFetchSuccess ->
                        if (!isFetchSuccess) {
                            isFetchSuccessAll = false
                        }
                    }
                }
            }

            job.join()

            Utility.log("[AEModelConfigurationsManager] Finished fetching all Configurations for all vehicles")

            onComplete(isFetchSuccessAll)
        }
    }

    /**
     * Returns without calling onComplete when the memory or disk copy is fresh or the backend
     * answers. Only a null backend response produces a false callback.
     */
    suspend fun fetchModelConfiguration(
        vehicle: Vehicle,
        onComplete: (Boolean) -> Unit
    ) {
        val key = configurationsKey(vehicle)
        val mapper = Gson()

        // check if the configurations are existed in memory caching and its available
        val item = checkConfiguration(key)
        item?.configuration?.let { config ->
            if (!config.checkIfConfigurationsNeedToBeRefreshed()) {

                Utility.log("[AEModelConfigurationsManager] Skipped fetching Configurations for vin ${vehicle.vin()} as the same one is existed")
                // The existing entry is left as it is, and the overall success flag does not
                // change.
                return
            }
        }

        // Add model configuration item into memory caching
        items[key] = ItemModelConfiguration()
        var config = checkConfiguration(key)?.configuration
        if (config != null && !config.checkIfConfigurationsNeedToBeRefreshed()) {
            items[key]?.configuration = config
            return
        } else {
            // need to fetch configurations from disk caching
            val configString = AtspService2.sharedInstance().secureStore().get(key)
            // If the disk text is missing or empty, the configuration is fetched from the backend
            // straight away.
            if (configString == null || configString.isEmpty()) {
                config = AEVehicleAndConfigurations.fetchConfigurations(vehicle)
                processConfiguration(config, key, vehicle.vin(), onComplete)
            } else {
                try {
                    val modelConfig =
                        mapper.fromJson(configString, AEModelConfigurationsResponse::class.java)
                    // A stale disk copy is not put into memory; the backend is asked instead.
                    if (!modelConfig.checkIfConfigurationsNeedToBeRefreshed()) {

                        Utility.log("[AEModelConfigurationsManager] Finished fetching configuarions for vin ${vehicle.vin()} from memory caching")

                        items[key]?.configuration = modelConfig
                        return
                    }

                    config = AEVehicleAndConfigurations.fetchConfigurations(vehicle)
                    processConfiguration(config, key, vehicle.vin(), onComplete)
                } catch (ex: Exception) {
                    Utility.log("Json parse error : ${ex.message}")

                    config = AEVehicleAndConfigurations.fetchConfigurations(vehicle)
                    processConfiguration(config, key, vehicle.vin(), onComplete)
                }
            }
        }
    }

    class ItemModelConfiguration(var configuration: AEModelConfigurationsResponse? = null)

    /**
     * Returns null when the stored text is absent, empty or fails to parse; the parse error is
     * swallowed. The found/not-found logs run only when some text was stored.
     */
    fun getModelConfigurationOnDisk(key: String): AEModelConfigurationsResponse? {
        val s = AtspService2.sharedInstance().secureStore().get(key)
        var result: AEModelConfigurationsResponse? = null
        if (s != null && s.isNotEmpty()) {
            try {
                result = Gson().fromJson(s, AEModelConfigurationsResponse::class.java)
            } catch (ex: Exception) {
            }
            if (result != null) {
                Utility.log("[AEModelConfigurationsManager] Configurations for key $key is  found on disk caching")
            } else {
                Utility.log("[AEModelConfigurationsManager] Configurations for key $key is  not found on disk caching")
            }
        }
        return result
    }

    /**
     * Sets lastUpdatedOn to "0" on the memory entry. If a readable disk copy exists, that copy is
     * rewritten with the same change. A null key does nothing.
     */
    fun markModelConfigurationAsOutdate(key: String?) {
        key?.let {
            // Mark lastUpdateOn in Memory caching
            val item = checkConfiguration(key)?.configuration
            item?.lastUpdatedOn = "0"

            // Mark lastUpdateOn in disk caching
            val configurationsInDisk = getModelConfigurationOnDisk(key)
            configurationsInDisk?.let { config ->
                config.lastUpdatedOn = "0"

                val modelJson = Gson().toJson(config)
                com.valrira.atsp.service.AtspService2.sharedInstance().secureStore()
                    .put(key, modelJson)
            }

            Utility.log("[AEModelConfigurationsManager] Mark Configurations for key $key as out date")
        }
    }

    /**
     * Only vehicles whose configuration is already in memory are set up; the others are passed
     * over without a log.
     */
    fun setupConfigurations(vehicles: Array<Vehicle>) {

        Utility.log("[AEModelConfigurationsManager] Started setting up the Configurations for vehicles")

        val mapper = Gson()
        for (vehicle in vehicles) {
            val key = configurationsKey(vehicle)
            checkConfiguration(key)?.configuration?.let {
                for (item in it.services) {
                    // A service is applied only if the vehicle already has an operation by that
                    // name. The newly built VehicleOperation is then added with addOperation.
                    if (vehicle.getOperation(item.serviceName) == null) {
                        Utility.log("[AEModelConfigurationsManager] Skip setting up Configurations for vin ${vehicle.vin()} due to this vin doesn't have ${item.serviceName}")
                        continue
                    }

                    Utility.log("[AEModelConfigurationsManager] Setting up Configurations of ${item.serviceName} for vin ${vehicle.vin()}")

                    val operation = VehicleOperation(item.serviceName, vehicle)
                    // The config values are in seconds; for example, roOnLIne 30 gives 30000 ms.
                    operation.setOnlineTimeoutMs(it.config.roOnLIne.toLong() * 1000)
                    operation.setOfflineTimeoutMs(it.config.roOffline.toLong() * 1000)

                    // Converts the service config to JSON with Gson and then to a JSONObject to
                    // get a flat map of its top-level fields. Nested objects and arrays stay as
                    // JSONObject or JSONArray values.
                    item.config?.let { itemConfig ->
                        // Serialize the service config to a json string
                        val objString = mapper.toJson(itemConfig)

                        // Serialize from json string to json obj
                        val objJson = JSONObject(objString)

                        // Insert everything from objJson to mapConfig
                        val mapConfig = HashMap<String, Any>()
                        val keysIteration = objJson.keys()
                        while (keysIteration.hasNext()) {
                            val keyIteration = keysIteration.next()
                            objJson.opt(keyIteration)?.let { objValue ->
                                mapConfig[keyIteration] = objValue
                            }
                        }


                        operation.config = mapConfig
                    }

                    vehicle.addOperation(operation)
                }

                // Serializes the whole model config to reach its serviceModeMapping object. Each
                // key there names a mode; its object is parsed into a list and stored under the
                // same key on the vehicle, replacing any earlier list.
                val serviceModeMappingDefaultString = mapper.toJson(it.config)
                val serviceModeMappingDefault = JSONObject(serviceModeMappingDefaultString)
                val serviceModeMapping = serviceModeMappingDefault.optJSONObject("serviceModeMapping")
                serviceModeMapping?.let { objJSON ->
                    val keysIteration = objJSON.keys()
                    while (keysIteration.hasNext()) {
                        val keyIteration = keysIteration.next()
                        val nextJSON = objJSON.optJSONObject(keyIteration)

                        val serviceModes = ServiceModeParser(vehicle).parse(nextJSON)
                        vehicle.vehicleModeStateConfig[keyIteration] = ArrayList(serviceModes.toList())

                        Utility.log("[AEModelConfigurationsManager] Setting up services mode $keyIteration for vin ${vehicle.vin()}")
                    }
                }
            }

            Utility.log("[AEModelConfigurationsManager] Finished setting up the Configurations for vehicles")
        }
    }
}
