package com.altadex.mymitsubishiconnect.tools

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
}
