/*
 * Hungary settings: passes HUNGARY to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryHUConfig extends CountryEUConfig {
    public CountryHUConfig() {
        super(RegionAndCountry.CountryEnum.HUNGARY);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
