/*
 * Maps each supported country to the region group the app works with, through one when expression
 * inside VehicleUtils; the object keeps no state, so the method can be called from anywhere.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry

object VehicleUtils {
    /**
     * Because the when is used as a value and has no else branch, every CountryEnum value must be
     * listed here or compilation fails, so adding a country forces a choice of region.
     */
    fun mapCountryToRegion(countryEnum: RegionAndCountry.CountryEnum): RegionAndCountry.RegionEnum {
        return when (countryEnum) {
            RegionAndCountry.CountryEnum.SPAIN, RegionAndCountry.CountryEnum.GERMANY, RegionAndCountry.CountryEnum.UK,
            RegionAndCountry.CountryEnum.FRANCE, RegionAndCountry.CountryEnum.SWITZERLAND, RegionAndCountry.CountryEnum.HUNGARY,
            RegionAndCountry.CountryEnum.SLOVENIA, RegionAndCountry.CountryEnum.PORTUGAL, RegionAndCountry.CountryEnum.POLAND,
            RegionAndCountry.CountryEnum.SWEDEN, RegionAndCountry.CountryEnum.DENMARK, RegionAndCountry.CountryEnum.NORWAY,
            RegionAndCountry.CountryEnum.FINLAND, RegionAndCountry.CountryEnum.NETHERLANDS, RegionAndCountry.CountryEnum.AUSTRIA,
            RegionAndCountry.CountryEnum.CZECH_REPUBLIC, RegionAndCountry.CountryEnum.SLOVAKIA, RegionAndCountry.CountryEnum.ROMANIA,
            RegionAndCountry.CountryEnum.ITALY, RegionAndCountry.CountryEnum.BELGIUM, RegionAndCountry.CountryEnum.ICELAND -> RegionAndCountry.RegionEnum.EU

            RegionAndCountry.CountryEnum.CANADA, RegionAndCountry.CountryEnum.UNITED_STATES -> RegionAndCountry.RegionEnum.NAS
            // JAPAN and THAILAND map to ASIA while INDONESIA, VIETNAM and PHILIPPINES map to
            // ASEAN, so moving a country between these two lines changes the region callers get.
            RegionAndCountry.CountryEnum.JAPAN, RegionAndCountry.CountryEnum.THAILAND -> RegionAndCountry.RegionEnum.ASIA
            RegionAndCountry.CountryEnum.INDONESIA, RegionAndCountry.CountryEnum.VIETNAM, RegionAndCountry.CountryEnum.PHILIPPINES -> RegionAndCountry.RegionEnum.ASEAN
            RegionAndCountry.CountryEnum.AUSTRALIA -> RegionAndCountry.RegionEnum.OCEAN
        }
    }
}
