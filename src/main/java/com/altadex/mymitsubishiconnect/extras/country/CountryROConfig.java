/*
 * Romania settings: passes ROMANIA to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryROConfig extends CountryEUConfig {
    public CountryROConfig() {
        super(RegionAndCountry.CountryEnum.ROMANIA);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
