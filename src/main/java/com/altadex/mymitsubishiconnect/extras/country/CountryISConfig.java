/*
 * Iceland settings: passes ICELAND to CountryEUConfig and takes every other setting from that base
 * class as it is.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryISConfig extends CountryEUConfig {
    public CountryISConfig() {
        super(RegionAndCountry.CountryEnum.ICELAND);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
