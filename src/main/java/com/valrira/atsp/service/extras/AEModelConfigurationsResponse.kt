/*
 * Represents a model-configuration response as parsed by Gson: the model, year and country, a
 * Config that maps privacy, factory-reset, diagnostic and SVLA modes to service lists, and
 * per-service settings. To decide whether a refresh is due, it reads the cached copy stored under
 * this model, year and country from the secure store and passes the cached lastUpdatedOn to
 * Utility.timeInterval.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.AtspService2
import com.google.gson.Gson

class AEModelConfigurationsResponse(var model: String?, var year: String, var country: String, var config: Config, var services: List<Service>, var lastUpdatedOn: String?) {

    /**
     * Epoch seconds, not milliseconds. fetchConfigurations sets it again after parsing.
     */
    var localLastFetchedOn: Long = System.currentTimeMillis() / 1000

    class Service(var displayName: String, var serviceName: String, var serviceId: String, var config: Config?) {
        class Config(var tmp: Int?, var posmap: Array<Posmap>, var bth: Int?, var gt: Int?, var stm: Int?, var minSpd: Int?, var maxSpd: Int?, var vehicleMode: Int?, var ageval: String?, var rediusval: String?) {
            class Posmap(var pos: Int, var cel: String, var fah: String) {
            }
        }
    }

    class Config(var roOffline: Int, var roOnLIne: Int, var serviceModeMapping: ServiceModeMapping, var additionalServices: AdditionalServices?) {

        data class AdditionalServices(
                val rlu: List<String>?,
                val hvacSettings: List<String>?
        )

        class ServiceModeMapping(var privacyMode: PrivacyMode, var factoryReset: FactoryReset, var diagnostic: Diagnostic, var svla: SVLA) {

            class PrivacyMode(var mode: Int, var services: List<String>)

            class FactoryReset(var mode: Int, var services: List<String>)

            class Diagnostic(var mode: Int, var services: List<String>)

            class SVLA(var mode: Int, var services: List<String>)
        }
    }

    // Reads the cached configurations for this model/year/country and returns the interval of their last update
    private fun getCacheTime() : Long {
        // The key has the form model_year_country_configurations. A null model is concatenated as
        // the text "null".
        val key = model + "_" + year + "_" + country + "_" + "configurations"
        val dataStr = AtspService2.sharedInstance().secureStore().get(key)
        // A missing or empty entry gives 0, which checkIfConfigurationsNeedToBeRefreshed reads as
        // needing a refresh.
        return if(dataStr.isNullOrEmpty()) {
            0
        } else {
            // If the cached JSON cannot be parsed, or timeInterval throws, the interval becomes 0,
            // the same as having no cache.
            val interval = try {
                val cache = Gson().fromJson(dataStr, AEModelConfigurationsResponse::class.java)
                Utility.timeInterval(cache.lastUpdatedOn)
            } catch(e: Exception) {
                0L
            }
            interval!!.toLong()
        }
    }

    /**
     * Returns true when the interval is zero or negative, including when there is no cache or it
     * cannot be read.
     */
    fun checkIfConfigurationsNeedToBeRefreshed(): Boolean {
        val cache = getCacheTime()
        return cache <= 0
    }

}
