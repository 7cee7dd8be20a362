/*
 * Resolves the active language tag. A tag stored in the app data source wins, and the device
 * language is used only while none has been stored. setLanguage writes into that same app source,
 * so later getLanguageTag calls return the stored value.
 */
package com.altadex.mymitsubishiconnect.language.data

class LanguageRepositoryImpl(
    private val deviceDataSource: LanguageDeviceDataSource = LanguageDeviceDataSource(),
    private val appDataSource: LanguageAppDataSource = LanguageAppDataSource()
) : LanguageRepository {

    override fun getLanguageTag(): String {
        return if (appDataSource.getLanguage() == null) {
            deviceDataSource.getDeviceLanguage()
        } else {
            appDataSource.getLanguage()!!
        }
    }


    fun setLanguage(language: String) {
        appDataSource.setLanguage(language)
    }
}
