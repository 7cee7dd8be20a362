/*
 * Holds the language tag picked inside the app, in memory only; it stays null until setLanguage is
 * called.
 */
package com.altadex.mymitsubishiconnect.language.data

class LanguageAppDataSource : LanguageDataSource.ExternalLanguageDataSource {
    private var language: String? = null

    fun getLanguage(): String? {
        return language
    }

    fun setLanguage(language: String) {
        this.language = language
    }
}
