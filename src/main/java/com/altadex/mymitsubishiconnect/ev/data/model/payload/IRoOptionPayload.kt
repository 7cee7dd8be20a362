/*
 * Gives payloads a default conversion to a string-keyed map through a Gson round trip.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

interface IRoOptionPayload {
    fun toRoOptions(): HashMap<String, Any> {
        val gson = Gson()
        val json = gson.toJson(this)
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        // Numbers come back as Double, nested objects become maps, and null fields are absent.
        return gson.fromJson(json, type)
    }
}
