/*
 * France settings: passes FRANCE to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryFRConfig extends CountryEUConfig {
    public CountryFRConfig() {
        super(RegionAndCountry.CountryEnum.FRANCE);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
