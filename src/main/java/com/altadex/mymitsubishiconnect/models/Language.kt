package com.altadex.mymitsubishiconnect.models

/**
 * A language the app's configuration offers: its code (such as "en_GB") and its name.
 */
class Language(val name: String, val code: String)
