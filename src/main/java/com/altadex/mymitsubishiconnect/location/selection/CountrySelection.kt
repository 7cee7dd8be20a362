/*
 * Maps two-letter country codes onto a country and a region stored in a LocationModel, and lists
 * which countries belong to each region. selectCountryByCode writes both values into the model,
 * getSelectedCountry reads the country back, and getCountriesForRegion answers from fixed lists
 * without touching the model. Every code the selector accepts records a region whose list contains
 * that country, so the branches and the lists have to be edited together.
 */
package com.altadex.mymitsubishiconnect.location.selection

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.location.model.LocationModel

/**
 * Holds no state of its own, so two instances built on one model see the same selection.
 */
class CountrySelection(
    private val locationModel: LocationModel
) {

    /**
     * Passes the model's value straight through, so it is null whenever the model holds no
     * country.
     */
    fun getSelectedCountry(): RegionAndCountry.CountryEnum? {
        return locationModel.getCountry()
    }

    /**
     * Compares case-insensitively, so "fr" and "FR" both select FRANCE, and sets the region in the
     * same branch. A code with no branch, such as "MX" or an empty string, matches nothing and
     * leaves the model's previous country and region in place.
     */
    fun selectCountryByCode(country: String) {
        // Every European code in this chain, 21 in all including CH, NO, IS and GB, records the EU
        // region.
        if (country.equals("FR", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.FRANCE)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("CH", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.SWITZERLAND)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("HU", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.HUNGARY)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("SI", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.SLOVENIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("PT", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.PORTUGAL)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("PL", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.POLAND)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("SE", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.SWEDEN)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("DK", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.DENMARK)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("NO", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.NORWAY)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("FI", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.FINLAND)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("NL", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.NETHERLANDS)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("AT", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.AUSTRIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("CZ", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.CZECH_REPUBLIC)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("SK", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.SLOVAKIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("RO", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.ROMANIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("IT", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.ITALY)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("BE", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.BELGIUM)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("IS", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.ICELAND)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("ES", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.SPAIN)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("DE", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.GERMANY)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("CA", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.CANADA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.NAS)
        } else if (country.equals("GB", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.UK)
            locationModel.setRegion(RegionAndCountry.RegionEnum.EU)
        } else if (country.equals("US", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.UNITED_STATES)
            locationModel.setRegion(RegionAndCountry.RegionEnum.NAS)
        } else if (country.equals("JP", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.JAPAN)
            locationModel.setRegion(RegionAndCountry.RegionEnum.ASIA)
        } else if (country.equals("AU", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.AUSTRALIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.OCEAN)
        } else if (country.equals("TH", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.THAILAND)
            locationModel.setRegion(RegionAndCountry.RegionEnum.ASIA)
        } else if (country.equals("ID", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.INDONESIA)
            locationModel.setRegion(RegionAndCountry.RegionEnum.ASEAN)
        } else if (country.equals("VN", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.VIETNAM)
            locationModel.setRegion(RegionAndCountry.RegionEnum.ASEAN)
        } else if (country.equals("PH", true)) {
            locationModel.setCountry(RegionAndCountry.CountryEnum.PHILIPPINES)
            locationModel.setRegion(RegionAndCountry.RegionEnum.ASEAN)

        }
    }

    /**
     * Builds a new List with listOf on each call; the order is fixed by the literal, so EU starts
     * with GERMANY, SPAIN and UK rather than following the order of the code checks.
     */
    fun getCountriesForRegion(regionEnum: RegionAndCountry.RegionEnum): List<RegionAndCountry.CountryEnum> {
        // With no else branch, this when must cover every RegionEnum value, so adding a region
        // will not compile until it gets a case here.
        return when (regionEnum) {
            // A country can appear under two regions: the last three here are also the whole ASEAN
            // list, so ASIA yields five countries and ASEAN three.
            RegionAndCountry.RegionEnum.ASIA -> listOf(
                RegionAndCountry.CountryEnum.JAPAN,
                RegionAndCountry.CountryEnum.THAILAND,
                RegionAndCountry.CountryEnum.INDONESIA,
                RegionAndCountry.CountryEnum.VIETNAM,
                RegionAndCountry.CountryEnum.PHILIPPINES,
            )
            // All three entries also appear in the ASIA list.
            RegionAndCountry.RegionEnum.ASEAN -> listOf(
                RegionAndCountry.CountryEnum.INDONESIA,
                RegionAndCountry.CountryEnum.VIETNAM,
                RegionAndCountry.CountryEnum.PHILIPPINES,
            )

            // Holds exactly the 21 countries that selectCountryByCode maps to EU, in a different
            // order.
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

            // The NAS and OCEAN lists match the codes that record those regions: CA and US, and AU
            // alone.
            RegionAndCountry.RegionEnum.NAS -> listOf(RegionAndCountry.CountryEnum.CANADA, RegionAndCountry.CountryEnum.UNITED_STATES)
            RegionAndCountry.RegionEnum.OCEAN -> listOf(RegionAndCountry.CountryEnum.AUSTRALIA)
        }
    }
}
