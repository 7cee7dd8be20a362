/*
 * Turns a region name into a RegionEnum and stores it in the injected LocationModel, leaving the
 * country unchanged.
 */
package com.altadex.mymitsubishiconnect.location.selection

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.location.model.LocationModel

class RegionSelection(
    private val locationModel: LocationModel
) {
    /**
     * Case-insensitive; any other input, including "ASEAN", "OCEAN" or an empty string, falls back
     * to NAS.
     */
    private fun parseRegion(substring: String): RegionAndCountry.RegionEnum {
        return when {
            substring.equals("ASIA", true) -> RegionAndCountry.RegionEnum.ASIA
            substring.equals("EU", true) -> RegionAndCountry.RegionEnum.EU
            substring.equals("NAS", true) -> RegionAndCountry.RegionEnum.NAS
            else -> RegionAndCountry.RegionEnum.NAS
        }
    }

    fun selectRegion(region: String) {
        val regionEnum = parseRegion(region)
        locationModel.setRegion(regionEnum)
    }
}
