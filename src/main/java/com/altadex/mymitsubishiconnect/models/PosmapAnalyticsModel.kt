/*
 * Packs the email, vehicle details and app version into a string map tagged with a fixed
 * wrong-posmap message for an analytics event.
 */
package com.altadex.mymitsubishiconnect.models

import java.util.HashMap

class PosmapAnalyticsModel(
    private val email: String = "",
    private val vehicleModel: String = "",
    private val vehicleModelYear: String = "",
    private val vehicleCountry: String = "",
    private val appVersion: String = "",
) {
    fun toAnalyticsMap(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("message", "Wrong Posmap Detected")
            put("username", email)
            // Order is model, country, then year; empty parts still leave their separating spaces.
            put("vehicle", "$vehicleModel $vehicleCountry $vehicleModelYear")
            put("app_version", appVersion)
        }
    }
}
