/*
 * Holds a vehicle's services response with local cache data, and judges staleness by reading the
 * copy saved under vin_services in secure storage and comparing its fetch time with a refresh
 * interval in seconds.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.AtspService2
import com.google.gson.Gson

class AEGetVehicleServicesResponse(
    var vin: String,
    var lastUpdatedOn: String?,
    var configLastUpdatedOn: String?,
    var services: List<AEVehicleService>
) {
    var localLastFetchedOn: Long? = System.currentTimeMillis() / 1000
    var localConfigurationsKey: String = ""

    fun checkIfServicesNeedToBeRefreshed(): Boolean {
        val currentTimeSec = System.currentTimeMillis() / 1000
        // cacheTime is the saved fetch time, so this is the cache age; a missing or unreadable
        // entry gives 0, which makes the age the full current time and forces a refresh.
        val cacheTimeSec = currentTimeSec - cacheTime
        val serviceConfigurationRefresh =
            AtspService2.sharedInstance().valueStore().getStringOrNull("serviceConfigurationRefresh")
                ?.takeIf { it.isNotEmpty() } ?: "14400"
        // For example, a copy fetched 15000 seconds ago with the default 14400 returns true.
        return cacheTimeSec >= serviceConfigurationRefresh.toLong()
    }

    val cacheTime: Long
        get() {
            val servicesJson = AtspService2.sharedInstance().secureStore().get(vin + "_services")
            if (servicesJson?.isNotEmpty() == true) {
                return try {
                    Gson()
                        .fromJson(servicesJson, AEGetVehicleServicesResponse::class.java).localLastFetchedOn
                        ?: 0
                } catch (e: Exception) {
                    0
                }
            }
            return 0
        }

    val configLastUpdatedOnInterval: Long
        get() {
            return Utility.timeInterval(configLastUpdatedOn).toLong()
        }
}
