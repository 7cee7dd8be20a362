package com.altadex.mymitsubishiconnect.location.selection

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.location.model.LocationModel
import hb.k_2

/**
 * Maps ISO-style two-letter country codes onto a country and region pair held in locationModel.
 */
class CountrySelection(
    private val locationModel: LocationModel
) {

    fun getSelectedCountry(): RegionAndCountry.CountryEnum {
        return locationModel.a()
    }

    /**
     * The first matching branch wins. A code with no branch, including an empty string, leaves
     * locationModel untouched. Each branch passes the country to d and then the region to f. Keep
     * that pairing in line with the lists in getCountriesForRegion.
     */
    fun selectCountryByCode(country: String) {
        if (k_2.G(country, "FR", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.FRANCE)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "CH", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.SWITZERLAND)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "HU", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.HUNGARY)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "SI", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.SLOVENIA)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "PT", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.PORTUGAL)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "PL", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.POLAND)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "SE", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.SWEDEN)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "DK", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.DENMARK)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "NO", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.NORWAY)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "FI", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.FINLAND)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "NL", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.NETHERLANDS)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "AT", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.AUSTRIA)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "CZ", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.CZECH_REPUBLIC)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "SK", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.SLOVAKIA)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "RO", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.ROMANIA)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "IT", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.ITALY)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "BE", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.BELGIUM)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "IS", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.ICELAND)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.G(country, "ES", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.SPAIN)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.r(country, "DE", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.GERMANY)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.r(country, "CA", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.CANADA)
            locationModel.f(RegionAndCountry.RegionEnum.NAS)
        } else if (k_2.r(country, "GB", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.UK)
            locationModel.f(RegionAndCountry.RegionEnum.EU)
        } else if (k_2.r(country, "US", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.UNITED_STATES)
            locationModel.f(RegionAndCountry.RegionEnum.NAS)
        } else if (k_2.r(country, "JP", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.JAPAN)
            locationModel.f(RegionAndCountry.RegionEnum.ASIA)
        } else if (k_2.r(country, "AU", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.AUSTRALIA)
            locationModel.f(RegionAndCountry.RegionEnum.OCEAN)
        } else if (k_2.r(country, "TH", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.THAILAND)
            locationModel.f(RegionAndCountry.RegionEnum.ASIA)
        } else if (k_2.r(country, "ID", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.INDONESIA)
            locationModel.f(RegionAndCountry.RegionEnum.ASEAN)
        } else if (k_2.r(country, "VN", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.VIETNAM)
            locationModel.f(RegionAndCountry.RegionEnum.ASEAN)
        } else if (k_2.r(country, "PH", true)) {
            locationModel.d(RegionAndCountry.CountryEnum.PHILIPPINES)
            locationModel.f(RegionAndCountry.RegionEnum.ASEAN)

        }
    }

    /**
     * This when has no else branch, so it must cover every RegionEnum constant. Adding a region
     * stops this compiling until it gets a list here.
     */
    fun getCountriesForRegion(regionEnum: RegionAndCountry.RegionEnum): List<RegionAndCountry.CountryEnum> {
        return when (regionEnum) {
            // These lists overlap. Indonesia, Vietnam and the Philippines appear under both ASIA
            // and ASEAN, so a country is not tied to a single region here.
            RegionAndCountry.RegionEnum.ASIA -> listOf(
                RegionAndCountry.CountryEnum.JAPAN,
                RegionAndCountry.CountryEnum.THAILAND,
                RegionAndCountry.CountryEnum.INDONESIA,
                RegionAndCountry.CountryEnum.VIETNAM,
                RegionAndCountry.CountryEnum.PHILIPPINES,
            )
            RegionAndCountry.RegionEnum.ASEAN -> listOf(
                RegionAndCountry.CountryEnum.INDONESIA,
                RegionAndCountry.CountryEnum.VIETNAM,
                RegionAndCountry.CountryEnum.PHILIPPINES,
            )

            // The order here differs from the branch order in selectCountryByCode. The list is
            // returned exactly as written.
            RegionAndCountry.RegionEnum.EU -> listOf(
                RegionAndCountry.CountryEnum.GERMANY,
                RegionAndCountry.CountryEnum.SPAIN,
                RegionAndCountry.CountryEnum.UK,
                RegionAndCountry.CountryEnum.FRANCE,
                RegionAndCountry.CountryEnum.SWITZERLAND,
                RegionAndCountry.CountryEnum.HUNGARY,
                RegionAndCountry.CountryEnum.SLOVENIA,
                RegionAndCountry.CountryEnum.PORTUGAL,
                RegionAndCountry.CountryEnum.POLAND,
                RegionAndCountry.CountryEnum.SWEDEN,
                RegionAndCountry.CountryEnum.DENMARK,
                RegionAndCountry.CountryEnum.NORWAY,
                RegionAndCountry.CountryEnum.FINLAND,
                RegionAndCountry.CountryEnum.NETHERLANDS,
                RegionAndCountry.CountryEnum.AUSTRIA,
                RegionAndCountry.CountryEnum.CZECH_REPUBLIC,
                RegionAndCountry.CountryEnum.SLOVAKIA,
                RegionAndCountry.CountryEnum.ROMANIA,
                RegionAndCountry.CountryEnum.ITALY,
                RegionAndCountry.CountryEnum.BELGIUM,
                RegionAndCountry.CountryEnum.ICELAND
            )

            // OCEAN holds only Australia, the one country selectCountryByCode gives that region.
            RegionAndCountry.RegionEnum.NAS -> listOf(RegionAndCountry.CountryEnum.CANADA, RegionAndCountry.CountryEnum.UNITED_STATES)
            RegionAndCountry.RegionEnum.OCEAN -> listOf(RegionAndCountry.CountryEnum.AUSTRALIA)
        }
    }
}
