/*
 * Caches each vehicle's service list in two layers: an in-memory map and the secure store, both
 * keyed by the VIN plus "_services". fetchService looks in memory first, then on disk, then on the
 * network. processService writes each network result to both layers and may flag the vehicle's
 * model configuration as outdated. fetchServices runs fetchService over an array of vehicles and
 * reports combined success, while setupServices builds vehicle operations from the memory layer
 * alone. markVehicleServicesAsOutDate and clearCacheServiceData invalidate cached entries.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.valrira.comms.protocol.mqtt.RemoteOperation
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.google.gson.Gson
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object AEVehicleServicesManager {

    class ItemVehicleService(
        var service: AEGetVehicleServicesResponse? = null
    )

    /**
     * Filled by processService and by fresh disk hits in fetchService, and emptied by
     * clearCacheServiceData; it is shared by every caller of this object.
     */
    var items: HashMap<String, ItemVehicleService> = hashMapOf()

    private fun checkVehicleService(key: String): ItemVehicleService? {
        return items[key]
    }

    private fun processService(
        key: String,
        jsonMapper: Gson,
        refreshCacheType: AEServiceAndHTTP.AERefreshCacheType,
        vehicle: Vehicle,
        response: AEGetVehicleServicesResponse
    ) {
        // Replaces any earlier entry for this key rather than updating it in place.
        items[key] = ItemVehicleService()
        items[key]?.service = response
        val json = JSONObject(jsonMapper.toJson(items[key]?.service))
        AtspService2.sharedInstance().secureStore().put(key, json.toString())
        // Check for config change flag
        if (refreshCacheType != AEServiceAndHTTP.AERefreshCacheType.login && refreshCacheType != AEServiceAndHTTP.AERefreshCacheType.silentPush) {
            // This key shadows the service key and names the model configuration entry; the
            // in-memory configuration is preferred and disk is read only when memory has none.
            val key = AEModelConfigurationsManager.configurationsKey(vehicle)
            val configuration = AEModelConfigurationsManager.checkConfiguration(key)
            val lastUpdatedOn: String? = if (configuration == null) AEModelConfigurationsManager.getModelConfigurationOnDisk(key)?.lastUpdatedOn else configuration.configuration?.lastUpdatedOn
            // The configuration is marked outdated when the response carries no config timestamp,
            // or when its interval is larger than the one computed from the locally known
            // lastUpdatedOn.
            if (response.configLastUpdatedOn.isNullOrEmpty() || response.configLastUpdatedOnInterval > Utility.timeInterval(lastUpdatedOn).toLong()) {
                AEModelConfigurationsManager.markModelConfigurationAsOutdate(key)
            }
        }
    }

    /**
     * Returns true at the first cached entry needing a refresh, and false when the map is empty.
     */
    fun checkIfLastTimeUpdatedIsMoreThanTime(): Boolean {
        for ((_, value) in items) {
            value.service?.let {
                if (it.checkIfServicesNeedToBeRefreshed())
                    return true
            }
        }
        return false
    }

    private fun serviceKey(vehicle: Vehicle): String {
        return vehicle.vin() + "_services"
    }

    /**
     * A null array still clears memory; memory is cleared for all vehicles, not only for the
     * listed ones.
     */
    fun clearCacheServiceData(vehicles: Array<Vehicle>?) {
        vehicles?.let {
            for (vehicle in vehicles)
                AtspService2.sharedInstance().secureStore().remove(serviceKey(vehicle))
        }
        items.clear()
    }

    /**
     * complete is only ever invoked with false, on a failed network fetch; cache hits and
     * successful fetches return without calling it.
     */
    suspend fun fetchService(vehicle: Vehicle, refreshCacheType: AEServiceAndHTTP.AERefreshCacheType, complete: ((Boolean) -> Unit)? = null) {

        val key: String = serviceKey(vehicle)
        val jsonMapper = Gson()
        val buff = checkVehicleService(key)?.service
        if (buff != null && !buff.checkIfServicesNeedToBeRefreshed()) {
            Utility.log("[AEVehicleServicesManager] Skipped fetching services for vin ${vehicle.vin()} as the same one is existed")
            items[key]?.service = buff
            return
        }

        var response: AEGetVehicleServicesResponse? = null
        val buffOnDisk = AtspService2.sharedInstance().secureStore().get(key)
        // A stale memory entry skips the disk copy and goes straight to the network.
        if (buffOnDisk == null || buffOnDisk.isEmpty() || (buff != null && buff.checkIfServicesNeedToBeRefreshed())) {
            response = AEVehicleServices.fetchServices(vehicle)
        } else {
            try {
                response =
                    jsonMapper.fromJson(buffOnDisk, AEGetVehicleServicesResponse::class.java)
                // A disk copy with cacheTime of zero or less is refetched even if it would
                // otherwise count as fresh.
                if (response.cacheTime > 0 && !response.checkIfServicesNeedToBeRefreshed()) {
                    Utility.log("[AEVehicleServicesManager] Skipped fetching services for vin ${vehicle.vin()} as the same one is existed")
                    items[key] = ItemVehicleService()
                    items[key]?.service = response
                    return
                } else {
                    response = AEVehicleServices.fetchServices(vehicle)
                    if (response != null) {
                        processService(key, jsonMapper, refreshCacheType, vehicle, response)
                    } else {
                        complete?.let { it(false) }
                    }
                    return
                }
            }
            catch (e: Exception) {
                // After a parse failure, the result falls through to the shared store-or-fail
                // handling below.
                Utility.log("Json parse error : ${e.message}")
                response = AEVehicleServices.fetchServices(vehicle)
            }
        }

        if (response != null) {
            processService(key, jsonMapper, refreshCacheType, vehicle, response)
        } else {
            complete?.let { it(false) }
        }
    }

    /**
     * Blocks the calling thread until all vehicles are done; they are fetched one after another in
     * a single coroutine, and the flag stays true unless some fetch reports false.
     */
    fun fetchServices(refreshCacheType: AEServiceAndHTTP.AERefreshCacheType, vehicles: Array<Vehicle>, complete: ((Boolean) -> Unit)? = null) {
        Utility.log("[AEVehicleServicesManager] Started fetching all services for all vehicles")
        runBlocking {
            var isFetchSuccessAll = true
            var fetchJob = launch { // launch a new coroutine
                for (vehicle in vehicles) {
                    fetchService(vehicle, refreshCacheType) { isSuccess ->
                        if (!isSuccess)
                            isFetchSuccessAll = false
                    }
                }
            }
            fetchJob.join()
            Utility.log("[AEVehicleServicesManager] Finished fetching all services for all vehicles")
            complete?.let { it(isFetchSuccessAll) }
        }
    }

    /**
     * Expects the full service key (VIN plus "_services") and reads disk only, returning null when
     * the key is absent.
     */
    fun getCacheVehicleService(key: String): AEGetVehicleServicesResponse? {
        if (AtspService2.sharedInstance().secureStore().contains(key)) {
            val buff = AtspService2.sharedInstance().secureStore().get(key)
            return Gson().fromJson(buff,AEGetVehicleServicesResponse::class.java)
        }
        return null
    }

    // Reset cache time so that the services are fetched again
    fun markVehicleServicesAsOutDate(vin: String?) {
        vin?.let {
            // Builds the same key format as serviceKey, so both layers are updated for this VIN.
            val key = ("$it" + "_services")
            items[key]?.service?.localLastFetchedOn = 0
            val buffOnDisk = AtspService2.sharedInstance().secureStore().get(key)
            if (buffOnDisk != null && buffOnDisk.isNotEmpty()) {
                val jsonMapper = Gson()
                val buff = jsonMapper.fromJson(buffOnDisk,AEGetVehicleServicesResponse::class.java)
                // The disk copy is rewritten too, so a later fetch that misses memory also sees
                // the reset time.
                buff.localLastFetchedOn = 0
                val buffString = jsonMapper.toJson(buff)
                AtspService2.sharedInstance().secureStore().put(key, buffString)
            }
        }
    }

    /**
     * Vehicles without a memory entry keep their existing operations; the others have theirs
     * replaced by one operation per service name.
     */
    fun setupServices(vehicles: Array<Vehicle>) {
        for (vehicle in vehicles) {
            val key = serviceKey(vehicle)
            checkVehicleService(key)?.service?.let {
                vehicle.clearOperations()
                for (service in it.services) {
                    val operation = VehicleOperation(service.name, vehicle)
                    operation.remoteOperation = RemoteOperation()
                    vehicle.addOperation(operation)
                }
            }
        }
    }
}
