package com.altadex.mymitsubishiconnect.tools

import org.json.JSONObject

/**
 * Helpers for documents the app fetches for its screens.
 */
object AppActionsUtils {

    /**
     * The text of a terms document ({"content": "..."}), trimmed; null when the document has none.
     */
    @JvmStatic
    fun sanitize(document: JSONObject?): String? =
        document?.optString("content")?.trim()?.takeIf { it.isNotEmpty() }
}
