/*
 * Slovakia settings: passes SLOVAKIA to CountryEUConfig and takes every other setting from that
 * base class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountrySKConfig extends CountryEUConfig {
    public CountrySKConfig() {
        super(RegionAndCountry.CountryEnum.SLOVAKIA);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
