/*
 * Italy settings: passes ITALY to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryITConfig extends CountryEUConfig {
    public CountryITConfig() {
        super(RegionAndCountry.CountryEnum.ITALY);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
