package com.altadex.mymitsubishiconnect.extras.country

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat

/**
 * A country with no config of its own (Canada, Australia): the interface defaults in its region.
 */
class CountryDefaultConfig(override val country: RegionAndCountry.CountryEnum) : CountryConfigInterface {
    override val region: RegionAndCountry.RegionEnum get() = country.region
    override val dateTimeFormat: DateTimeFormat get() = DateTimeFormat()
}
