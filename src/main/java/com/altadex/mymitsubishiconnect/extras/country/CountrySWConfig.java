/*
 * Sweden settings: passes SWEDEN to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountrySWConfig extends CountryEUConfig {
    public CountrySWConfig() {
        super(RegionAndCountry.CountryEnum.SWEDEN);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
