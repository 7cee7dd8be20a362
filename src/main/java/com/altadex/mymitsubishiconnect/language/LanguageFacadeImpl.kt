/*
 * Front for language, country and region choices that forwards each call to the injected
 * LocationModel, to lazily built country, region and language selection helpers, or to a language
 * repository. The helpers all receive the same LocationModel instance, and the language selection
 * also gets the repository, the subject and the country selection. Observers live in the injected
 * LanguageSubject, and reload clears them.
 */
package com.altadex.mymitsubishiconnect.language

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.RegionEnum
import com.altadex.mymitsubishiconnect.language.data.LanguageRepositoryImpl
import com.altadex.mymitsubishiconnect.language.selection.LanguageSelection
import com.altadex.mymitsubishiconnect.language.util.joinLanguageCountry
import com.altadex.mymitsubishiconnect.language.util.takeLanguageCode
import com.altadex.mymitsubishiconnect.location.model.LocationModel
import com.altadex.mymitsubishiconnect.location.selection.CountrySelection
import com.altadex.mymitsubishiconnect.location.selection.RegionSelection

class LanguageFacadeImpl(
    private val locationModel: LocationModel,
    private val languageSubject: LanguageSubject
) : LanguageComponent {

    private val countrySelection by lazy { CountrySelection(locationModel) }

    private val regionSelection by lazy { RegionSelection(locationModel) }

    /**
     * Refers to languageRepository and countrySelection, which are declared later; this works
     * because every helper is lazy and is built on first access.
     */
    private val languageSelection by lazy { LanguageSelection(locationModel, languageRepository, languageSubject, countrySelection) }

    private val languageRepository by lazy { LanguageRepositoryImpl() }

    override fun getLanguages() = languageSelection.getAvailableLanguages()

    override fun isLanguageSet() = languageSelection.isLocalized()

    override fun addObserver(observer: LanguageObserver) {
        languageSubject.setObserver(observer)
    }

    override fun getCountries(region: RegionEnum) = countrySelection.getCountriesForRegion(region)

    /**
     * Takes a country code and selects that country through the country selection; the repository
     * is not touched.
     */
    override fun setLanguageTag(country: String) {
        countrySelection.selectCountryByCode(country)
    }

    /**
     * Passes language through takeLanguageCode, joins the result with country via
     * joinLanguageCountry, and stores that string in the repository.
     */
    override fun setLocale(language: String, country: String) {
        languageRepository.setLanguage(joinLanguageCountry(takeLanguageCode(language), country))
    }

    /**
     * Stores the given string unchanged as the repository language.
     */
    override fun setRegionTag(language: String) {
        languageRepository.setLanguage(language)
    }

    override fun getLanguage(): LanguagesEnum = locationModel.getLanguage()
    /**
     * Updates the model first and then reads the language back from it, so the repository receives
     * the locale of whatever the model holds after the set.
     */
    override fun setLanguage(language: LanguagesEnum) {
        locationModel.setLanguage(language)
        languageRepository.setLanguage(locationModel.getLanguage().getLocale())
    }

    override fun setCountryCode(region: String) {
        regionSelection.selectRegion(region)
    }

    override fun setRegion(region: RegionEnum) { locationModel.setRegion(region) }

    override fun getCountry(): CountryEnum? = locationModel.getCountry()
    override fun setCountry(country: CountryEnum) {
        locationModel.setCountry(country)
    }

    override fun getRegion(): RegionEnum? = locationModel.getRegion()

    override fun getRegions(): List<RegionEnum> = RegionEnum.values().toList()
    override fun getDefaultCountry(): CountryEnum = locationModel.getCountry() ?: CountryEnum.UNITED_STATES

    /**
     * Invokes the callback at once, on the calling thread, with the current language and the
     * selected country, which may be null.
     */
    override fun setDataSource(changeLanguageCallback: (LanguagesEnum, CountryEnum?) -> Unit) {
        changeLanguageCallback.invoke(
            languageSelection.getCurrentLanguage(),
            countrySelection.getSelectedCountry()
        )
    }

    override fun reload() {
        languageSubject.clearObserver()
    }
}
