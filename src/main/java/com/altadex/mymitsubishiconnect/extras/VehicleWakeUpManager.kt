/*
 * Sends a wake-up SMS request for the selected vehicle at most once per configured interval.
 * wakeUpVehicleIfNeeded reads the enable flag and interval from preferences, checks the last
 * successful wake-up stored for that VIN, and sends a WakeUpSmsCall with the provider's token. The
 * response callback logs an event and reports success. Only success records a new wake-up time, so
 * a failed or skipped send leaves the vehicle eligible on the next call.
 */
package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import android.util.Log
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.tools.DLog
import network.ResponseDictionary
import requests.WakeUpSmsCall
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

object VehicleWakeUpManager {

    /**
     * The parameters provider is built once, on first use, and reused for every send.
     */
    private val parametersLazy  = lazy {
        VehicleParametersProvider().createParametersProvider()
    }
    private val parametersProvider: ParametersProvider get() = parametersLazy.value

    /**
     * Formats the current time in UTC with SimpleDateFormat's default pattern, parses it back and
     * returns the parsed epoch millis as text; a null parse gives the string null.
     */
    private fun getCurrentTimeMillisString(): String {
        val currentTimeMillis = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat().apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val timeZoneFormattedString = dateFormat.format(Date(currentTimeMillis))
        val date = dateFormat.parse(timeZoneFormattedString)
        val timeInUtcMilliseconds = date?.time
        return timeInUtcMilliseconds.toString()
    }

    /**
     * The config is reloaded on each call. The flag becomes ENABLE only for true in any letter
     * case; missing values keep the defaults of ENABLE and 60 seconds, and a non-numeric interval
     * throws.
     */
    private fun loadWakeUpConfig(): VehicleWakeUpConfig {
        return VehicleWakeUpConfig().apply {
            AppData.getInstance().getWakeUpSms(MMCApplication.getInstance().applicationContext)?.let {
                status = if (it.toBoolean()) {
                    VehicleWakeUpConfig.StatusType.ENABLE
                } else {
                    VehicleWakeUpConfig.StatusType.DISABLE
                }
            }
            AppData.getInstance().getWakeUpSmsInterval(MMCApplication.getInstance().applicationContext)?.let {
                intervalSeconds = it.toDouble()
            }
        }
    }

    private fun sendWakeUpSms(context: Context, vin: String, completion: ((Boolean) -> Unit)?) {
        val token: String = parametersProvider.getToken()

        // With an empty token nothing is sent and completion is never called, so no wake-up time
        // is recorded.
        if (token.isNotEmpty()) {
            val call = WakeUpSmsCall(token, vin).apply {
                setTimestamp(getCurrentTimeMillisString())
            }

            AtspService2.sharedInstance().send(call) { response ->
                onWakeUpResponse(context, completion, response)
            }
        } else {
            Log.d("VehicleWakeUpManager", "accessToken not found")
        }

    }

    private fun onWakeUpResponse(
        context: Context, completion: ((Boolean) -> Unit)?, response: HashMap<String, Any?>
    ) {
        Log.d("VehicleWakeUpManager", "performWakeUpSMS")
        var isSuccess = false

        if (!response.containsKey("atsp_service_error")) {
            val dict = response["data"] as ResponseDictionary?
            val responseMessage = dict?.get("responseMessage") as String?
            val code = dict?.get("responseCode") as String?
            val responseStatus = dict?.get("responseStatus") as String?

            val parameter: HashMap<String, String> = HashMap()
            parameter["responseMessage"] = code.orEmpty()
            parameter["responseCode"] = ""
            parameter["responseStatus"] = responseStatus.orEmpty()

            // Success means a responseStatus of successful, ignoring case; an error key or a
            // missing status yields false.
            isSuccess = responseStatus.equals("successful", true)
            DLog.logDebug(
                "VehicleWakeUpManager", "$responseStatus, $responseMessage, $code"
            )
            FirebaseAnalytics(context).logEvent(
                null,
                "wakeUp",
                parameter
            )
        }

        DLog.logDebug("VehicleWakeUpManager", "isSuccess = $isSuccess")

        completion?.invoke(isSuccess)
    }

    private fun recordWakeUpTime(context: Context, vin: String) {
        val key = "LastWakeUpTime_$vin"
        val currentTime = System.currentTimeMillis()
        AppData.getInstance().setLongPref(context, key, currentTime)
    }

    private fun shouldWakeUp(context: Context, vin: String): Boolean {
        val key = "LastWakeUpTime_$vin"
        Log.d("VehicleWakeUpManager", "Check wake up time for key: $key")
        // A last time of zero lets the check pass. With a 60 second interval the gap must reach
        // 60,000 ms, so 59,999 ms after the last success gives false.
        val lastWakeUpTime = AppData.getInstance().getLongPrefOrZero(context, key)
        val currentTime = System.currentTimeMillis()
        val shouldPerform =
            (currentTime - lastWakeUpTime) >= loadWakeUpConfig().intervalSeconds * 1000
        Log.d("VehicleWakeUpManager", "shouldPerform: $shouldPerform")
        return shouldPerform
    }

    fun wakeUpVehicleIfNeeded(context: Context) {
        Log.d("VehicleWakeUpManager", "wakeupVehicleIfNeed: ")
        if (loadWakeUpConfig().status == VehicleWakeUpConfig.StatusType.DISABLE) return
        val vehicle = AppData.getInstance().getSelectedVehicle()
        if (vehicle != null) {
            val vin = vehicle.vin()
            // A selected vehicle without a VIN throws here.
            if (shouldWakeUp(context, vin!!)) {
                sendWakeUpSms(context, vin) { isSuccess ->
                    if (isSuccess) recordWakeUpTime(context, vin)
                }
            }
        } else Log.d("VehicleWakeUpManager", "No activated vehicle")
    }

}
