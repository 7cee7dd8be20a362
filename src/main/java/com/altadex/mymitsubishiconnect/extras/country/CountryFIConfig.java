/*
 * Finland settings: passes FINLAND to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryFIConfig extends CountryEUConfig {
    public CountryFIConfig() {
        super(RegionAndCountry.CountryEnum.FINLAND);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
