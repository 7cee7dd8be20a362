/*
 * Decides which languages to offer from the country on the shared LocationModel, and maps a
 * language tag to a LanguagesEnum. getCurrentLanguage and isLocalized both go through
 * resolveLanguage, which first matches the tag as a locale prefix among the offered languages. If
 * that fails, it may retry with takeLanguageCode and otherwise falls back to BASE_ENGLISH. Every
 * resolution writes its result onto locationModel, so these reads also change model state.
 */
package com.altadex.mymitsubishiconnect.language.selection

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum
import com.altadex.mymitsubishiconnect.language.LanguageSubject
import com.altadex.mymitsubishiconnect.language.LanguagesEnum
import com.altadex.mymitsubishiconnect.language.LanguagesEnum.*
import com.altadex.mymitsubishiconnect.language.data.LanguageRepository
import com.altadex.mymitsubishiconnect.language.util.takeLanguageCode
import com.altadex.mymitsubishiconnect.location.model.LocationModel
import com.altadex.mymitsubishiconnect.location.selection.CountrySelection

class LanguageSelection(
    private val locationModel: LocationModel,
    private val languageRepository: LanguageRepository,
    private val languageSubject: LanguageSubject,
    private val countrySelection: CountrySelection
) {

    /**
     * A fresh list of every enum value is built on each access. It is used while the location is
     * incomplete.
     */
    private val allLanguages: List<LanguagesEnum>
        get() = LanguagesEnum.values().toList()

    /**
     * Returns the first offered language, in list order, whose locale starts with prefix. The
     * order of the lists below therefore decides ties.
     */
    private fun findLanguageByPrefix(prefix: String): LanguagesEnum? {
        return getAvailableLanguages().find { language -> language.getLocale().startsWith(prefix) }
    }

    /**
     * Country filtering applies only when both region and country are set. Any country without its
     * own branch gets ENGLISH alone.
     */
    fun getAvailableLanguages(): List<LanguagesEnum> {
        return if (locationModel.region != null && locationModel.country != null) {
            when (locationModel.country) {
                CountryEnum.CANADA -> listOf(
                    ENGLISH_CANADA,
                    FRENCH_CANADA
                )
                CountryEnum.UNITED_STATES -> listOf(ENGLISH)
                // All of these countries share one list of 18 languages, so SWITZERLAND offers
                // exactly the same choices as UK.
                CountryEnum.SPAIN,
                CountryEnum.GERMANY,
                CountryEnum.FRANCE,
                CountryEnum.SWITZERLAND,
                CountryEnum.HUNGARY,
                CountryEnum.SLOVENIA,
                CountryEnum.PORTUGAL,
                CountryEnum.POLAND,
                CountryEnum.SWEDEN,
                CountryEnum.DENMARK,
                CountryEnum.NORWAY,
                CountryEnum.FINLAND,
                CountryEnum.NETHERLANDS,
                CountryEnum.AUSTRIA,
                CountryEnum.CZECH_REPUBLIC,
                CountryEnum.SLOVAKIA,
                CountryEnum.ROMANIA,
                CountryEnum.ITALY,
                CountryEnum.BELGIUM,
                CountryEnum.ICELAND,
                CountryEnum.UK -> listOf(
                    GERMAN, SPANISH,
                    ENGLISH_UK,
                    FRENCH,
                    HUNGARIAN, SLOVENIAN,
                    PORTUGUESE,
                    POLISH,
                    FINNISH,
                    SWEDISH,
                    DANISH, NORWEGIAN, DUTCH,
                    CZECH, SLOVAKIAN,
                    ROMANIAN,
                    ITALIAN,
                    ICELANDIC
                )
                CountryEnum.JAPAN -> listOf(ENGLISH, JAPANESE)
                CountryEnum.AUSTRALIA -> listOf(ENGLISH_AU)
                CountryEnum.THAILAND -> listOf(ENGLISH_THAI, THAI)
                CountryEnum.INDONESIA -> listOf(ENGLISH_INDONESIAN, INDONESIAN)
                CountryEnum.VIETNAM -> listOf(ENGLISH_VIETNAMESE, VIETNAMESE)
                CountryEnum.PHILIPPINES -> listOf(ENGLISH_FILIPINO)
                else -> listOf(ENGLISH)
            }
        }
        else allLanguages
    }

    /**
     * Reports false only when the stored or device tag resolves to BASE_ENGLISH. Like
     * getCurrentLanguage, it also writes the resolved language onto locationModel.
     */
    fun isLocalized(): Boolean {
        return resolveLanguage(languageRepository.getLanguageTag()) != BASE_ENGLISH
    }

    fun getCurrentLanguage(): LanguagesEnum {
        return resolveLanguage(languageRepository.getLanguageTag())
    }

    fun resolveLanguage(externalLanguage: String): LanguagesEnum {
        findLanguageByPrefix(externalLanguage).let {
            if (it != null) {
                // The match is stored on the shared model before returning, so a successful lookup
                // changes the model's language.
                locationModel.setLanguage(it)
                return it
            }
        }
        // Recursion continues while takeLanguageCode's result still starts with "_", matches
        // nothing and differs from the tag it was taken from.
        val languageCode = takeLanguageCode(externalLanguage)
        // A retry happens only for tags beginning with "_". Any other unmatched tag goes straight
        // to the BASE_ENGLISH fallback.
        return if (externalLanguage.startsWith("_") && languageCode != externalLanguage) {
            return resolveLanguage(languageCode)
        } else {
            locationModel.setLanguage(BASE_ENGLISH)
            // The result is read back through the model's getter after BASE_ENGLISH is set, so
            // this returns whatever locationModel.getLanguage reports.
            locationModel.getLanguage()
        }
    }
}
