/*
 * Lists the supported languages, each carrying a locale tag, a display name, a language code and a
 * localeCode that may differ from the locale, along with lookups from a country or from a language
 * code. LanguageFacadeImpl stores getLocale of the chosen entry in its repository. Several entries
 * hold identical strings, so two distinct constants can look the same through every getter.
 */
package com.altadex.mymitsubishiconnect.language

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum

/**
 * localeCode does not always equal locale: several English variants and SPANISH_US keep their own
 * locale but share the localeCode of a base entry.
 */
enum class LanguagesEnum(
    private val locale: String,
    private val displayName: String,
    private val languageCode: String,
    private val localeCode: String
) {
    GERMAN(
        locale = "de_DE",
        displayName = "German",
        languageCode = "de",
        localeCode = "de_DE"
    ),
    HUNGARIAN(
        locale = "hu_HU",
        displayName = "Hungarian",
        languageCode = "hu",
        localeCode = "hu_HU"
    ),
    SLOVENIAN(
        locale = "sl_SI",
        displayName = "Slovenian",
        languageCode = "sl",
        localeCode = "sl_SI"
    ),
    PORTUGUESE(
        locale = "pt_PT",
        displayName = "Portuguese",
        languageCode = "pt",
        localeCode = "pt_PT"
    ),
    POLISH(
        locale = "pl_PL",
        displayName = "Polish",
        languageCode = "pl",
        localeCode = "pl_PL"
    ),
    FINNISH(
        locale = "fi_FI",
        displayName = "Finnish",
        languageCode = "fi",
        localeCode = "fi_FI"
    ),
    SWEDISH(
        locale = "sv_SE",
        displayName = "Swedish",
        languageCode = "sv",
        localeCode = "sv_SE"
    ),
    DANISH(
        locale = "da_DK",
        displayName = "Danish",
        languageCode = "da",
        localeCode = "da_DK"
    ),
    NORWEGIAN(
        locale = "nb_NO",
        displayName = "Norwegian",
        languageCode = "nb",
        localeCode = "nb_NO"
    ),
    DUTCH(
        locale = "nl_NL",
        displayName = "Dutch",
        languageCode = "nl",
        localeCode = "nl_NL"
    ),
    CZECH(
        locale = "cs_CZ",
        displayName = "Czech",
        languageCode = "cs",
        localeCode = "cs_CZ"
    ),
    SLOVAKIAN(
        locale = "sk_SK",
        displayName = "Slovakian",
        languageCode = "sk",
        localeCode = "sk_SK"
    ),
    ROMANIAN(
        locale = "ro_RO",
        displayName = "Romanian",
        languageCode = "ro",
        localeCode = "ro_RO"
    ),
    ITALIAN(
        locale = "it_IT",
        displayName = "Italian",
        languageCode = "it",
        localeCode = "it_IT"
    ),
    ICELANDIC(
        locale = "is_IS",
        displayName = "Icelandic",
        languageCode = "is",
        localeCode = "is_IS"
    ),
    BASE_ENGLISH(
        locale = "en_US",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    /**
     * Holds the same four values as BASE_ENGLISH but is a separate constant: fromCountry returns
     * ENGLISH for UNITED_STATES and BASE_ENGLISH for unmapped countries by default.
     */
    ENGLISH(
        locale = "en_US",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    ENGLISH_UK(
        locale = "en_GB",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_GB"
    ),
    /**
     * Example of locale and localeCode diverging: getLocale gives en_CA while getLocaleCode gives
     * en_US.
     */
    ENGLISH_CANADA(
        locale = "en_CA",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    ENGLISH_AU(
        locale = "en_AU",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    FRENCH_CANADA(
        locale = "fr_CA",
        displayName = "French",
        languageCode = "fr",
        localeCode = "fr_CA"
    ),
    FRENCH(
        locale = "fr_FR",
        displayName = "French",
        languageCode = "fr",
        localeCode = "fr_FR"
    ),
    SPANISH(
        locale = "es_ES",
        displayName = "Spanish",
        languageCode = "es",
        localeCode = "es_ES"
    ),
    SPANISH_US(//currently same as spain
        locale = "es_US",
        displayName = "Spanish",
        languageCode = "es",
        localeCode = "es_ES"
    ),
    THAI(
        locale = "th_TH",
        displayName = "Thai",
        languageCode = "th",
        localeCode = "th_TH"
    ),
    /**
     * Same pattern as ENGLISH_CANADA: an English variant with its own locale whose localeCode is
     * en_US, as with BELGIUM, ENGLISH_INDONESIAN, ENGLISH_VIETNAMESE and ENGLISH_FILIPINO.
     */
    ENGLISH_THAI(
        locale = "en_TH",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    BELGIUM(
        locale = "en_BE",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    ENGLISH_INDONESIAN(
        locale = "en_ID",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    VIETNAMESE(
        locale = "vi_VN",
        displayName = "vietnamese",
        languageCode = "vi",
        localeCode = "vi_VN"
    ),
    ENGLISH_VIETNAMESE(
        locale = "en_VN",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    ENGLISH_FILIPINO(
        locale = "en_PH",
        displayName = "English",
        languageCode = "en",
        localeCode = "en_US"
    ),
    /**
     * Returned by fromLanguageCode whenever the code matches none of its listed entries.
     */
    DEFAULT(
        locale = "",
        displayName = "",
        languageCode = "",
        localeCode = ""
    ),
    JAPANESE(
        locale = "ja_JP",
        displayName = "Japanese",
        languageCode = "ja",
        localeCode = "ja_JP"
    ),
    INDONESIAN(
        locale = "id_ID",
        displayName = "Id",
        languageCode = "id",
        localeCode = "id_ID"
    );

    /**
     * Read-only accessors for the private constructor values; no entry changes them after
     * creation.
     */
    fun getLocale() = locale
    fun getDisplayName() = displayName
    fun getLanguageCode() = languageCode
    fun getLocaleCode() = localeCode

    companion object {

        /**
         * JvmStatic lets Java call this as a static method; it always applies the BASE_ENGLISH
         * fallback, so it never throws for an unmapped country.
         */
        @JvmStatic
        fun fromCountry(countryEnum: CountryEnum): LanguagesEnum {
            return fromCountryWithFallback(countryEnum)
        }
        /**
         * Only UNITED_STATES, AUSTRALIA, JAPAN and PHILIPPINES have their own language; any other
         * country gets fallback, which is BASE_ENGLISH unless overridden. Passing null makes
         * unmapped countries throw: JAPAN with null still gives JAPANESE, but a country outside
         * the four with null raises an Exception. Lacking JvmStatic and JvmOverloads, it is
         * reached from Java through Companion, and Java callers must pass fallback explicitly.
         */
        fun fromCountryWithFallback(
            countryEnum: CountryEnum,
            fallback: LanguagesEnum? = BASE_ENGLISH
        ): LanguagesEnum {
            val default = fallback
            return when (countryEnum) {
                CountryEnum.UNITED_STATES -> ENGLISH
                CountryEnum.AUSTRALIA -> ENGLISH_AU
                CountryEnum.JAPAN -> JAPANESE
                CountryEnum.PHILIPPINES ->ENGLISH_FILIPINO
                else -> {
                    if (default == null) {
                        throw Exception("Preferred Language needs to filled up!")
                    }
                    default
                }
            }
        }

           /**
            * Compares only against the codes of the listed entries, so fr and es give FRENCH and
            * SPANISH, never FRENCH_CANADA or SPANISH_US, while codes such as en, ja, th, vi or id,
            * or any unknown string, give DEFAULT. Matching is exact string equality, so a
            * differently cased code also gives DEFAULT.
            */
           @JvmStatic
           fun fromLanguageCode(languageCode: String): LanguagesEnum {
               return when (languageCode) {
                   FRENCH.getLanguageCode() -> FRENCH
                   GERMAN.getLanguageCode() -> GERMAN
                   HUNGARIAN.getLanguageCode() -> HUNGARIAN
                   SLOVAKIAN.getLanguageCode() -> SLOVAKIAN
                   PORTUGUESE.getLanguageCode() -> PORTUGUESE
                   POLISH.getLanguageCode() -> POLISH
                   FINNISH.getLanguageCode() -> FINNISH
                   SWEDISH.getLanguageCode() -> SWEDISH
                   DANISH.getLanguageCode() -> DANISH
                   NORWEGIAN.getLanguageCode() -> NORWEGIAN
                   DUTCH.getLanguageCode() -> DUTCH
                   CZECH.getLanguageCode() -> CZECH
                   ROMANIAN.getLanguageCode() -> ROMANIAN
                   ITALIAN.getLanguageCode() -> ITALIAN
                   ICELANDIC.getLanguageCode() -> ICELANDIC
                   SLOVENIAN.getLanguageCode() -> SLOVENIAN
                   SPANISH.getLanguageCode() -> SPANISH
                   else -> DEFAULT
               }
           }
       }
}
