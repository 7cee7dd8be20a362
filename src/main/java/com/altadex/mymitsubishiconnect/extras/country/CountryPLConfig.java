/*
 * Poland settings: passes POLAND to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryPLConfig extends CountryEUConfig {
    public CountryPLConfig() {
        super(RegionAndCountry.CountryEnum.POLAND);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
