/*
 * Reads the terms and policy register URLs from a config map, giving null when a key is absent or
 * not a string. PDF links are detected by URL path, so a query after .pdf still matches.
 */
package com.altadex.mymitsubishiconnect.extras

import android.util.ArrayMap
import java.net.URL

fun ArrayMap<String, Any>.getPolicyRegisterUrl() = this.get("policy_register_url") as? String

fun ArrayMap<String, Any>.getTermsRegisterUrl() = this.get("terms_register_url") as? String

fun String.isPdfUrl(): Boolean = runCatching {
    URL(this).path.endsWith(".pdf")
}.getOrDefault(false)
