/*
 * Exception carrying a response map whose properties read their keys on each access and give null
 * when a key is missing or has another type; responseCode parses a string, so "401" yields 401.
 */
package com.altadex.mymitsubishiconnect.ev.exception

class RoFailureException(private val response: Map<String, Any?>) : Exception() {
    val errorLabel: String?
        get() = response["errorLabel"] as? String

    val reason: Int?
        get() = response["rs"] as? Int

    val responseCode: Int?
        get() {
            val code = response["responseCode"] as? String
            return code?.toInt()
        }
}
