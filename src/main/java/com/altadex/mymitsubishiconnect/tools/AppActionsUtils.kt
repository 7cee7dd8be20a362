package com.altadex.mymitsubishiconnect.tools

import org.json.JSONArray
import org.json.JSONObject

/**
 * Helpers for documents the app fetches for its screens.
 */
object AppActionsUtils {

    /**
     * The text of a terms document ({"title", "url", "body"}): its body, trimmed; null when it has none.
     */
    @JvmStatic
    fun sanitize(document: JSONObject?): String? =
        document?.optString("body")?.trim()?.takeIf { it.isNotEmpty() }

    /** JSON objects as maps and arrays as lists, all the way down (AppActions' responses); JSON null as null. */
    @JvmField
    val converter = JsonConverter()

    class JsonConverter {
        fun convert(json: JSONObject): Map<String, Any?> =
            json.keys().asSequence().associateWith { value(json.opt(it)) }

        private fun value(item: Any?): Any? = when (item) {
            is JSONObject -> convert(item)
            is JSONArray -> (0 until item.length()).map { value(item.opt(it)) }
            JSONObject.NULL -> null
            else -> item
        }
    }
}
