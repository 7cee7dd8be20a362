/*
 * Portugal settings: passes PORTUGAL to CountryEUConfig and takes every other setting from that
 * base class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryPTConfig extends CountryEUConfig {
    public CountryPTConfig() {
        super(RegionAndCountry.CountryEnum.PORTUGAL);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
