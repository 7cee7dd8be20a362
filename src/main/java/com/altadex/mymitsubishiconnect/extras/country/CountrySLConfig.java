/*
 * Slovenia settings: passes SLOVENIA to CountryEUConfig and takes every other setting from that
 * base class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountrySLConfig extends CountryEUConfig {
    public CountrySLConfig() {
        super(RegionAndCountry.CountryEnum.SLOVENIA);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
