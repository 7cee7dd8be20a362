/*
 * Norway settings: passes NORWAY to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryNBConfig extends CountryEUConfig {
    public CountryNBConfig() {
        super(RegionAndCountry.CountryEnum.NORWAY);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
